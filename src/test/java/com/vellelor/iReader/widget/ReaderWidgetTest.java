/*
 * Drives the iReader widget under Robolectric, from the reader's replies to the deep links that
 * its covers open. Each test starts from a fresh launch that registers the launcher and reader,
 * installs the widget, applies its layout in the host activity and marks the widget active. The
 * container therefore already holds drawn covers when a test begins. Tests change what the reader
 * answers through its messages map: key 1 holds the recent-books reply and key 2 the recommend
 * URL, which points at a MockWebServer. Lists saved through Util's book data are checked as the
 * fallback when a reply is empty, unreadable or unavailable. The main looper is idled by hand so
 * that posted work runs before each assertion.
 */
package com.vellelor.iReader.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evmerel.launcher2.LauncherComponentServer;
import com.evmerel.widget.common.Start;
import com.evmerel.widget.common.VivoComponentActivity;
import com.vellelor.iReader.ReaderWidgetService;
import com.vellelor.iReader.other.CpDataManager;
import com.vellelor.iReader.other.CpForeService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ReaderWidgetTest {
    /**
     * Two recent books in reply order. Their cover paths lead to no image, so the first test still
     * expects the default cover drawable on cover 0.
     */
    private static final String RECENT = "[{\"bookId\":101,\"bookName\":\"Walden\",\"bookCoverPath\":\"file:///none/101.jpg\"},"
            + "{\"bookId\":102,\"bookName\":\"Emma\",\"bookCoverPath\":\"file:///none/102.jpg\"}]";
    /**
     * Each expected link appends the book id, widget= with the book name (or the id for the
     * default books), and a from value. Recommended books also carry traceid=1.
     */
    private static final String OPEN = "ireader://com.vellelor.iReader/readbook?bookid=";

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private LauncherComponentServer launcher;
    private ReaderWidgetService reader;
    private VivoComponentActivity activity;
    private CustomWidgetRootView root;
    private RemoteLinearLayout container;

    /**
     * The order matters: the widget root is only found as child 0 of widgetView after
     * applyWidgetLayout runs. activate() comes last so that each test starts with the recent list
     * already drawn.
     */
    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        launcher = Start.registerLauncher();
        reader = Start.registerReader(RECENT);
        Start.installWidget();
        activity = Start.startActivity().get();
        Start.applyWidgetLayout(activity);
        root = (CustomWidgetRootView) activity.widgetView.getChildAt(0);
        container = root.findViewById(R.id.ll_container);
        activate();
    }

    @After
    public void reset() throws Exception {
        // @After runs even when a test fails, so the server and the shared launch state are
        // released either way.
        server.shutdown();
        Start.reset();
    }

    /**
     * Sends launcher event code 3 for the single widget id with active=true, motion 0 and
     * direction -1. The checked RemoteException becomes an AssertionError so that callers need no
     * throws clause.
     */
    private void activate() {
        try {
            launcher.sendActive(Start.PROVIDER, new int[] {Start.WIDGET_ID}, true, 0, -1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The refresh caused by the active event is posted to the main looper, so it is only drawn
        // after this idle.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 250 times, 20 ms apart (about 5 s in all), idling the looper each round so
     * results posted from a network thread reach the views. The last assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What a click on each cover opens, in order; null where it opens nothing. */
    private List<String> covers() {
        List<String> opened = new ArrayList<>();
        // Only even indexes are covers, because each book takes two children. For example, one
        // recommended book gives a child count of 2 and one click here.
        for (int i = 0; i < container.getChildCount(); i += 2) {
            container.getChildAt(i).performClick();
            // Taking the next started activity also removes it from the queue, so one cover's
            // intent cannot be read as the next cover's.
            Intent intent = shadowOf(app).getNextStartedActivity();
            opened.add(intent == null ? null : intent.getDataString());
        }
        return opened;
    }

    private ServiceConnection readerConnection() {
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // The prefix match accepts ServiceUtils itself and any nested or anonymous class of
            // it, such as ServiceUtils$1.
            if (connection.getClass().getName().startsWith(ServiceUtils.class.getName())) {
                return connection;
            }
        }
        throw new AssertionError("not bound");
    }

    private void serve(String url) {
        // Key 2 is the reply that gives the widget its recommend URL. Tests set it before clicking
        // the recommend tab.
        reader.messages.put(2, url);
    }

    @Test
    public void recentBooksShowInOrderAreSavedAndFallBackToTheSavedList() {
        assertEquals(Arrays.asList(OPEN + "101&widget=Walden&from=书架", OPEN + "102&widget=Emma&from=书架"), covers());
        ImageView cover = (ImageView) container.getChildAt(0);
        assertEquals(R.drawable.cover_default, shadowOf(cover.getDrawable()).getCreatedFromResId());
        // The raw reply is saved unchanged under recent_data_key; later steps overwrite this key
        // to prove where the fallback list comes from.
        assertEquals(RECENT, Util.getBookData(app, "recent_data_key"));
        assertTrue(reader.events.contains(1));

        // An "empty" reply must leave the two books already shown.
        reader.messages.put(1, "empty");
        activate();
        assertEquals(2, covers().size());

        Util.setBookData(app, "recent_data_key", "[{\"bookId\":103,\"bookName\":\"Kim\"}]");
        // An unparseable reply makes the widget draw the saved single-book list instead.
        reader.messages.put(1, "{not json");
        activate();
        assertEquals(Arrays.asList(OPEN + "103&widget=Kim&from=书架"), covers());

        Util.setBookData(app, "recent_data_key", "[{\"bookId\":104,\"bookName\":\"Ulysses\"}]");
        // With the reader unbindable and its connection dropped, the saved list is the only source
        // left for the refresh.
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(
                ReaderWidgetService.PACKAGE, ReaderWidgetService.SERVICE));
        readerConnection().onServiceDisconnected(null);
        activate();
        assertEquals(Arrays.asList(OPEN + "104&widget=Ulysses&from=书架"), covers());
    }

    @Test
    public void recommendedBooksComeFromTheServedUrlAndAreHeldForAMinute() throws Exception {
        String body = "{\"bookList\":[{\"id\":201,\"name\":\"Dune\"}]}";
        // The reply wraps the list in code 0. Only the inner body, not the whole reply, is
        // expected under recomend_data_key.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"body\":" + body + "}"));
        serve(server.url("/recommend").toString());
        View tab = root.findViewById(R.id.tv_recomend);
        tab.performClick();
        // The request runs off the main thread, so the test waits until the one book's two
        // children are drawn.
        await(() -> container.getChildCount() == 2);
        assertEquals(Arrays.asList(OPEN + "201&widget=Dune&from=猜你喜欢&traceid=1"), covers());
        assertEquals(body, Util.getBookData(app, "recomend_data_key"));

        // Within a minute the held list is drawn again without a request.
        root.findViewById(R.id.tv_recent).performClick();
        tab.performClick();
        // Switching tabs and back within the minute must not make a second request.
        assertEquals(1, server.getRequestCount());
        assertEquals(1, covers().size());
    }

    @Test
    public void aRecommendReplyWithAnotherCodeKeepsTheHeldList() throws Exception {
        RecomendBookBean.BookListDTO held = new RecomendBookBean.BookListDTO();
        held.setId(203);
        held.setName("Persuasion");
        // Seeds the held recommendations directly, so the test can check that a reply with code 5
        // does not replace them.
        container.setRecomendData(Arrays.asList(held));
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"msg\":\"busy\",\"body\":{\"bookList\":[]}}"));
        serve(server.url("/recommend").toString());
        root.findViewById(R.id.tv_recomend).performClick();
        await(() -> server.getRequestCount() == 1 && container.getChildCount() == 2);
        assertEquals(Arrays.asList(OPEN + "203&widget=Persuasion&from=猜你喜欢&traceid=1"), covers());
    }

    @Test
    public void withoutNetworkTheErrorTipShowsAndTheSavedRecommendationsAppear() {
        Util.setBookData(app, "recomend_data_key", "{\"bookList\":[{\"id\":202,\"name\":\"Ivanhoe\"}]}");
        serve("http://127.0.0.1:1/recommend");
        // With no active network, the tip becomes visible and the saved recommendation is drawn;
        // after 2 s of looper time the tip is hidden again.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        root.findViewById(R.id.tv_recomend).performClick();
        View tip = root.findViewById(R.id.tv_net_error);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(Arrays.asList(OPEN + "202&widget=Ivanhoe&from=猜你喜欢&traceid=1"), covers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void withNothingToShowTheDefaultBooksAppear() {
        // With no reply under key 1, an empty saved list and empty container data, the widget
        // falls back to three built-in books, ids 10001 to 10003.
        reader.messages.remove(1);
        Util.setBookData(app, "recent_data_key", "");
        container.setRecentData(new ArrayList<>());
        activate();
        assertEquals(Arrays.asList(OPEN + "10001&widget=10001&from=书架", OPEN + "10002&widget=10002&from=书架",
                OPEN + "10003&widget=10003&from=书架"), covers());
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
    }

    @Test
    public void aCoverWithNoIdOpensNothingAndADroppedBindingIsBoundAgain() {
        // A book with id 0 is drawn but its click starts nothing, giving null in the list from
        // covers().
        reader.messages.put(1, "[{\"bookId\":0,\"bookName\":\"Draft\"},{\"bookId\":105,\"bookName\":\"Emma\"}]");
        activate();
        // Dropping the connection makes isConnect() false; the assertions then expect a rebind
        // within 2 s of looper time.
        readerConnection().onServiceDisconnected(null);
        assertEquals(Arrays.asList(null, OPEN + "105&widget=Emma&from=书架"), covers());
        assertTrue(!ServiceUtils.getInstance().isConnect());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ServiceUtils.getInstance().isConnect());
    }

    @Test
    public void theWidgetRefreshesWhenActiveAndWhenTheTitleGetsItsId() {
        reader.messages.put(1, "[{\"bookId\":106,\"bookName\":\"Beowulf\"}]");
        activate();
        assertEquals(Arrays.asList(OPEN + "106&widget=Beowulf&from=书架"), covers());
        reader.messages.put(1, "[{\"bookId\":107,\"bookName\":\"Candide\"}]");
        // The title view is the first child of the root's first child.
        RemoteTitleTextView title = (RemoteTitleTextView) ((RemoteRelativeLayout) root.getChildAt(0)).getChildAt(0);
        // Giving the title its widget id is expected to refresh the list on its own, without a
        // further active event.
        title.updateWidgetId(Start.WIDGET_ID);
        idle();
        assertEquals(Arrays.asList(OPEN + "107&widget=Candide&from=书架"), covers());
    }

    @Test
    public void cpDataManagerStartsTheForegroundService() {
        // Drains the services started or bound during the launch, so the next entry read is the
        // one that startForegroundService queues.
        while (shadowOf(app).getNextStartedService() != null) {
            // Drops the binds of the launch.
        }
        CpDataManager.getInstance(app).startForegroundService();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CpForeService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1. The service is expected to post a
        // foreground notification with id 1.
        ServiceController<CpForeService> service = Robolectric.buildService(CpForeService.class, started).create()
                .startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
    }
}
