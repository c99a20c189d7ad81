/*
 * Static helpers shared by the Robolectric tests. They register a LauncherComponentServer and a
 * ReaderWidgetService as the services answering their bind intents, install the widget provider,
 * start VivoComponentActivity and run its delayed start, apply the provider layout to the host
 * view, and dump a view tree. The start test runs these helpers in order. The launcher and reader
 * are registered and the widget installed before the activity starts, because the activity's start
 * binds to them and allocates the id. The test then sends an active state and prints the window
 * and the launcher's recorded calls. reset clears the static singletons between tests.
 */
package com.evmerel.widget.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.launcher2.LauncherComponentServer;
import com.squareup.picasso.Picasso;
import com.vellelor.iReader.ReaderWidgetService;
import com.vellelor.iReader.widget.RoundImageView;
import com.vellelor.iReader.widget.ServiceUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/**
 * The start: does the launcher's part under Robolectric and prints what the hosted widget shows.
 * Run it with: mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The provider component used by every test. WidgetHostTest flattens it to match the provider
     * field in the launcher's call strings.
     */
    public static final ComponentName PROVIDER =
            new ComponentName("com.vellelor.iReader.widget", "android.appwidget.AppWidgetProvider");
    /**
     * The id the host is told to allocate. The activity itself is started with widgetId 0, and the
     * launcher sees 7 only once the delayed start has allocated and bound it.
     */
    public static final int WIDGET_ID = 7;

    /**
     * Registers the launcher stand-in for the component server bind. The application's own bind,
     * made before any launcher was registered, is delivered first.
     */
    public static LauncherComponentServer registerLauncher() {
        // Runs anything already posted to the main looper before the launcher registration below
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        LauncherComponentServer launcher = new LauncherComponentServer(app);
        Intent bind = new Intent(LauncherComponentServer.ACTION).setPackage("com.evmerel.launcher2");
        // From here on, a bind whose intent matches this action and package is answered with the
        // launcher object as the service, under the given component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.evmerel.launcher2", "ComponentServer"), launcher);
        return launcher;
    }

    /** Installs this app's widget and lets the host allocate WIDGET_ID for it. */
    public static void installWidget() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider info is filled in enough for the widget manager: provider, initial layout,
        // and an ActivityInfo that points at this application.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = PROVIDER;
        info.initialLayout = com.vellelor.iReader.widget.R.layout.widget_layout;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = PROVIDER.getPackageName();
        info.providerInfo.name = PROVIDER.getClassName();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).addInstalledProvider(info);
        // Allowing binds is what makes the bind request succeed, which the tests read as
        // allowed=true in the call log.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // The next id that the activity's host allocates will be 7. Tests that start a second
        // activity set 8 first.
        shadowOf(SdkManager.getInstance().widgetHost).setAppWidgetIdToAllocate(WIDGET_ID);
    }

    /** Starts VivoComponentActivity with the launcher's extras and runs its delayed start. */
    public static ActivityController<VivoComponentActivity> startActivity() {
        // The create call reports widgetId 0, and later calls report the allocated id. requestCode
        // 3 is what the launcher later sees in requestBindWidgetIdIfAllow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VivoComponentActivity.class)
                .putExtra("widgetId", 0).putExtra("provider", PROVIDER).putExtra("requestCode", 3);
        ActivityController<VivoComponentActivity> controller =
                Robolectric.buildActivity(VivoComponentActivity.class, intent).setup();
        runDelayedStart(controller.get());
        return controller;
    }

    public static void runDelayedStart(VivoComponentActivity activity) {
        // The order matters. Advancing the main clock by the activity's startDelay fires the
        // delayed start. Idling the dispatch looper then runs what that start posted there, and
        // the final main idle runs what the dispatch work posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.startDelay));
        shadowOf(SdkManager.getInstance().dispatchHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the reader app's widget service stand-in with a recent-books message of its own. */
    public static ReaderWidgetService registerReader(String recentBooks) {
        ReaderWidgetService reader = new ReaderWidgetService();
        // The message stored under key 1 holds the recent-books JSON that the reader object
        // answers with.
        reader.messages.put(1, recentBooks);
        ComponentName service = new ComponentName(ReaderWidgetService.PACKAGE, ReaderWidgetService.SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage(ReaderWidgetService.PACKAGE).setComponent(service), service, reader);
        return reader;
    }

    /** Clears the process-wide singletons that outlive one application under Robolectric. */
    public static void reset() throws ReflectiveOperationException {
        // Each line clears one singleton. Without this, the next test's new application would
        // reuse objects built for the previous one.
        SdkManager.instance = null;
        WidgetCmdHandle.mInstance = null;
        clearStatic(ServiceUtils.class, "mInstance");
        clearStatic(Picasso.class, "singleton");
    }

    /**
     * getDeclaredField looks only at fields declared on owner itself, so a renamed library field
     * makes reset throw NoSuchFieldException.
     */
    private static void clearStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The host's part of an update: the provider's layout applied to the host view. */
    public static void applyWidgetLayout(VivoComponentActivity activity) {
        // A fresh RemoteViews of the provider layout is applied, then the main looper is idled so
        // that work posted by the update runs before the caller continues.
        activity.widgetView.updateAppWidget(new RemoteViews(activity.getPackageName(),
                com.vellelor.iReader.widget.R.layout.widget_layout));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first dump with one line per view: the class name, the resource entry name when the
     * view has an id, the text for a TextView, and the visibility when not visible. Children are
     * indented two spaces deeper. For example, a gone child TextView with id x and text Hi prints
     * as two spaces, then TextView #x "Hi" (gone).
     */
    public static void print(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof RoundImageView) {
            // Dumping clicks each RoundImageView and takes the next started activity's data uri.
            // Printing therefore starts activities and removes them from the shadow's
            // started-activity queue.
            view.performClick();
            out.append(" opens ").append(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            // Any visibility other than VISIBLE or GONE prints as invisible.
            out.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        LauncherComponentServer launcher = registerLauncher();
        registerReader("[{\"bookId\":101,\"bookName\":\"Walden\",\"bookCoverPath\":\"file:///android_asset/10001.jpg\"},"
                + "{\"bookId\":102,\"bookName\":\"Emma\",\"bookCoverPath\":\"file:///android_asset/10002.jpg\"}]");
        installWidget();
        VivoComponentActivity activity = startActivity().get();
        applyWidgetLayout(activity);
        // The launcher tells the widget it is active once it shows; the widget then fetches its books.
        launcher.sendActive(PROVIDER, new int[] {WIDGET_ID}, true, 0, -1);
        // Runs the posted reaction to the active call before the tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("== The window of VivoComponentActivity ==\n");
        print(activity.rootLayout, "", out);
        out.append("== Calls the launcher received ==\n");
        // One string per call the launcher received, in the format that WidgetHostTest matches
        // against.
        for (String call : launcher.calls()) {
            out.append(call).append('\n');
        }
        System.out.print(out);
    }
}
