/*
 * Keeps a MotionEvent and, when run, feeds it to the full-screen activity's dispatchTouchEvent on
 * the running thread, ignoring the boolean that comes back.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.MotionEvent;

import com.evmerel.widget.common.FullScreenActivity;

public class TouchEventTask implements Runnable {

    public final FullScreenActivity activity;
    public final MotionEvent event;

    public TouchEventTask(FullScreenActivity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        activity.dispatchTouchEvent(event);
    }
}
