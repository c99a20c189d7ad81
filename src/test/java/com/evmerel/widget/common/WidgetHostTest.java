/*
 * Robolectric tests of the widget container against the LauncherComponentServer registered by
 * Start. Before each test the activity is started and the provider layout is applied. A
 * RecordingWidget is then added to the host view and the layout applied again. Each test drives
 * launcher calls and checks what reached the widget, the application or the launcher's call log.
 * The application is replaced by RecordingApplication so that the window and extra-data hooks
 * leave strings in its events list. Posted work is run by idling the main looper after the
 * launcher calls, and reset clears singletons after every test.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.launcher2.LauncherComponentServer;
import com.evmerel.launcher2.anim.AnimWidgetBase;
import com.vellelor.iReader.widget.CustomWidgetRootView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.vivo_if.ProtocolConnector;

@RunWith(RobolectricTestRunner.class)
@Config(application = WidgetHostTest.RecordingApplication.class)
public class WidgetHostTest {
    /**
     * The short flattened provider, which is how the launcher's call log writes the provider
     * field.
     */
    private static final String PROVIDER = Start.PROVIDER.flattenToShortString();
    /**
     * The full component of the activity as written in lifecycle and window calls. It is the
     * activity class under the application's package.
     */
    private static final String COMPONENT = "com.vellelor.iReader.widget/com.evmerel.widget.common.VivoComponentActivity";

    /** The application's hooks, as an app built on this container overrides them. */
    public static class RecordingApplication extends VivoWidgetApplication {
        /**
         * One string per hook call, in call order, for tests to search with contains.
         */
        final List<String> events = new ArrayList<>();

        @Override public void updateExtraData(Bundle extraData) {
            // Records the extra-data bundle through the launcher's describe, for example
            // updateExtraData {level=2}.
            events.add("updateExtraData " + LauncherComponentServer.describe(extraData));
        }

        @Override public void showWindow(ViewGroup viewGroup, Bundle extraData) {
            // Records the window's child count and the resId extra. For example, one inflated
            // layout gives showWindow 1 followed by the layout id.
            events.add("showWindow " + viewGroup.getChildCount() + " " + extraData.getInt("resId"));
        }

        @Override public void closeWindow(Bundle extraData) {
            // Records the widget id that the closing window belonged to.
            events.add("closeWindow " + extraData.getInt("widgetId"));
        }
    }

    /** A widget view that keeps what the host view tells it. */
    static class RecordingWidget extends View implements IVivoWidgetBase {
        final List<String> states = new ArrayList<>();
        int widgetId;

        RecordingWidget(Context context) {
            super(context);
        }

        @Override public void onWidgetStateChange(int state, Bundle bundle) {
            states.add(state + " " + LauncherComponentServer.describe(bundle));
        }

        @Override public void onWidgetColorChange(String color, Bundle bundle) {
        }

        @Override public String getWidgetDeepShortcutsData() {
            // The result depends on the id set by updateWidgetId, so getting shortcut-7 back also
            // shows that the id reached this view.
            return "shortcut-" + widgetId;
        }

        @Override public void updateWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }
    }

    /**
     * A subclass of the older animated base class, which the container reaches only through
     * AnimWidgetBaseReflect. It records each active and inactive call.
     */
    static class OldAnimWidget extends AnimWidgetBase {
        final List<String> calls = new ArrayList<>();

        OldAnimWidget(Context context) {
            super(context);
        }

        @Override public void onActive(int motion, int direction) {
            calls.add("active " + motion + " " + direction);
        }

        @Override public void onInactive(int motion) {
            calls.add("inactive " + motion);
        }

        @Override public String getWidgetDeepShortcutsData() {
            return "old-shortcut";
        }
    }

    private LauncherComponentServer launcher;
    private ActivityController<VivoComponentActivity> controller;
    private VivoComponentActivity activity;
    private RecordingWidget widget;

    @Before
    public void launch() {
        // Registration and install come before the start, so the activity binds to this launcher
        // and gets id 7.
        launcher = Start.registerLauncher();
        Start.installWidget();
        controller = Start.startActivity();
        activity = controller.get();
        Start.applyWidgetLayout(activity);
        widget = new RecordingWidget(activity);
        activity.widgetView.addView(widget);
        // Applying the layout again after adding the RecordingWidget lets the update reach it. The
        // first test expects the widget then to hold id 7 and one state.
        Start.applyWidgetLayout(activity);
    }

    @After
    public void reset() throws Exception {
        Start.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecordingApplication app() {
        return (RecordingApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startBindsTheIdOnConnectAndShowsTheWidget() {
        // The bind request carries the allocated id 7 and request code 3 from the start intent,
        // and it is allowed.
        assertTrue(launcher.calls().contains(
                "requestBindWidgetIdIfAllow widgetId=7 requestCode=3 provider=" + PROVIDER + " allowed=true"));
        assertSame(activity.widgetView, activity.rootLayout.getChildAt(0));
        assertTrue(activity.widgetView.getChildAt(1) instanceof CustomWidgetRootView);
        // Before any launcher call, exactly one state reached the widget: 10 with motion 0 and
        // direction -1.
        assertEquals(Collections.singletonList("10 {direction=-1, motion=0}"), widget.states);
        assertEquals(7, widget.widgetId);

        // Once connected, a second activity's start runs after its delay on the dispatch thread.
        shadowOf(SdkManager.getInstance().widgetHost).setAppWidgetIdToAllocate(8);
        VivoComponentActivity second = Start.startActivity().get();
        // A non-null widgetView shows that the second activity's delayed start ran and built its
        // view.
        assertNotNull(second.widgetView);
        assertTrue(launcher.calls().contains(
                "requestBindWidgetIdIfAllow widgetId=8 requestCode=3 provider=" + PROVIDER + " allowed=true"));
    }

    @Test
    public void lifecycleReachesTheLauncher() {
        shadowOf(SdkManager.getInstance().widgetHost).setAppWidgetIdToAllocate(8);
        // Only calls logged after this point belong to the second activity.
        int before = launcher.calls().size();
        ActivityController<VivoComponentActivity> second = Start.startActivity();
        // Pause and stop, then a direct onNewIntent, then destroy: this produces the expected
        // order of the last four calls.
        second.pause().stop();
        second.get().onNewIntent(new Intent());
        second.destroy();
        List<String> expected = new ArrayList<>();
        for (String call : new String[] {"onActivityCreate widgetId=0", "onActivityStart widgetId=8",
                "onActivityResume widgetId=8", "onActivityShowWidget widgetId=8", "onActivityPause widgetId=8",
                "onActivityStop widgetId=8", "onActivityNewIntent widgetId=8", "onActivityDestroy widgetId=8"}) {
            // Every expected call ends with the same activity and provider. Only the create call
            // shows widgetId 0, the intent's value, and each later call shows the allocated 8.
            expected.add(call + " activity=" + COMPONENT + " provider=" + PROVIDER);
        }
        List<String> lifecycle = new ArrayList<>();
        for (String call : launcher.calls().subList(before, launcher.calls().size())) {
            // Filtering on the onActivity prefix drops non-lifecycle calls such as the bind
            // request.
            if (call.startsWith("onActivity")) {
                lifecycle.add(call);
            }
        }
        assertEquals(expected, lifecycle);
    }

    @Test
    public void destroyDropsAPendingStart() {
        // With the launcher action unbindable and a disconnect reported, there is no connection,
        // so the new activity's start is queued in pendingRunnables instead of running.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(LauncherComponentServer.ACTION);
        SdkManager.getInstance().protocolConnector.connection.onServiceDisconnected(null);
        ActivityController<VivoComponentActivity> waiting = Start.startActivity();
        // While the activity is alive, the queued reference returns its start.
        assertNotNull(SdkManager.getInstance().pendingRunnables.peek().get());
        waiting.pause().stop().destroy();
        System.gc();
        // After destroy and a collection the reference has been cleared, so the queue no longer
        // holds this activity's start.
        assertNull(SdkManager.getInstance().pendingRunnables.peek().get());
    }

    @Test
    public void inputEventsReachTheActivityOfThatComponentAndId() throws Exception {
        List<MotionEvent> touches = new ArrayList<>();
        // The listener returns add's result, which is true, so each recorded touch is also
        // consumed.
        activity.rootLayout.setOnTouchListener((view, event) -> touches.add(event));
        // sendTouch already returns true before the idle. The idle then delivers the touch to this
        // activity's window for component and id 7.
        assertTrue(launcher.sendTouch(activity.getComponentName(), 7,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        idle();
        assertEquals(1, touches.size());

        launcher.sendKey(activity.getComponentName(), 7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back key down followed by up is delivered as a normal back press, so the activity
        // finishes.
        launcher.sendKey(activity.getComponentName(), 7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activeStatesReachTheWidgetViewsUnlessTheKeyguardRefusesThem() throws Exception {
        widget.states.clear();
        launcher.sendActive(Start.PROVIDER, new int[] {7}, true, 2, 1);
        launcher.sendActive(Start.PROVIDER, new int[] {7}, false, 3, 0);
        idle();
        // Active true arrives as state 10 and false as state 11, each with its motion and
        // direction in the bundle.
        assertEquals(Arrays.asList("10 {direction=1, motion=2}", "11 {direction=0, motion=3}"), widget.states);

        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // While the keyguard is locked, this active call with motion 4 does not reach the widget,
        // and the count stays at 2.
        shadowOf(keyguard).setKeyguardLocked(true);
        launcher.sendActive(Start.PROVIDER, new int[] {7}, true, 4, 0);
        idle();
        assertEquals(2, widget.states.size());
        shadowOf(keyguard).setKeyguardLocked(false);
        launcher.sendActive(Start.PROVIDER, new int[] {7}, true, 4, 0);
        idle();
        // The same call after unlocking arrives as the third state.
        assertEquals("10 {direction=0, motion=4}", widget.states.get(2));
    }

    @Test
    public void colourShortcutsAndExtraDataTravelBetweenLauncherAndWidget() throws Exception {
        widget.states.clear();
        HashMap<Integer, String> colors = new HashMap<>();
        colors.put(7, "#FF2196F3");
        Bundle extras = new Bundle();
        extras.putInt("level", 2);
        launcher.sendColors(colors, extras);
        idle();
        // A colour for id 7 arrives as state 30, whose bundle holds the sent extras plus
        // color_suggested set to the colour string.
        assertEquals(Collections.singletonList("30 {color_suggested=#FF2196F3, level=2}"), widget.states);

        // Deep shortcuts for id 7 collect each widget view's data. For the unknown id 99 the
        // result is null, not an empty list.
        assertEquals(Collections.singletonList("shortcut-7"), launcher.requestDeepShortcuts(Start.PROVIDER, 7));
        assertNull(launcher.requestDeepShortcuts(Start.PROVIDER, 99));

        launcher.sendExtraData(extras);
        // Extra data from the launcher reaches the application's hook.
        assertTrue(app().events.contains("updateExtraData {level=2}"));
    }

    @Test
    public void commandsFreezeThePipCallbacksAndTheWidgetViews() throws Exception {
        List<String> pip = new ArrayList<>();
        // Registers the callback that commands 32 and 34 report to.
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override public void onAllowEnterPip(boolean allow, int viewId, Bundle extraData) {
                pip.add("allow " + allow + " " + viewId);
            }

            @Override public void onExpandPip(boolean expand, int viewId, Bundle extraData) {
                pip.add("expand " + expand + " " + viewId);
            }
        });
        int[] ids = {7};
        launcher.sendCommand(Start.PROVIDER, ids, bundle("frozen", true));
        idle();
        // A plain sendCommand with frozen true freezes the host view, and command 31 with frozen
        // false unfreezes it.
        assertTrue(activity.widgetView.frozen);
        launcher.sendCommandToWidget(31, Start.PROVIDER, ids, bundle("frozen", false));
        idle();
        assertFalse(activity.widgetView.frozen);

        launcher.sendCommandToWidget(32, Start.PROVIDER, ids, bundle("pip", true));
        launcher.sendCommandToWidget(34, Start.PROVIDER, ids, bundle("expand_pip", true));
        idle();
        // Commands 32 and 34 reach the callback as allow and expand, with the widget id 7 passed
        // as the view id.
        assertEquals(Arrays.asList("allow true 7", "expand true 7"), pip);

        widget.states.clear();
        Bundle anim = new Bundle();
        anim.putInt("keyLauncherAnimStatus", 2);
        launcher.sendCommandToWidget(33, Start.PROVIDER, ids, anim);
        launcher.sendCommandToWidget(40, Start.PROVIDER, ids, bundle("x", true));
        idle();
        // Command 33 delivers its keyLauncherAnimStatus value as the state with a null bundle,
        // which gives 2 null. Command 40 is passed on as state 40 with its bundle.
        assertEquals(Arrays.asList("2 null", "40 {x=true}"), widget.states);

        // Command 33 for an activity whose delayed start has not yet made its view is skipped.
        shadowOf(SdkManager.getInstance().widgetHost).setAppWidgetIdToAllocate(8);
        // Built without runDelayedStart, so this activity's widget view does not exist yet when
        // command 33 arrives.
        VivoComponentActivity waiting = Robolectric.buildActivity(VivoComponentActivity.class,
                new Intent(activity, VivoComponentActivity.class).putExtra("provider", Start.PROVIDER)).setup().get();
        launcher.sendCommandToWidget(33, Start.PROVIDER, new int[] {8}, anim);
        idle();
        assertNull(waiting.widgetView);
    }

    private static Bundle bundle(String key, boolean value) {
        // A one-entry boolean bundle, used to build command extras.
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    @Test
    public void widgetRequestsReachTheLauncherAndItsWindow() throws Exception {
        // A null bundle still arrives at the launcher with resId in its extras. The started
        // FullScreenActivity intent is then taken from the started-activity queue.
        WidgetCmdHandle.getInstance().requestShowWindow(7, R.layout.layout, null);
        assertTrue(launcher.calls().contains("requestShowWindow widgetId=7 activity=" + COMPONENT
                + " extras={resId=" + R.layout.layout + "}"));
        Intent window = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FullScreenActivity> full =
                Robolectric.buildActivity(FullScreenActivity.class, window).setup();
        // The window inflated the layout as its only child, and the application's showWindow hook
        // saw that single child.
        assertEquals(1, full.get().rootLayout.getChildCount());
        assertTrue(app().events.contains("showWindow 1 " + R.layout.layout));

        // With no VivoComponentActivity of that component, input goes to the full-screen window.
        launcher.sendKey(full.get().getComponentName(), 7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.sendKey(full.get().getComponentName(), 7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(full.get().isFinishing());
        full.pause().stop().destroy();
        // Destroying the window reports closeWindow with its widget id to the application.
        assertTrue(app().events.contains("closeWindow 7"));

        full = Robolectric.buildActivity(FullScreenActivity.class, window).setup();
        // requestCloseWindow finishes an open window for that id without going through the
        // launcher.
        app().requestCloseWindow(7, null);
        assertTrue(full.get().isFinishing());

        WidgetCmdHandle.getInstance().requestSetExtraData(7, bundle("night", true));
        WidgetCmdHandle.getInstance().requestAllowEnterPip(7, bundle("pip", true));
        WidgetCmdHandle.getInstance().requestExpandPip(7, null);
        List<String> calls = launcher.calls();
        assertTrue(calls.contains("requestSetExtraData widgetId=7 provider=" + PROVIDER + " extras={night=true}"));
        // Allow-pip goes to the launcher as command 32, and expand-pip as command 34, with a null
        // bundle logged as extras=null.
        assertTrue(calls.contains("onCommandToLauncher widgetId=7 command=32 provider=" + PROVIDER + " extras={pip=true}"));
        assertTrue(calls.contains("onCommandToLauncher widgetId=7 command=34 provider=" + PROVIDER + " extras=null"));
    }

    @Test
    public void configurationAndMultiWindowChangesSendCommand20() {
        widget.states.clear();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        activity.onMultiWindowModeChanged(true, activity.getResources().getConfiguration());
        // Each change sends state 20 with the orientation and the multi-window flag. The second
        // change reads the activity's unchanged configuration, so it reports portrait. The
        // expected text has a trailing space after portrait.
        assertEquals(Arrays.asList("20 {multi_window=false, screen_orientation=landscape}",
                "20 {multi_window=true, screen_orientation=portrait }"), widget.states);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void providerChangeKeepsTheWidgetThroughItsNullUpdate() throws Exception {
        View content = activity.widgetView.getChildAt(0);
        // On a device createView registers the view as the id's listener; Robolectric's leaves it out.
        Field listeners = AppWidgetHost.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((SparseArray<Object>) listeners.get(SdkManager.getInstance().widgetHost)).put(7, activity.widgetView);
        // The provider change is delivered to the host view registered for id 7 just above. The
        // first child still being the same view afterwards shows the content was kept.
        SdkManager.getInstance().widgetHost.onProviderChanged(7,
                SdkManager.getInstance().appWidgetManager.getAppWidgetInfo(7));
        assertSame(content, activity.widgetView.getChildAt(0));
        // The null update was not handed on (Robolectric's host view would throw on it).
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoAppWidgetHostView")) {
            assertFalse(item.msg, item.msg.startsWith("updateAppWidget exception"));
        }
        // The provider-changed flag is cleared again once the update has been handled.
        assertFalse(activity.widgetView.mProviderChange);
    }

    @Test
    public void binderDeathBindsAgainAfterTenSecondsWhileNoProxyIsSet() {
        ProtocolConnector connector = SdkManager.getInstance().protocolConnector;
        connector.connection.onServiceDisconnected(null);
        connector.deathRecipient.binderDied();
        Looper dispatch = SdkManager.getInstance().dispatchHandler.getLooper();
        // At 9000 ms after the death no rebind has happened yet. Each step idles the dispatch
        // looper and then the main looper to run whatever the timer posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        shadowOf(dispatch).idle();
        idle();
        assertNull(connector.proxy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(dispatch).idle();
        idle();
        // The extra 1000 ms reaches the ten-second mark, and the rebind sets the proxy again.
        assertNotNull(connector.proxy);
    }

    @Test
    public void olderAnimatedWidgetsAreReachedThroughTheReflectionHelper() throws Exception {
        OldAnimWidget old = new OldAnimWidget(activity);
        activity.widgetView.addView(old);
        Start.applyWidgetLayout(activity);
        launcher.sendActive(Start.PROVIDER, new int[] {7}, false, 3, 0);
        idle();
        // The older widget got onActive with motion 0 and direction -1 when the layout was
        // applied, then onInactive with motion 3 from the false active call. Its shortcut data
        // follows the RecordingWidget's in the list.
        assertEquals(Arrays.asList("active 0 -1", "inactive 3"), old.calls);
        assertEquals(Arrays.asList("shortcut-7", "old-shortcut"), launcher.requestDeepShortcuts(Start.PROVIDER, 7));
    }
}
