package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that forwards a picture-in-picture state change to the activity's widget view,
 * skipping it when that object is null.
 */
public class PipStateTask implements Runnable {

    public final VivoComponentActivity activity;
    public final boolean active;
    public final int motion;
    public final int direction;

    public PipStateTask(VivoComponentActivity activity, boolean active, int motion, int direction) {
        this.activity = activity;
        this.active = active;
        this.motion = motion;
        this.direction = direction;
    }

    @Override
    public void run() {
        // getWidgetView is called twice, so the null check only holds if it returns the same value both
        // times.
        if (VivoComponentActivity.getWidgetView(activity) != null) {
            VivoComponentActivity.getWidgetView(activity).setAnimWidgetActive(active,motion,direction);
        }
    }
}
