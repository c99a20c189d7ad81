package galtafen.vivo_if.vivo_if.galtafen.vivo_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.evmerel.launcher2.event.WidgetColorParams;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void widgetColorParamsRoundTripsThroughAParcel() {
        HashMap<Integer, String> colors = new HashMap<>();
        colors.put(7, "#FF2196F3");
        colors.put(8, "#FF000000");
        Bundle extras = new Bundle();
        extras.putString("theme", "dark");
        // Written in the order CREATOR reads them, the map and then the bundle. Rewinding to 0 is
        // needed before reading back.
        Parcel in = Parcel.obtain();
        in.writeMap(colors);
        in.writeBundle(extras);
        in.setDataPosition(0);
        WidgetColorParams params = WidgetColorParams.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        params.writeToParcel(out, 0);
        out.setDataPosition(0);
        WidgetColorParams copy = WidgetColorParams.CREATOR.createFromParcel(out);
        assertEquals(colors, copy.getColorMap());
        assertEquals("dark", copy.getExtras().getString("theme"));
    }

    /**
     * The spring from 0 to 1 must have settled within 0.01 at the estimate, and the estimate's
     * Newton steps toward 0 may pass the exact settle time only a little.
     */
    private static void assertSettles(float stiffness, float damping, double exact) {
        SpringEstimator estimator = new SpringEstimator(RuntimeEnvironment.getApplication());
        estimator.setup(1.0f, 0.0f, 0, new SpringConfig(stiffness, damping), 0.01f, 0.1f);
        float duration = estimator.solution.getDuration();
        // A 20% margin: 0.6032 s allows up to about 0.724 s.
        assertTrue(stiffness + "/" + damping + ": " + duration, duration >= exact && duration <= exact * 1.2);
    }

    /**
     * d² against 4k: 225 < 3200 is underdamped, 2500 > 400 is overdamped, and 400 = 400 is
     * critically damped.
     */
    @Test
    public void springSettleDurationForEachDamping() {
        // Exact last times of |x| >= 0.01 of x'' + d x' + k x = 0 with x(0) = 1, x'(0) = 0.
        assertSettles(800, 15, 0.6032);
        assertSettles(100, 50, 2.2278);
        assertSettles(100, 20, 0.6638);
    }
}
