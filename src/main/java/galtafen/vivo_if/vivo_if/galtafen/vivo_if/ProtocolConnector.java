/*
 * Binds this process to a remote launcher service and forwards activity lifecycle events, commands
 * and window requests to it through an IComponentEventProcess proxy. bindService starts the
 * binding with the shared connection object. Every forwarding method reads the proxy field once
 * and returns quietly while it is null. It also catches and logs any exception, so failures reach
 * callers only as log lines or a false result. When the remote binder dies, DeathRecipient
 * schedules a ProtocolConnectRunnable on the SDK dispatch handler ten seconds later.
 */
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

import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcess;
import galtafen.vivo_if.galtafen.galtafen.IComponentEventProcessCallback;
import galtafen.vivo_if.vivo_if.galtafen.EventHook;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.galtafen.WidgetActiveImpl;
import galtafen.vivo_if.vivo_if.galtafen.vivo_for.EventDispatcherImpl;

/**
 * 协议连接器，
 */
public class ProtocolConnector implements IProtocolRef, EventHook {
    /**
     * DeathRecipient also logs under this tag, because a static nested class can read its
     * enclosing class's private constants.
     */
    private static final String TAG = "ProtocolConnectorImpl";
    /**
     * Used together with PACKAGE_LAUNCHERSERVER in bindService, where setPackage limits intent
     * resolution to that single app.
     */
    private static final String ACTION_EVENT = "vivo.intent.component.server.action";
    private static final String PACKAGE_LAUNCHERSERVER = "com.evmerel.launcher2";
    /**
     * Extra key under which bindService tells the service which package is binding, taken from
     * context.getPackageName().
     */
    private static final String EXTRA_PACKAGE = "package";

    /**
     * No method in this class assigns it, and each forwarding method treats null as "not
     * connected" and does nothing.
     */
    public IComponentEventProcess.Stub.Proxy proxy;

    public Callback callback;
    /**
     * One ServiceConnection instance is built with this connector and reused for every bindService
     * call.
     */
    public ServiceConnection connection = new ProtocolConnectorImpl(this);

    /**
     * Holds the connector only weakly, so this recipient alone does not keep the connector
     * reachable.
     */
    public final DeathRecipient deathRecipient = new DeathRecipient(this);
    /**
     * Created in the constructor; onCommandToLauncher, requestUpdateExtraData and
     * requestShowWindow refuse to forward while it is null.
     */
    public IComponentEventProcessCallback handler;

    public ProtocolConnector() {
        super();
        handler = new HandlerImpl();
    }

    @Override
    public boolean bindService(Context context) {

        // Stays false when bindService throws, so the caller sees the same result as a refused
        // binding.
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
            // With BIND_AUTO_CREATE the system starts the service if needed. A true result means
            // only that the binding was accepted, because the connection is notified later,
            // asynchronously. proxy is therefore not guaranteed to be usable when this returns.
            bBinding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            VivoLog.d(TAG, "bindService " + bBinding);
        } catch (Exception e) {
            VivoLog.e(TAG, "bindService error", e);
        }

        return bBinding;
    }

    @Override
    public void onActivityStart(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityStart IEventProcessProxy " + proxy + "; " + handler);

        // Copying the field to a local means a change of proxy to null after the check cannot turn
        // the later call into a NullPointerException.
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            // Only the activity's ComponentName is sent, since an Activity object cannot be passed
            // across a Binder call; getComponentName sits inside the try so its failure is also
            // logged.
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityStart(componentName, widgetId, provider);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityStart error, " + e.getMessage(), e);
        }
    }

    @Override
    public void onActivityStop(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityStop IEventProcessProxy " + proxy + "; " + handler);

        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityStop(componentName, widgetId, provider);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityStop error, " + e.getMessage(), e);
        }
    }

    @Override
    public void onCommandToLauncher(int command, int widgetId, ComponentName provider, Bundle data) {
        VivoLog.d(TAG, "onCommandToLauncher IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        // Unlike the lifecycle methods, this also needs handler and logs at error level when
        // either reference is missing.
        if (localProxy == null || handler == null) {
            VivoLog.e(TAG, "onCommandToLauncher error, " + proxy + ";" + handler);
            return;
        }

        try {
            localProxy.onCommandToLauncher(command, widgetId, provider, data);
        } catch (Exception e) {
            VivoLog.e(TAG, "onCommandToLauncher error", e);
        }
    }

    @Override
    public void requestUpdateExtraData(int widgetId, ComponentName provider, Bundle data) {
        VivoLog.d(TAG, "requestCloseWindow IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null || handler == null) {
            // This path logs as requestCloseWindow and requestShowWindow; search logs for both
            // names.
            VivoLog.e(TAG, "requestShowWindow error, " + proxy + ";" + handler);
            return;
        }

        try {
            // The Bundle is passed through unchanged; a null data value goes to the remote side as
            // is.
            localProxy.requestUpdateExtraData(widgetId, provider, data);
        } catch (Exception e) {
            VivoLog.e(TAG, "requestCloseWindow error", e);
        }
    }

    @Override
    public void requestShowWindow(ComponentName activity, int widgetId, ComponentName provider, Bundle data) {
        VivoLog.d(TAG, "requestShowWindow IEventProcessProxy " + proxy);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        // Returns without any error log when not connected, unlike the two request methods above
        // it.
        if (localProxy == null || handler == null) {
            return;
        }

        try {
            localProxy.requestShowWindow(activity, widgetId, provider, data);
        } catch (Exception e) {
            VivoLog.e(TAG, "requestShowWindow error", e);
        }

    }

    @Override
    public void onActivityCreate(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityCreate IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityCreate(componentName, widgetId, provider);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityCreate error, " + e.getMessage(), e);
        }
    }

    @Override
    public boolean requestBindWidgetIdIfAllow(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "requestBindWidgetIdIfAllow IEventProcessProxy " + proxy);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return false;
        }

        try {
            // The return inside try hands back the remote boolean directly; any exception falls
            // through to the catch, which returns false.
            return localProxy.requestBindWidgetIdIfAllow(requestCode, activity, widgetId, provider);
        } catch (Exception e) {
            VivoLog.e(TAG, "requestBindWidgetIdIfAllow error", e);
            return false;
        }

    }

    @Override
    public void onActivityNewIntent(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityNewIntent IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityNewIntent(componentName, widgetId, provider);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityNewIntent error, " + e.getMessage(), e);
        }
    }

    @Override
    public void onActivityDestroy(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityDestroy IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityDestroy(componentName, widgetId, provider);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityDestroy error, " + e.getMessage(), e);
        }
    }

    @Override
    public void onActivityPause(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityPause IEventProcessProxy " + proxy + "; " + handler);

        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityPause(componentName, widgetId, provider);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityPause error, " + e.getMessage(), e);
        }
    }

    @Override
    public void onActivityResume(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityResume IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            // The catch below logs under the onActivityCreate name even though this is the resume
            // path, so search logs by that name.
            localProxy.onActivityResume(componentName, widgetId, provider);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityCreate error, " + e.getMessage(), e);
        }
    }

    @Override
    public void onActivityShowWidget(VivoComponentActivity activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "onActivityShowWidget IEventProcessProxy " + proxy + "; " + handler);
        IComponentEventProcess.Stub.Proxy localProxy = proxy;
        if (localProxy == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            ComponentName componentName = activity.getComponentName();
            localProxy.onActivityShowWidget(componentName, widgetId, provider);

        } catch (Exception e) {
            VivoLog.d(TAG, "onActivityShowWidget error, " + e.getMessage(), e);
        }
    }

    /**
     * Declares no methods, so a Callback value carries no behavior of its own.
     */
    public interface Callback {

    }

    /**
     * Each instance creates its own EventDispatcherImpl and WidgetActiveImpl at construction, and
     * they live as long as the handler.
     */
    public static class HandlerImpl extends IComponentEventProcessCallback.Stub {

        public final EventDispatcherImpl helper = new EventDispatcherImpl();

        public final WidgetActiveImpl bridge = new WidgetActiveImpl();

    }

    public static class DeathRecipient implements IBinder.DeathRecipient {
        /**
         * get() on this reference returns null once the connector has been garbage collected, so
         * any reader must check for null.
         */
        public WeakReference<ProtocolConnector> reference;

        public DeathRecipient(ProtocolConnector connector) {
            super();
            reference = new WeakReference<ProtocolConnector>(connector);
        }

        /**
         * Static accessor that returns the stored WeakReference itself, not the connector.
         */
        public static WeakReference<ProtocolConnector> getReference(DeathRecipient recipient) {
            return recipient.reference;
        }

        @Override
        public void binderDied() {
            VivoLog.d(TAG, "binderDied");
            // The runnable runs on the dispatch handler's thread 10000 ms (ten seconds) after the
            // death, not at once. It receives this recipient, whose only link to the connector is
            // the weak reference.
            SdkManager.getInstance().dispatchHandler.postDelayed(new ProtocolConnectRunnable(this),
                    10000L);
        }
    }
}
