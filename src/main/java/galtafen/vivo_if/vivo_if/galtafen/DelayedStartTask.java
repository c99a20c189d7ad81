package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that shows the widget of its owner DelayedStartRunnable's activity.
 */
public class DelayedStartTask implements Runnable {

    public final DelayedStartRunnable owner;

    public DelayedStartTask(DelayedStartRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VivoComponentActivity.showWidget(owner.activity);
    }
}
