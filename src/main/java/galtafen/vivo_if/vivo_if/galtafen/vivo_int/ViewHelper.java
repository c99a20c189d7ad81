package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.view.View;

/**
 * Lays a borderless window's content out under its transparent system bars.
 */
public final class ViewHelper {
    /**
     * Stable layout with fullscreen and hide-navigation layout draws the content behind both bars
     * without hiding them.
     */
    public static final int MODE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private ViewHelper() {
    }

    public static void attach(View root, int mode) {
        root.setSystemUiVisibility(mode);
    }
}
