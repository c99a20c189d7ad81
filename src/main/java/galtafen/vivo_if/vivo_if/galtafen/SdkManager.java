/*
 * Keeps a process-wide registry of widget host activities and full-screen activities, and relays
 * their lifecycle events and requests to a ProtocolConnector. init stores the context and system
 * services, and connect creates the connector and binds it. Until a connector exists, the
 * forwarding methods only log and return, or return false. Activities join the activities list on
 * create and leave it on destroy, while full-screen activities join through showWindow. Request
 * methods find their targets by widget id and call the connector once for each match.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import galtafen.vivo_if.vivo_if.galtafen.vivo_if.ProtocolConnector;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.AnimWidgetBaseReflect;

public final class SdkManager implements ProtocolConnector.Callback, SdkHook {
    /**
     * Set by getInstance while it holds the SdkManager.class lock.
     */
    public static SdkManager instance;
    /**
     * Runs on the HandlerThread started in the constructor, so work posted here leaves the
     * caller's thread.
     */
    public final Handler dispatchHandler;
    /**
     * Filled by onActivityCreate and emptied by onActivityDestroy; the lookups and requests scan
     * it linearly by widget id.
     */
    public final List<VivoComponentActivity> activities;
    /**
     * Entries are added by showWindow and searched by findFullScreenActivity and
     * requestCloseWindow.
     */
    public final List<FullScreenActivity> fullScreenActivities;
    /**
     * The first non-null context given to init; contexts passed later are ignored.
     */
    public Context context;
    public AppWidgetManager appWidgetManager;
    public KeyguardManager keyguardManager;
    /**
     * Created by connect, which also registers this manager as its callback; while it is null,
     * every forwarding method skips the connector.
     */
    public ProtocolConnector protocolConnector;

    public static String TAG = "SDKManager";
    /**
     * Built once by init from the stored context.
     */
    public VivoAppWidgetHost widgetHost;
    public Stack<WeakReference<Runnable>> pendingRunnables;

    /**
     * The connector and its callback are set up only once, but bindService runs on every call, so
     * calling connect again binds again.
     */
    public void connect() {
        if (protocolConnector == null) {
            protocolConnector = new ProtocolConnector();
            protocolConnector.callback = this;
        }
        // this.context may still be null if init(Context) has not run yet.
        protocolConnector.bindService(context);
    }

    /**
     * True only once the connector exists and its proxy field is set.
     */
    public boolean isConnected() {
        return protocolConnector != null && protocolConnector.proxy != null;
    }


    /**
     * The log records the list size before the add. No duplicate check is made, so the same
     * activity can be added twice, and drawing the window is skipped while no application instance
     * exists.
     */
    public void showWindow(FullScreenActivity activity, ViewGroup parent, Bundle extraData) {
        VivoLog.d(TAG, "showWindow " + activity.getWidgetId() + ";" + fullScreenActivities.size());
        fullScreenActivities.add(activity);
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.showWindow(parent, extraData);
        }
    }

    /**
     * Uses the same guard as showWindow: without a VivoWidgetApplication instance, the data is
     * dropped.
     */
    public void updateExtraData(Bundle extraData) {
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.updateExtraData(extraData);
        }
    }


    /**
     * Starts a HandlerThread whose name includes a random UUID, so each manager's thread name
     * differs, then binds the dispatch handler to its looper.
     */
    public SdkManager() {
        activities = new ArrayList<>();
        fullScreenActivities = new ArrayList<>();
        HandlerThread dispatchThread = new HandlerThread("vivo_component_dispatch_thread-" + UUID.randomUUID());
        dispatchThread.start();
        dispatchHandler = new DispatchHandler(this, dispatchThread.getLooper());

        // Sets up the reflection helper for the older animated widgets once, on first use.
        AnimWidgetBaseReflect.getInstance();

    }


    /**
     * Every call takes the lock, so concurrent first calls still build only one manager and one
     * dispatch thread.
     */
    public static SdkManager getInstance() {
        synchronized (SdkManager.class) {
            if (instance == null) {
                instance = new SdkManager();
            }
            return instance;
        }
    }


    /**
     * Like the other onActivity forwards, an event that arrives before connect is logged and
     * dropped, not queued.
     */
    public void onActivityStart(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityStart protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityStart(activity, widgetId, boundWidget);
        }
    }

    public void onActivityStop(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityStop protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityStop(activity, widgetId, boundWidget);
        }
    }


    /**
     * Returns the first full-screen activity whose component equals widget and whose id matches,
     * or null if none does; a null widget never matches, because equals(null) is false.
     */
    public FullScreenActivity findFullScreenActivity(ComponentName widget, int widgetId) {
        if (fullScreenActivities != null) {
            for (FullScreenActivity activity : fullScreenActivities) {
                if (activity.getComponentName() != null && (activity.getComponentName()).equals(widget) && widgetId == activity.getWidgetId()) {
                    return activity;
                }
            }
        }
        return null;
    }


    /**
     * Same rule over the activities list: both the component and the widget id must match, and the
     * first hit wins.
     */
    public VivoComponentActivity findActivity(ComponentName widget, int widgetId) {
        if (activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getComponentName() != null && activity.getComponentName().equals(widget) && widgetId == activity.getWidgetId()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Matches on id alone, so if two activities share an id the one registered earlier is
     * returned.
     */
    public VivoComponentActivity findActivity(int widgetId) {
        if (activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (widgetId == activity.getWidgetId()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * The activity is registered before the connector hears of it, even when no connector exists
     * yet, so findActivity can already see it.
     */
    public void onActivityCreate(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityCreate protocolConnector connect " + isConnected());
        activities.add(activity);
        if (protocolConnector != null) {
            protocolConnector.onActivityCreate(activity, widgetId, boundWidget);
        }
    }

    /**
     * Reverses the order of onActivityCreate: the connector is told first, so the activity is
     * still in the list while the connector handles the destroy.
     */
    public void onActivityDestroy(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityDestroy protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityDestroy(activity, widgetId, boundWidget);
        }
        activities.remove(activity);
    }

    public void onActivityPause(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityPause protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityPause(activity, widgetId, boundWidget);
        }
    }

    public void onActivityResume(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityResume protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityResume(activity, widgetId, boundWidget);
        }
    }

    public void onActivityShowWidget(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityShowWidget protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityShowWidget(activity, widgetId, boundWidget);
        }
    }

    public void onActivityNewIntent(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityNewIntent protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            protocolConnector.onActivityNewIntent(activity, widgetId, boundWidget);
        }
    }

    /**
     * A null context changes nothing. Each field is set only while it is still null, so a second
     * init with another context keeps the first one, and all services are built from this.context,
     * not from the argument.
     */
    public void init(Context context) {
        if (context != null) {
            if (this.context == null) {
                this.context = context;
            }
            if (widgetHost == null) {
                widgetHost = new VivoAppWidgetHost(this.context, 10086);
            }
            if (appWidgetManager == null) {
                appWidgetManager = AppWidgetManager.getInstance(this.context);
            }
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
            }
        }

    }

    /**
     * Returns the connector's answer, or false before connect has run; StartCheckTask treats true
     * as the signal to show the widget.
     */
    public boolean requestBindWidgetIdIfAllow(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        VivoLog.d(TAG, "requestBindWidgetIdIfAllow protocolConnector connect " + isConnected());
        if (protocolConnector != null) {
            return protocolConnector.requestBindWidgetIdIfAllow(requestCode, activity, widgetId, provider);
        }
        return false;
    }

    /**
     * Sends launcher command 32 once per activity with a matching id, using that activity's
     * provider; requestExpandPip does the same with 34. If nothing matches, nothing is sent and
     * the caller is not told.
     */
    public void requestAllowPipMode(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestAllowPipMode protocolConnector connect " + isConnected());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.onCommandToLauncher(32,widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }

    public void requestExpandPip(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestExpandPip protocolConnector connect " + isConnected());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.onCommandToLauncher(34,widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }



    /**
     * Sends the bundle through the connector for each matching activity, whereas updateExtraData
     * hands the data to the local application.
     */
    public void requestUpdateExtraData(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestUpdateExtraData protocolConnector connect " + isConnected());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.requestUpdateExtraData(widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }

    /**
     * For each matching activity, asks the connector to show a window and passes that activity's
     * component and provider.
     */
    public void requestShowWindow(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestShowWindow protocolConnector " + isConnected());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.requestShowWindow(activity.getComponentName(),widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }

    /**
     * Works without the connector: it finishes every full-screen activity that has this widget id.
     */
    public void requestCloseWindow(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestCloseWindowV2 " + widgetId);
        if (fullScreenActivities != null ) {
            for (FullScreenActivity activity : fullScreenActivities) {
                if (activity.getWidgetId() == widgetId) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Every activity whose widget id matches receives the flag.
     */
    public void setProviderChanged(int widgetId, boolean providerChange) {
        if (activities == null) {
            return;
        }
        for (VivoComponentActivity activity : activities) {
            if (activity.getWidgetId() == widgetId) {
                activity.setProviderChanged(providerChange);
            }
        }
    }
}
