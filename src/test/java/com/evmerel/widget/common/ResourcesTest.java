/*
 * A Robolectric test that checks the app's resources and layout wiring. The runtime application
 * must be a VivoWidgetApplication, and a created VivoComponentActivity must find its root_layout
 * frame and expose the same view as rootLayout. The error_view drawable must resolve. Start.reset
 * runs after each test so that singletons do not leak into the next one.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @After
    public void reset() throws Exception {
        Start.reset();
    }

    @Test
    public void appPackageLoadsWithTheHandWrittenNumbers() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VivoWidgetApplication);
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class).create().get();
        FrameLayout root = activity.findViewById(R.id.root_layout);
        assertNotNull(root);
        assertEquals(root, activity.rootLayout);
        assertNotNull(activity.getDrawable(R.drawable.error_view));
    }
}
