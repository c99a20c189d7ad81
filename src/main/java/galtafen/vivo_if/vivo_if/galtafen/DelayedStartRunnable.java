/*
 * A task that asks SdkManager to bind the activity's widget id using the activity's request code,
 * component, widget id and provider. It posts a DelayedStartTask to the UI thread only when that
 * request returns true.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

public class DelayedStartRunnable
  implements Runnable
{
  public final VivoComponentActivity activity;
  public final boolean startFlag;

  public DelayedStartRunnable(VivoComponentActivity activity, boolean startFlag)
  {
    this.activity = activity;
    this.startFlag = startFlag;
  }

  public void run()
  {
    boolean postDelay = SdkManager.getInstance().requestBindWidgetIdIfAllow(VivoComponentActivity.getRequestCode(this.activity), this.activity.getComponentName(), VivoComponentActivity.getWidgetId(this.activity), VivoComponentActivity.getProvider(this.activity));
    VivoLog.d("VivoComponentActivity", "onStart isEqual 2" + this.startFlag + ";widgetId:" + VivoComponentActivity.getWidgetId(this.activity) + ":post delay " + postDelay);
    // runOnUiThread runs the task at once if already on the UI thread; otherwise it queues it.
    if (postDelay)
      this.activity.runOnUiThread(new DelayedStartTask(this));
  }
}
