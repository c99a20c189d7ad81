package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    /**
     * The default display's refresh rate in Hz, rounded to an int.
     */
    public static int getRefreshRate(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // The rate is rounded, not truncated: 59.94 Hz gives 60 and 89.6 gives 90.
        return Math.round(displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate());
    }
}
