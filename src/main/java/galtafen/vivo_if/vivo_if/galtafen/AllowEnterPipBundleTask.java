package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * Same behaviour as AllowEnterPipTask; the activity argument is ignored.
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
        WidgetCmdHandle.getInstance().onAllowEnterPip(flag, id, bundle);
    }
}
