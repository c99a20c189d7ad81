package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Input events that the launcher routes to a full-screen window.
 */
public interface WindowInputListener {
    /**
     * Tests see events arrive here when no VivoComponentActivity of that component exists.
     */
    boolean onKeyEvent(ComponentName provider, int appWidgetId, KeyEvent event);

    boolean onTouchEvent(ComponentName provider, int appWidgetId, MotionEvent ev);
}
