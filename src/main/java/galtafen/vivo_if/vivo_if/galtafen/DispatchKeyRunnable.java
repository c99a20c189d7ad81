/*
 * Wraps one key event so it can be handed to the activity's dispatchKeyEvent later, for example
 * from a posted queue.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.KeyEvent;

import com.evmerel.widget.common.VivoComponentActivity;

public class DispatchKeyRunnable
  implements Runnable
{
  public final VivoComponentActivity activity;
  public final KeyEvent event;

  public DispatchKeyRunnable(VivoComponentActivity activity, KeyEvent event)
  {
    this.activity = activity;
    this.event = event;
  }

  public void run()
  {
    this.activity.dispatchKeyEvent(this.event);
  }
}
