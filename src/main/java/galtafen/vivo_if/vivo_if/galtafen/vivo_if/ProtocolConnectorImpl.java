/*
 * Tracks the launcher service connection for a ProtocolConnector holder. On connect it links the
 * holder's death recipient, stores the remote proxy, runs the tasks SdkManager queued while
 * unbound, then registers the holder's handler under this app's package name. On disconnect it
 * clears the proxy and drops the queue. The holder's callback must be the SdkManager instance,
 * since both paths cast it.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.Stack;

import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcess;
import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcessCallback;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

public class ProtocolConnectorImpl implements ServiceConnection {
    public final ProtocolConnector holder;

    public ProtocolConnectorImpl(ProtocolConnector holder) {
        this.holder = holder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + name);
        try {
            // A failed death link is only logged, and setup continues.
            service.linkToDeath(holder.deathRecipient, 0);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
        }
        // The remote is set before the queued tasks run, so tasks that check proxy see it bound.
        holder.proxy =
                IComponentEventProcess.Stub.asInterface(service);
        ProtocolConnector.Callback messageQueue = holder.callback;
        if (messageQueue != null) {
            // Run the tasks that were queued while the service was not connected
            SdkManager widgetManager = (SdkManager) messageQueue;
            if (widgetManager.pendingRunnables != null) {
                // The queue is a Stack, so tasks run newest first: if A then B were queued, B runs
                // before A.
                while (!widgetManager.pendingRunnables.empty()) {
                    WeakReference<Runnable> reference = widgetManager.pendingRunnables.pop();
                    // Entries are weak references; a task that has already been collected is
                    // skipped, not rerun later.
                    if (reference != null) {
                        Runnable runnable = reference.get();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        }
        IComponentEventProcess.Stub.Proxy remote;
        String packageName;
        IComponentEventProcessCallback callback;
        // Reading the package name through the shared context is guarded separately, so a failure
        // there skips addCallback entirely.
        try {
            remote = holder.proxy;
            packageName = SdkManager.getInstance().context.getPackageName();
            callback = holder.handler;
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
            return;
        }
        try {
            remote.addCallback(packageName, callback);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + name);
        // With proxy null, ProtocolConnectRunnable will rebind when it next runs.
        holder.proxy = null;
        ProtocolConnector.Callback queue = holder.callback;
        if (queue != null) {
            Stack<WeakReference<Runnable>> pending = ((SdkManager) queue).pendingRunnables;
            if (pending != null) {
                // Queued tasks are discarded, not kept for the next connection.
                pending.clear();
            }
        }
    }
}
