/*
 * Wraps one motion event so it can be passed to the activity's dispatchTouchEvent later, for
 * example from a posted queue.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.MotionEvent;

import com.evmerel.widget.common.VivoComponentActivity;

public class DispatchTouchRunnable
  implements Runnable
{
  public final VivoComponentActivity activity;
  public final MotionEvent event;

  public DispatchTouchRunnable(VivoComponentActivity activity, MotionEvent event)
  {
    this.activity = activity;
    this.event = event;
  }

  public void run()
  {
    this.activity.dispatchTouchEvent(this.event);
  }
}
