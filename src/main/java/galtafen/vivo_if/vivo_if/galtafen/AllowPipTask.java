package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that forwards the id with a null second argument to the object returned by vivo_new.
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
        // There is no null check on vivo_new here, unlike the sibling tasks.
        VivoComponentActivity.vivo_new(activity).galtafen(id,null);
    }
}
