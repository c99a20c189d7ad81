package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that forwards the launcher's animation status, with no bundle, to the activity's widget
 * view, skipping it when that object is null.
 */
public class AllowPipTask implements Runnable {

    public final VivoComponentActivity activity;
    public final int status;

    public AllowPipTask(VivoComponentActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        if (VivoComponentActivity.getWidgetView(activity) != null) {
            VivoComponentActivity.getWidgetView(activity).notifyWidgetState(status,null);
        }
    }
}
