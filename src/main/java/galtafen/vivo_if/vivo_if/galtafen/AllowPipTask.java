package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that forwards the id with a null second argument to the activity's widget view,
 * skipping it when that object is null.
 */
public class AllowPipTask implements Runnable {

    public final VivoComponentActivity activity;
    public final int id;

    public AllowPipTask(VivoComponentActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        if (VivoComponentActivity.getWidgetView(activity) != null) {
            VivoComponentActivity.getWidgetView(activity).notifyWidgetState(id,null);
        }
    }
}
