/*
 * Relays each launcher call to the VivoComponentActivity that SdkManager has registered for the
 * given id, logging a successful lookup before delegating. Every method follows the same shape: it
 * looks up the host by id alone, forwards all arguments unchanged, and skips delegation when no
 * activity is found.
 */
package galtafen.vivo_if.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.util.List;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

public class WidgetActiveImpl implements IWidgetActive {

    /**
     * This is the only method that returns a value: the activity's shortcut list, or null when no
     * activity is registered for widgetId, so callers must handle null.
     */
    public List<String> getDeepShortcutData(int widgetId, ComponentName app) {
        VivoComponentActivity activity =
                SdkManager.getInstance().findActivity(widgetId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + widgetId);
            return activity.getDeepShortcutData(widgetId, app);
        }
        return null;
    }

    /**
     * winId serves both to find the host and as the id passed on, so cmd reaches only that host.
     */
    public void onCommandToWidget(int cmd, int winId, Bundle data){
        VivoComponentActivity activity =
                SdkManager.getInstance().findActivity(winId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + winId);
            activity.onCommandToWidget(cmd, winId, data);
        }
    }

    public void onCommand(int winId, Bundle data){
        VivoComponentActivity activity =
                SdkManager.getInstance().findActivity(winId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onCommand find success, widgetId " + winId);
            activity.onCommand(winId, data);
        }
    }

    /**
     * The color string is passed through as is; nothing here parses or checks it.
     */
    public void onWidgetColorChanged(int winId, String color, Bundle data){
        VivoComponentActivity activity =
                SdkManager.getInstance().findActivity(winId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + winId);
            activity.onWidgetColorChanged(winId, color, data);
        }
    }

    /**
     * The active state, motion and direction go to the host registered for winId; an unknown id is ignored.
     */
    public void onWidgetActive(int winId, boolean active, int motion, int direction) {
        VivoComponentActivity activity =
                SdkManager.getInstance().findActivity(winId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + winId);
            activity.onWidgetActive(winId, active, motion, direction);
        }
    }
}
