package galtafen.vivo_if.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.util.List;

import galtafen.vivo_if.vivo_if.galtafen.vivo_try;

/**
 * Each callback looks up the host by window id and is dropped silently when none is registered for
 * that id.
 */
public class WidgetActiveImpl implements IWidgetActive {

    /**
     * Returns null when no host is registered for widgetId, so callers must handle a null list.
     */
    public List<String> getDeepShortcutData(int widgetId, ComponentName app) {
        VivoComponentActivity appWidgetHost =
                vivo_try.vivo_if().galtafen(widgetId);
        if (appWidgetHost != null) {
            VivoLog.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + widgetId);
            return appWidgetHost.galtafen(widgetId, app);
        }
        return null;
    }

    /**
     * The command is forwarded unchanged; with no host for winId nothing happens and nothing is
     * reported.
     */
    public void onCommandToWidget(int cmd, int winId, Bundle data){
        VivoComponentActivity appWidgetHost =
                vivo_try.vivo_if().galtafen(winId);
        if (appWidgetHost != null) {
            VivoLog.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + winId);
            appWidgetHost.galtafen(cmd, winId, data);
        }
    }

    public void onCommand(int winId, Bundle data){
        VivoComponentActivity appWidgetHost =
                vivo_try.vivo_if().galtafen(winId);
        if (appWidgetHost != null) {
            VivoLog.d("IWidgetActiveImpl", "onCommand find success, widgetId " + winId);
            appWidgetHost.galtafen(winId, data);
        }
    }

    public void onWidgetColorChanged(int winId, String packageName, Bundle data){
        VivoComponentActivity appWidgetHost =
                vivo_try.vivo_if().galtafen(winId);
        if (appWidgetHost != null) {
            VivoLog.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + winId);
            appWidgetHost.galtafen(winId, packageName, data);
        }
    }

    /**
     * Active state and colours go to the host registered for winId; an unknown id is ignored.
     */
    public void onWidgetActive(int winId, boolean active, int colorState, int fontColor) {
        VivoComponentActivity appWidgetHost =
                vivo_try.vivo_if().galtafen(winId);
        if (appWidgetHost != null) {
            VivoLog.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + winId);
            appWidgetHost.galtafen(winId, active, colorState, fontColor);
        }
    }
}
