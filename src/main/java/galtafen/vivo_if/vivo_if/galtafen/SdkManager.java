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

/**
 * Process-wide singleton that tracks live widget activities and full-screen activities. Lifecycle
 * and window requests are relayed to protocolConnector when one exists.
 */
public final class SdkManager implements ProtocolConnector.Callback, SdkHook {
    public static SdkManager instance;
    public final Handler dispatchHandler;
    public final List<VivoComponentActivity> activities;
    public final List<FullScreenActivity> fullScreenActivities;
    public Context context;
    public AppWidgetManager appWidgetManager;
    public KeyguardManager keyguardManager;
    public ProtocolConnector protocolConnector;

    public static String TAG = "SDKManager";
    public VivoAppWidgetHost serviceConnector;
    /**
     * Null until assigned elsewhere; nothing in this class fills it.
     */
    public Stack<WeakReference<Runnable>> pendingRunnables;

    /**
     * Creates the connector once and registers this manager on it, then hands it the context on
     * every call.
     */
    public void galtafen() {
        if (protocolConnector == null) {
            protocolConnector = new ProtocolConnector();
            protocolConnector.callback = this;
        }
        // this.context may still be null if galtafen(Context) has not run yet.
        protocolConnector.galtafen(context);
    }

    /**
     * True only once the connector exists and its vivo_if field is set.
     */
    public boolean vivo_for() {
        return protocolConnector != null && protocolConnector.proxy != null;
    }


    /**
     * Records the full-screen activity before asking the application to show the window. If the
     * application instance is null, only the record is kept.
     */
    public void galtafen(FullScreenActivity activity, ViewGroup parent, Bundle extraData) {
        VivoLog.d(TAG, "showWindow " + activity.getWidgetId() + ";" + fullScreenActivities.size());
        fullScreenActivities.add(activity);
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.showWindow(parent, extraData);
        }
    }

    /**
     * Does nothing when the application instance is null.
     */
    public void galtafen(Bundle extraData) {
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.updateExtraData(extraData);
        }
    }


    /**
     * Every instance starts its own dispatch HandlerThread, which is never quit, so only one
     * instance should exist.
     */
    public SdkManager() {
        activities = new ArrayList<>();
        fullScreenActivities = new ArrayList<>();
        HandlerThread dispatchThread = new HandlerThread("vivo_component_dispatch_thread-" + UUID.randomUUID());
        dispatchThread.start();
        dispatchHandler = new DispatchHandler(this, dispatchThread.getLooper());

        // Sets up the reflection helper for the older animated widgets once, on first use.
        galtafen.vivo_if.vivo_if.galtafen.vivo_int.galtafen_2.galtafen();

    }


    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls share one
     * instance.
     */
    public static SdkManager vivo_if() {
        synchronized (SdkManager.class) {
            if (instance == null) {
                instance = new SdkManager();
            }
            return instance;
        }
    }


    /**
     * Lifecycle relays log the connection state, then forward only if the connector exists. A null
     * connector drops the event.
     */
    public void vivo_byte(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityStart protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_byte(activity, widgetId, boundWidget);
        }
    }

    public void vivo_case(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityStop protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_case(activity, widgetId, boundWidget);
        }
    }


    /**
     * Matches on both component name and widget id and returns the first match, or null.
     */
    public FullScreenActivity galtafen(ComponentName widget, int widgetId) {
        if (fullScreenActivities != null) {
            for (FullScreenActivity activity : fullScreenActivities) {
                // The null check on getComponentName guards equals against a null receiver.
                if (activity.getComponentName() != null && (activity.getComponentName()).equals(widget) && widgetId == activity.getWidgetId()) {
                    return activity;
                }
            }
        }
        return null;
    }


    public VivoComponentActivity vivo_if(ComponentName widget, int widgetId) {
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
     * Matches on widget id alone, so with duplicate ids the earliest registered activity wins.
     */
    public VivoComponentActivity galtafen(int widgetId) {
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
     * The activity is registered even when there is no connector, so lookups still find it.
     */
    public void galtafen(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityCreate protocolConnector connect " + vivo_for());
        activities.add(activity);
        if (protocolConnector != null) {
            protocolConnector.galtafen(activity, widgetId, boundWidget);
        }
    }

    /**
     * The connector is notified before the activity is removed, so it still sees the activity as
     * registered.
     */
    public void vivo_if(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityDestroy protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_if(activity, widgetId, boundWidget);
        }
        // Removes the first equal entry only; a twice-added activity stays listed once.
        activities.remove(activity);
    }

    public void vivo_int(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityPause protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_int(activity, widgetId, boundWidget);
        }
    }

    public void vivo_new(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityResume protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_new(activity, widgetId, boundWidget);
        }
    }

    public void vivo_try(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityShowWidget protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_try(activity, widgetId, boundWidget);
        }
    }

    public void vivo_for(VivoComponentActivity activity, int widgetId, ComponentName boundWidget) {
        VivoLog.d(TAG, "onActivityNewIntent protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            protocolConnector.vivo_for(activity, widgetId, boundWidget);
        }
    }

    /**
     * Each field is set only once, and a null context is ignored. The first non-null context is
     * the one that sticks.
     */
    public void galtafen(Context context) {
        if (context != null) {
            if (this.context == null) {
                this.context = context;
            }
            if (serviceConnector == null) {
                serviceConnector = new VivoAppWidgetHost(this.context, 10086);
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
     * Returns false when there is no connector.
     */
    public boolean galtafen(int widgetId, ComponentName widget, int hostId, ComponentName hostProvider) {
        VivoLog.d(TAG, "requestBindWidgetIdIfAllow protocolConnector connect " + vivo_for());
        if (protocolConnector != null) {
            return protocolConnector.galtafen(widgetId, widget, hostId, hostProvider);
        }
        return false;
    }

    /**
     * Sends command 32 for every activity whose id matches, so duplicate ids produce several
     * requests.
     */
    public void galtafen(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestAllowPipMode protocolConnector connect " + vivo_for());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.galtafen(32,widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }

    /**
     * Same as requestAllowPipMode, but with command 34.
     */
    public void vivo_for(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestExpandPip protocolConnector connect " + vivo_for());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.galtafen(34,widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }



    public void vivo_int(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestUpdateExtraData protocolConnector connect " + vivo_for());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.galtafen(widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }

    public void vivo_new(int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "requestShowWindow protocolConnector " + vivo_for());
        if (protocolConnector != null && activities != null) {
            for (VivoComponentActivity activity : activities) {
                if (activity.getWidgetId() == widgetId) {
                    protocolConnector.galtafen(activity.getComponentName(),widgetId,activity.getProvider(),bundle);
                }
            }
        }
    }

    /**
     * Finishes every full-screen activity with a matching id. The list is not changed here, so
     * entries remain until removed elsewhere.
     */
    public void vivo_if(int widgetId, Bundle bundle) {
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
     * mode is compared against each activity's widget id; every match receives the flag.
     */
    public void galtafen(int mode, boolean flag) {
        if (activities == null) {
            return;
        }
        for (VivoComponentActivity activity : activities) {
            if (activity.getWidgetId() == mode) {
                activity.setWidgetVisible(flag);
            }
        }
    }
}
