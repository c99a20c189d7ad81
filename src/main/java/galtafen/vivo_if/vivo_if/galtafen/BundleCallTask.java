package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Runnable that passes a colour and Bundle to the activity's widget view, doing nothing when
 * that object is null.
 */
public class BundleCallTask implements Runnable {

    public final VivoComponentActivity activity;
    public final String color;
    public final Bundle bundle;

    public BundleCallTask(VivoComponentActivity activity, String color, Bundle bundle) {
        this.activity = activity;
        this.color = color;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (VivoComponentActivity.getWidgetView(activity) != null) {
            VivoComponentActivity.getWidgetView(activity).onWidgetColorChange(color, bundle);
        }
    }
}
