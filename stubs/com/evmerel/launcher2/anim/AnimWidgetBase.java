/*
 * Stand-in for the launcher's base class of its older animated widgets, which the widget host
 * reaches only by reflection (galtafen.vivo_if.vivo_if.galtafen.vivo_int.AnimWidgetBaseReflect).
 * Plain: a widget built on it overrides what it needs.
 */
package com.evmerel.launcher2.anim;

import android.content.Context;
import android.widget.FrameLayout;

public class AnimWidgetBase extends FrameLayout {
    public AnimWidgetBase(Context context) {
        super(context);
    }

    public void onActive(int motion, int direction) {
    }

    public void onInactive(int motion) {
    }

    public String getWidgetDeepShortcutsData() {
        return null;
    }
}
