/*
 * Declares calls from a widget host toward the launcher side: a Context-based bind, relays for
 * each host activity lifecycle step, and commands or requests carrying Bundle data.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * The widget host's side of the launcher protocol: binding, lifecycle relays and requests.
 */
public interface IProtocolRef {
    boolean bindService(Context context);

    /**
     * Each lifecycle relay takes the same triple of host activity, widget id and provider
     * component.
     */
    void onActivityCreate(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityStart(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityResume(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityShowWidget(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityPause(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityStop(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityDestroy(VivoComponentActivity activity, int widgetId, ComponentName provider);

    void onActivityNewIntent(VivoComponentActivity activity, int widgetId, ComponentName provider);

    /**
     * The command and request calls take no activity instance, so the widget is named by id and
     * provider alone.
     */
    void onCommandToLauncher(int command, int widgetId, ComponentName provider, Bundle data);

    void requestUpdateExtraData(int widgetId, ComponentName provider, Bundle data);

    void requestShowWindow(ComponentName activity, int widgetId, ComponentName provider, Bundle data);

    /**
     * Unlike the other requests, this one returns a boolean and carries a requestCode.
     */
    boolean requestBindWidgetIdIfAllow(int requestCode, ComponentName activity, int widgetId, ComponentName provider);
}
