package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that forwards a picture-in-picture state change to the activity's widget view,
 * skipping it when that object is null.
 */
public class PipStateTask implements Runnable {

    public final VivoComponentActivity activity;
    public final boolean flag;
    public final int id;
    public final int mode;

    public PipStateTask(VivoComponentActivity activity, boolean flag, int id, int mode) {
        this.activity = activity;
        this.flag = flag;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public void run() {
        // getWidgetView is called twice, so the null check only holds if it returns the same value both
        // times.
        if (VivoComponentActivity.getWidgetView(activity) != null) {
            VivoComponentActivity.getWidgetView(activity).setAnimWidgetActive(flag,id,mode);
        }
    }
}
