package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;

import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcessCallback;
import galtafen.vivo_if.vivo_if.galtafen.EventHook;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.galtafen.WidgetActiveImpl;
import galtafen.vivo_if.vivo_if.galtafen.vivo_for.EventDispatcherImpl;

/**
 * 协议连接器，
 */
public class ProtocolConnector implements IProtocolRef, EventHook {
    private static final String TAG = "ProtocolConnectorImpl";
    private static final String ACTION_EVENT = "vivo.intent.component.server.action";
    private static final String PACKAGE_LAUNCHERSERVER = "com.evmerel.launcher2";
    private static final String EXTRA_PACKAGE = "package";

    public galtafen.vivo_if.galtafen.galtafen.galtafen_2 proxy;

    public Callback callback;
    /**
     * Connection callbacks receive this connector, which is where proxy is expected to be set and
     * cleared.
     */
    public ServiceConnection connection = new ProtocolConnectorImpl(this);

    /**
     * Final and created once, so the same recipient object is used for every link and unlink
     * against the service binder.
     */
    public final DeathRecipient deathRecipient = new DeathRecipient(this);
    public IComponentEventProcessCallback handler;

    public ProtocolConnector() {
        super();
        handler = new HandlerImpl();
    }

    @Override
    public boolean galtafen(Context context) {

        boolean bBinding = false;
        if (context == null) {
            VivoLog.d(TAG, "bindService false, context = null");
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_EVENT);
            intent.setPackage(PACKAGE_LAUNCHERSERVER);
            intent.putExtra(EXTRA_PACKAGE, context.getPackageName());
            // Binds by action plus explicit package, since implicit service intents are rejected
            // on newer Android; the caller's package travels as an extra. BIND_AUTO_CREATE starts
            // the service if it is not running. Returns false on null context, refused bind or any
            // thrown exception; a true result only means the bind was accepted, and proxy stays
            // null until the connection callback sets it.
            bBinding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            VivoLog.d(TAG, "bindService " + bBinding);
        } catch (Exception e) {
            VivoLog.e(TAG, "bindService error", e);
        }

        return bBinding;
    }

    @Override
    public void vivo_byte(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityStart IEventProcessProxy " + proxy + "; " + handler);

        // Reads the field once into a local so a concurrent disconnect that nulls proxy cannot
        // cause a null dereference between the check and the call.
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Every forwarding method swallows exceptions, so a dead or failing remote side never
        // propagates into the activity lifecycle of the caller.
        try {
            ComponentName componentName = activity.getComponentName();
            // The stored proxy is cast to the narrower type on each call; if the service hands
            // back another implementation, the ClassCastException is caught below and the event is
            // dropped with a log line.
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_byte(componentName, state, launcherComp);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityStart error, " + e.getMessage(), e);
        }
    }

    @Override
    public void vivo_case(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityStop IEventProcessProxy " + proxy + "; " + handler);

        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_case(componentName, state, launcherComp);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityStop error, " + e.getMessage(), e);
        }
    }

    @Override
    public void galtafen(int fromType, int command, ComponentName srcPackage, Bundle data) {
        VivoLog.d(TAG, "onCommandToLauncher IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        // Command and window requests also require handler; the lifecycle forwards only need
        // proxy. handler is set in the constructor, so this only fails if it is later cleared.
        if (localProxy == null || handler == null) {
            VivoLog.e(TAG, "onCommandToLauncher error, " + proxy + ";" + handler);
            return;
        }

        try {
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.galtafen(fromType, command, srcPackage, data);
        } catch (Exception e) {
            VivoLog.e(TAG, "onCommandToLauncher error", e);
        }
    }

    @Override
    public void galtafen(int fromType, ComponentName launcherComponent, Bundle data) {
        VivoLog.d(TAG, "requestCloseWindow IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null || handler == null) {
            // The log tag reads requestShowWindow although this path is requestCloseWindow; search
            // logs for both names.
            VivoLog.e(TAG, "requestShowWindow error, " + proxy + ";" + handler);
            return;
        }

        try {
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.galtafen(fromType, launcherComponent, data);
        } catch (Exception e) {
            VivoLog.e(TAG, "requestCloseWindow error", e);
        }
    }

    @Override
    public void galtafen(ComponentName lAppPkg, int position, ComponentName lClass, Bundle data) {
        VivoLog.d(TAG, "requestShowWindow IEventProcessProxy " + proxy);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null || handler == null) {
            return;
        }

        try {
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.galtafen(lAppPkg, position, lClass, data);
        } catch (Exception e) {
            VivoLog.e(TAG, "requestShowWindow error", e);
        }

    }

    @Override
    public void galtafen(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityCreate IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.galtafen(componentName, state, launcherComp);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityCreate error, " + e.getMessage(), e);
        }
    }

    @Override
    public boolean galtafen(int hostId, ComponentName hostPkg, int gadgetId, ComponentName gadgetPkg) {
        VivoLog.d(TAG, "requestBindWidgetIdIfAllow IEventProcessProxy " + proxy);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return false;
        }

        try {
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            return proxy.galtafen(hostId, hostPkg, gadgetId, gadgetPkg);
        } catch (Exception e) {
            VivoLog.e(TAG, "requestBindWidgetIdIfAllow error", e);
            return false;
        }

    }

    @Override
    public void vivo_for(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityNewIntent IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_for(componentName, state, launcherComp);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityNewIntent error, " + e.getMessage(), e);
        }
    }

    @Override
    public void vivo_if(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityDestroy IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_if(componentName, state, launcherComp);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityDestroy error, " + e.getMessage(), e);
        }
    }

    @Override
    public void vivo_int(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityPause IEventProcessProxy " + proxy + "; " + handler);

        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_int(componentName, state, launcherComp);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityPause error, " + e.getMessage(), e);
        }
    }

    @Override
    public void vivo_new(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityResume IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_new(componentName, state, launcherComp);

        } catch (Exception e) {
            // This message is labelled onActivityCreate although it comes from the resume path.
            VivoLog.d(TAG, "onActivityCreate error, " + e.getMessage(), e);
        }
    }

    @Override
    public void vivo_try(VivoComponentActivity activity, int state, ComponentName launcherComp) {
        VivoLog.d(TAG, "onActivityShowWidget IEventProcessProxy " + proxy + "; " + handler);
        galtafen.vivo_if.galtafen.galtafen.galtafen_2 localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            final galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4 proxy = (galtafen.vivo_if.galtafen.galtafen.galtafen_2.galtafen_3.galtafen_4) localProxy;
            proxy.vivo_try(componentName, state, launcherComp);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityShowWidget error, " + e.getMessage(), e);
        }
    }

    public interface Callback {

    }

    /**
     * Holds one helper and one bridge instance per connector, created once and never replaced.
     */
    public static class HandlerImpl extends IComponentEventProcessCallback.Stub {

        public final EventDispatcherImpl helper = new EventDispatcherImpl();

        public final WidgetActiveImpl bridge = new WidgetActiveImpl();

    }

    /**
     * Keeps only a weak reference to the connector so a registered death link does not keep it
     * alive after its owner lets it go.
     */
    public static class DeathRecipient implements IBinder.DeathRecipient {
        public WeakReference<ProtocolConnector> reference;

        public DeathRecipient(ProtocolConnector connector) {
            super();
            reference = new WeakReference<ProtocolConnector>(connector);
        }

        /**
         * Static accessor used by the delayed task, which receives the recipient rather than the
         * connector.
         */
        public static WeakReference getReference(DeathRecipient recipient) {
            return recipient.reference;
        }

        @Override
        public void binderDied() {
            VivoLog.d(TAG, "binderDied");
            // Work after the remote process dies is posted with a 10000 ms delay instead of run at
            // once, giving the service time to restart before anything is retried; the task runs
            // on the shared handler, not on the binder thread that delivered binderDied.
            SdkManager.vivo_if().dispatchHandler.postDelayed(new ProtocolConnectRunnable(this),
                    10000L);
        }
    }
}
