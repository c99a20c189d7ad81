/*
 * Captures a flag, id and bundle when built and, when run, hands them unchanged to the
 * WidgetCmdHandle singleton, so the call happens on whichever thread executes this runnable.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * Forwards an expand-pip result to the WidgetCmdHandle singleton; the activity argument is ignored.
 */
public class AllowEnterPipBundleTask implements Runnable {

    public final boolean flag;
    public final int id;
    public final Bundle bundle;

    public AllowEnterPipBundleTask(VivoComponentActivity activity, boolean flag, int id, Bundle bundle) {
        this.flag = flag;
        this.id = id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        WidgetCmdHandle.getInstance().onExpandPip(flag, id, bundle);
    }
}
