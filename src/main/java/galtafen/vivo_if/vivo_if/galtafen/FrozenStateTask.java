/*
 * Same steps as FrozenFlagTask: a non-null bundle and widget view are needed, and then setFrozen
 * receives the bundle's "frozen" value.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public class FrozenStateTask implements Runnable {

    public final VivoComponentActivity activity;
    public final Bundle bundle;

    public FrozenStateTask(VivoComponentActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (VivoComponentActivity.getWidgetView(activity) != null && bundle != null) {
            // For example, an empty bundle gives false here, and setFrozen(false) is still called.
            boolean isFrozen = bundle.getBoolean("frozen", false);
            VivoComponentActivity.getWidgetView(activity).setFrozen(isFrozen);
        }
    }
}
