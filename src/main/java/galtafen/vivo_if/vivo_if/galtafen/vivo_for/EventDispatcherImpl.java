/*
 * Routes key and touch events from the launcher to the widget host matched by component and widget
 * id. Each dispatch tries the registered VivoComponentActivity first and falls back to a
 * FullScreenActivity only when none is found, returning that handler's result.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

public class EventDispatcherImpl implements IEventDispatcher, ITouchEventDispatcher {

    public boolean dispatchKeyEvent(ComponentName component, int widgetId, KeyEvent event) {
        // A component host wins even if a full-screen host also exists for the same id, since the
        // fallback lookup is skipped.
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(component, widgetId);
        if (activity != null) {
            VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find ComponentActivity, widgetId " + widgetId);
            return activity.onKeyEvent(component, widgetId, event);
        } else {
            FullScreenActivity fullScreenActivity =
                    SdkManager.getInstance().findFullScreenActivity(component, widgetId);
            if (fullScreenActivity != null) {
                VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find FullScreenActivity, widgetId " + widgetId);
                return fullScreenActivity.onKeyEvent(component, widgetId, event);
            }
        }
        // When neither host matches, true is still returned, so the event is reported as handled
        // rather than passed back to the caller.
        VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find error, widgetId " + widgetId);
        return true;
    }

    public boolean dispatchTouchEvent(ComponentName component, int widgetId, MotionEvent ev) {
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(component, widgetId);
        if (activity != null) {
            VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find ComponentActivity, widgetId " + widgetId);
            // The component host gets onMotionEvent while the full-screen host gets onTouchEvent;
            // the same MotionEvent goes to either.
            return activity.onMotionEvent(component, widgetId, ev);
        } else {
            FullScreenActivity fullScreenActivity =
                    SdkManager.getInstance().findFullScreenActivity(component, widgetId);
            if (fullScreenActivity != null) {
                VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find FullScreenActivity, widgetId " + widgetId);
                return fullScreenActivity.onTouchEvent(component, widgetId, ev);
            }
        }
        // As with keys, an unmatched touch is reported as handled rather than false.
        VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find error, widgetId " + widgetId);
        return true;
    }
}
