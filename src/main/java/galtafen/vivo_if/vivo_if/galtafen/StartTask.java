package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that calls showWidget on the owning StartCheckTask's activity; it is posted to the UI
 * thread.
 */
public class StartTask implements Runnable {

    public final StartCheckTask owner;

    public StartTask(StartCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VivoComponentActivity.showWidget(owner.activity);
    }
}
