package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public final class vivo_for {
    private vivo_for() {
    }

    /**
     * The default display's refresh rate in Hz, rounded to an int.
     */
    public static int galtafen(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return Math.round(displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate());
    }
}
