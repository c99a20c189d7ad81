package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Input events that the launcher routes to a widget activity.
 */
public interface WidgetInputListener {
    /**
     * Returning true means the event was taken, which is what the launcher's send reports back.
     */
    boolean onKeyEvent(ComponentName provider, int widgetId, KeyEvent event);

    boolean onMotionEvent(ComponentName provider, int widgetId, MotionEvent event);
}
