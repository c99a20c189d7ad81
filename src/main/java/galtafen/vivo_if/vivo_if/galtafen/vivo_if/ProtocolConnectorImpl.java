package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.Stack;

import galtafen.vivo_if.vivo_if.galtafen.vivo_try;

/**
 * Binds the remote interface on connect and clears it and the pending tasks on disconnect.
 */
public class ProtocolConnectorImpl implements ServiceConnection {
    public final vivo_int holder;

    public ProtocolConnectorImpl(vivo_int holder) {
        this.holder = holder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + name);
        try {
            // A failed death link is only logged; the connection setup carries on without it.
            service.linkToDeath(holder.galtafen_5, 0);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
        }
        // The remote is set before the queued tasks run, so tasks that check vivo_if see it bound.
        holder.vivo_if =
                galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen(service);
        vivo_int.vivo_for messageQueue = holder.vivo_int;
        if (messageQueue != null) {
            // Run the tasks that were queued while the service was not connected
            vivo_try widgetManager = (vivo_try) messageQueue;
            if (widgetManager.vivo_goto != null) {
                // The stack pops newest first, so queued tasks run in reverse order of queueing;
                // references already cleared are skipped.
                while (!widgetManager.vivo_goto.empty()) {
                    WeakReference<Runnable> reference = widgetManager.vivo_goto.pop();
                    if (reference != null) {
                        Runnable runnable = reference.get();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        }
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 remote;
        String packageName;
        galtafen.vivo_if.galtafen.galtafen.vivo_if callback;
        // If any of these reads throws, the callback is not registered and the method returns
        // early.
        try {
            remote = holder.vivo_if;
            packageName = vivo_try.vivo_if().vivo_int.getPackageName();
            callback = holder.vivo_for;
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
            return;
        }
        // This cast assumes the remote returned above is that proxy type; any other type throws
        // ClassCastException here, outside the try.
        galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy =
                (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) remote;
        try {
            proxy.galtafen(packageName, callback);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + name);
        // Clearing the remote makes ProtocolConnectRunnable try to bind again.
        holder.vivo_if = null;
        vivo_int.vivo_for queue = holder.vivo_int;
        if (queue != null) {
            Stack<WeakReference<Runnable>> pending = ((vivo_try) queue).vivo_goto;
            if (pending != null) {
                // Tasks queued before the disconnect are dropped, not run on the next connect.
                pending.clear();
            }
        }
    }
}
