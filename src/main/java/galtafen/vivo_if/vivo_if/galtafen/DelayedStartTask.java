package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that calls vivo_int on the vivo_if field of its owner vivo_break.
 */
public class DelayedStartTask implements Runnable {

    public final vivo_break owner;

    public DelayedStartTask(vivo_break owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VivoComponentActivity.vivo_int(owner.vivo_if);
    }
}
