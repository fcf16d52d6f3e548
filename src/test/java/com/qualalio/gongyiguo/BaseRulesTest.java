/*
 * Robolectric tests of the app's base layer: server replies must reach only the screen that asked,
 * network failures must end in the error toast, RefreshListView's pull-to-refresh must move
 * through its header states and fetch off the main thread, and RecordTimeDialog must draw fifteen
 * days of minutes as bars. Screens talk to the API server of the Servers rule. The helpers at the
 * end send touches, force a layout and collect visible texts, so each test drives views directly
 * without a real display.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.RefreshListView;
import com.qualalio.gongyiguo.base.TimeLineView;
import com.qualalio.gongyiguo.dialog.RecordTimeDialog;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Blog;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.ui.UiBlog;
import com.qualalio.gongyiguo.ui.UiStorys;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Rules of the base layer (issue 7): replies through TaskRunner, pull-to-refresh, the practice chart. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    /**
     * Fresh servers per test; the connect-timeout test points the app elsewhere through a system
     * property.
     */
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void twoScreensAliveAtOnceEachGetTheirOwnReplies() throws Exception {
        // Registers amy and reads her session id with the app's own MessageParser.
        String sid = ((Customer) MessageParser.parseResponse(servers.post("/index/register", null, "name", "amy",
                "pass", "pw", "longname", "amy", "lang", "1")).getObject("Customer")).getSid();
        // Two blogs, each with one comment whose text tells which screen shows it.
        String blogA = blogWithComment(sid, "first blog", "on the first");
        String blogB = blogWithComment(sid, "second blog", "on the second");
        ActivityController<UiBlog> a = Robolectric.buildActivity(UiBlog.class, new Intent().putExtra("blogId", blogA)).setup();
        View commentsA = a.get().findViewById(R.id.app_blog_list_comment);
        AppTest.waitFor(() -> shown(commentsA).contains("on the first"), 10000);
        // Pausing and stopping A keeps it alive in the background while B loads.
        a.pause().stop();
        ActivityController<UiBlog> b = Robolectric.buildActivity(UiBlog.class, new Intent().putExtra("blogId", blogB)).setup();
        View commentsB = b.get().findViewById(R.id.app_blog_list_comment);
        AppTest.waitFor(() -> shown(commentsB).contains("on the second"), 10000);

        // Back on the first screen (the second still alive), its fresh request answers the first screen only.
        servers.post("/comment/commentCreate", sid, "blogId", blogA, "content", "written meanwhile");
        // B goes to the background, then A comes back through restart, start and resume, which is
        // expected to send a fresh comments request.
        b.pause().stop();
        a.restart().start().resume();
        AppTest.waitFor(() -> shown(commentsA).contains("written meanwhile"), 10000);
        // After A shows the new comment, 300 ms more let a misrouted reply reach B before B is
        // checked.
        AppTest.settle(300);
        assertFalse(shown(commentsB).contains("written meanwhile"));
        assertFalse(shown(commentsB).contains("on the first"));
    }

    @Test
    public void connectTimeoutReachesOnError2() throws Exception {
        // A listener whose backlog is full takes no more connections: the app's connect times out.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Sockets that fill the backlog; each is closed in finally.
            List<Socket> queued = new ArrayList<>();
            try {
                // The listener never accepts, so connects pile up until one times out after 300
                // ms; 64 tries without a timeout fail the test.
                for (int i = 0; i < 64; i++) {
                    Socket s = new Socket();
                    queued.add(s);
                    s.connect(new InetSocketAddress("127.0.0.1", full.getLocalPort()), 300);
                }
                throw new AssertionError("backlog never filled");
            } catch (SocketTimeoutException filled) {
                // Points the property the app is expected to read its API address from at the full
                // listener.
                System.setProperty("gongyiguo.api", "http://127.0.0.1:" + full.getLocalPort());
                UiStorys ui = AppTest.start(UiStorys.class, new Intent().putExtra("customer", "1"));
                // A long wait, leaving room for the app's own connect timeout to run out.
                AppTest.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()), 30000);
                // The failed request leaves the story list without an adapter.
                assertNull(((ListView) ui.findViewById(R.id.app_story_list_view2)).getAdapter());
            } finally {
                for (Socket s : queued) {
                    s.close();
                }
            }
        }
    }

    @Test
    public void noNetworkReachesOnError2() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the request is expected to fail before any connection, with the same
        // error toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppTest.start(UiStorys.class, new Intent().putExtra("customer", "1"));
        AppTest.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void pullToRefreshGoesFromPullToReleaseToLoadingAndBack() throws Exception {
        // A bare Activity hosts the list, so only RefreshListView's own code is exercised.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        // Holds the provider on its worker thread until the test releases it, so the loading state
        // stays visible.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger fetches = new AtomicInteger();
        AtomicReference<Thread> fetchThread = new AtomicReference<>();
        // The provider counts its calls and records its thread.
        list.setDataProvider(() -> {
            fetches.incrementAndGet();
            fetchThread.set(Thread.currentThread());
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "new rows";
        });
        host.setContentView(list);
        // Position 0 of the list's adapter gives the refresh header view.
        View header = ((ListAdapter) list.getAdapter()).getView(0, null, list);
        // Forces a 480 by 800 layout, since nothing lays the list out in the test.
        layout(list);
        assertTrue(shown(header).contains("下拉刷新"));

        // A pull that goes past the distance and back again, then lets go, only closes the header.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        // The y values are positions from the down at 0: 100 is short of the refresh distance, 400
        // past it.
        touch(list, MotionEvent.ACTION_MOVE, 100);
        assertTrue(shown(header).contains("下拉刷新"));
        touch(list, MotionEvent.ACTION_MOVE, 400);
        assertTrue(shown(header).contains("松开刷新"));
        // Moving back to 60 must return the header to its pull state, so the release at 60 does
        // not fetch.
        touch(list, MotionEvent.ACTION_MOVE, 60);
        assertTrue(shown(header).contains("下拉刷新"));
        touch(list, MotionEvent.ACTION_UP, 60);
        // The header is expected to close by bringing its top padding back to 0.
        AppTest.waitFor(() -> header.getPaddingTop() == 0, 5000);
        AppTest.settle(200);
        assertEquals(0, fetches.get());

        // A pull released past the distance loads from the provider off the main thread, then idles.
        list.setSelection(0);
        // After scrolling to the top, the list is laid out again so the next pull starts from the
        // header.
        layout(list);
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        // The loading text and a provider call together show the fetch began.
        AppTest.waitFor(() -> shown(header).contains("正在加载...") && fetches.get() > 0, 5000);
        assertEquals(1, fetches.get());
        // The provider must not run on the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), fetchThread.get());
        release.countDown();
        AppTest.waitFor(() -> shown(header).contains("下拉刷新"), 5000);
        // Child 3 of the header and its child 1 hold the last-update text, expected to be filled
        // after a load.
        String lastUpdate = ((TextView) ((ViewGroup) ((ViewGroup) header).getChildAt(3)).getChildAt(1)).getText().toString();
        assertTrue(lastUpdate, lastUpdate.length() > 0);
        assertEquals(0, header.getPaddingTop());
    }

    @Test
    public void recordTimeDialogChartsTheGivenMinutes() {
        // The dialog needs a started activity as its owner.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Fifteen days of minutes with index 0 as today: 40 today and 20 three days back.
        int[] times = new int[15];
        times[0] = 40;
        times[3] = 20;
        Bundle args = new Bundle();
        args.putIntArray("times", times);
        RecordTimeDialog dialog = new RecordTimeDialog(host, args);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The chart is the first child the dialog puts into linearLayout_line.
        View chart = ((LinearLayout) dialog.findViewById(R.id.linearLayout_line)).getChildAt(0);
        assertTrue(chart instanceof TimeLineView);
        // Measured and laid out at 450 by 300 so the bars get real sizes.
        chart.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 450, 300);
        List<float[]> bars = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // A Canvas that draws nothing and records each rectangle as its left edge and height, and
        // each text.
        chart.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(new float[] {left, bottom - top});
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        // Oldest day on the left, today on the right; heights in proportion to the minutes.
        assertEquals(15, bars.size());
        // Bar 14 is today's 40 minutes, the tallest; index 3 with 20 minutes lands on bar 11 and
        // must be exactly half as high.
        float full = bars.get(14)[1];
        assertTrue(full > 100);
        assertEquals(full / 2, bars.get(11)[1], 0.01);
        assertEquals(0, bars.get(0)[1], 0.01);
        assertTrue(bars.get(0)[0] < bars.get(14)[0]);
        Calendar day = Calendar.getInstance();
        // Texts come in pairs per bar, minutes then day of month: bar 14 gives labels 28 and 29,
        // bar 11 gives label 22, and bar 0's day is label 1.
        assertEquals("40", labels.get(28));
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), labels.get(29));
        assertEquals("20", labels.get(22));
        day.add(Calendar.DAY_OF_MONTH, -14);
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), labels.get(1));
    }

    /** A new blog post (server stand-in) with one comment; returns the blog's id. */
    private String blogWithComment(String sid, String text, String comment) throws Exception {
        // A commentCreate without blogId makes a blog; the one with blogId adds a comment to it.
        String blogId = ((Blog) MessageParser.parseResponse(servers.post("/comment/commentCreate", sid, "content", text))
                .getObject("Blog")).getId();
        servers.post("/comment/commentCreate", sid, "blogId", blogId, "content", comment);
        return blogId;
    }

    private static void touch(View v, int action, float y) {
        // A single-pointer event at x 100 and the given y.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Texts of the visible TextViews under v. */
    private static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides all its children, so the walk stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
