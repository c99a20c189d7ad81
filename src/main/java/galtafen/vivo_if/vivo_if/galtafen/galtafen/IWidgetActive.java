/*
 * Declares the five launcher-to-widget calls; each carries a window or widget id that an
 * implementation such as WidgetActiveImpl uses to find the target host.
 */
package galtafen.vivo_if.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.List;

/**
 * Launcher callbacks that reach a hosted widget.
 */
public interface IWidgetActive {
    List<String> getDeepShortcutData(int widgetId, ComponentName app);

    void onCommandToWidget(int cmd, int winId, Bundle data);

    void onCommand(int winId, Bundle data);

    void onWidgetColorChanged(int winId, String color, Bundle data);

    void onWidgetActive(int winId, boolean active, int motion, int direction);
}
