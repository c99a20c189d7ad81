/*
 * Holds a flag, id and bundle and, when run, passes them to
 * WidgetCmdHandle.getInstance().onAllowEnterPip; the activity argument is accepted but not kept.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

public class AllowEnterPipTask implements Runnable {

    public final boolean flag;
    public final int id;
    public final Bundle bundle;

    public AllowEnterPipTask(VivoComponentActivity activity, boolean flag, int id, Bundle bundle) {
        this.flag = flag;
        this.id = id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        WidgetCmdHandle.getInstance().onAllowEnterPip(flag, id, bundle);
    }
}
