/*
 * When run, applies the bundle's "frozen" boolean to the activity's widget view through setFrozen;
 * the task does nothing if either the view or the bundle is null.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public class FrozenFlagTask implements Runnable {

    public final VivoComponentActivity activity;
    public final Bundle bundle;

    public FrozenFlagTask(VivoComponentActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (VivoComponentActivity.getWidgetView(activity) != null && bundle != null) {
            // A missing key falls back to false, so a bundle without "frozen" unfreezes the view
            // rather than leaving it as it was.
            boolean isFrozen = bundle.getBoolean("frozen", false);
            VivoComponentActivity.getWidgetView(activity).setFrozen(isFrozen);
        }
    }
}
