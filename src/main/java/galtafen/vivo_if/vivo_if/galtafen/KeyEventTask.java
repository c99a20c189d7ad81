/*
 * Keeps a KeyEvent and, when run, replays it through the full-screen activity's dispatchKeyEvent
 * on the running thread, discarding the returned result.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.KeyEvent;

import com.evmerel.widget.common.FullScreenActivity;

public class KeyEventTask implements Runnable {

    public final FullScreenActivity activity;
    public final KeyEvent event;

    public KeyEventTask(FullScreenActivity activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        activity.dispatchKeyEvent(event);
    }
}
