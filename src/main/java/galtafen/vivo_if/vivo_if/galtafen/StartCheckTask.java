/*
 * Asks SdkManager whether the activity's widget may be bound, passing its request code, component,
 * widget id and provider. When the answer is true, it posts a StartTask to the UI thread, which
 * shows the widget. The flag appears only in the log.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

public class StartCheckTask implements Runnable {

    public final VivoComponentActivity activity;
    public final boolean flag;

    public StartCheckTask(VivoComponentActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        boolean postDelay = SdkManager.getInstance().requestBindWidgetIdIfAllow(VivoComponentActivity.getRequestCode(activity), activity.getComponentName(),
                VivoComponentActivity.getWidgetId(activity), VivoComponentActivity.getProvider(activity));
        VivoLog.d("VivoComponentActivity", "onStart isEqual 1" + flag + ";widgetId:" + VivoComponentActivity.getWidgetId(activity) + ":post delay " + postDelay);
        if (postDelay) {
            activity.runOnUiThread(new StartTask(this));
        }
    }
}
