package com.evmerel.widget.common;

import android.os.Bundle;

/**
 * Implemented by widget views that take state, colour and id updates from the host view.
 */
public interface IVivoWidgetBase {
    /**
     * The bundle may be null, as it is for the launcher's animation status.
     */
    void onWidgetStateChange(int state, Bundle bundle);

    void onWidgetColorChange(String color, Bundle bundle);

    /**
     * Each widget view's string is collected under its widget id when the launcher asks for deep
     * shortcuts.
     */
    String getWidgetDeepShortcutsData();

    void updateWidgetId(int widgetId);
}
