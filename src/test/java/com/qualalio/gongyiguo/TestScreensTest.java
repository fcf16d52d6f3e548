/*
 * Robolectric tests that start the app's test screens through AppTest and check them by their
 * views, their widget state and the log lines they write. The first test clicks the start and stop
 * buttons and reads the TestTask and TestTaskFactory tags that ShadowLog has collected. The second
 * test checks TabHost specs, ViewPager pages, flings on the ViewFlipper and the Gallery's state.
 * After a change that posts work, it runs the main looper so the views catch up before they are
 * read.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.test.GalleryFlipper;
import com.qualalio.gongyiguo.test.TestTab;
import com.qualalio.gongyiguo.test.TestUi;
import com.qualalio.gongyiguo.test.TestViewFlipper;
import com.qualalio.gongyiguo.test.TestViewPage;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiStorys;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's own test package screens (J29). */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    /**
     * JUnit sets this rule up around each test; the tab test hands it to AppTest.login.
     */
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void testUiRunsTheTaskThroughTheLoggingProxy() throws Exception {
        TestUi ui = AppTest.start(TestUi.class, new Intent());
        ui.findViewById(R.id.app_test_btn_test_array_list).performClick();
        // The stop button is clicked before any start, so the first TestTask line is expected to
        // say no test was running.
        AppTest.waitFor(() -> logs("TestTask").contains("stopTest: not started"), 5000);
        ui.findViewById(R.id.app_test_btn_test_array).performClick();
        AppTest.waitFor(() -> logs("TestTaskFactory").contains("call startTest"), 5000);
        // Index 1 is checked because index 0 holds the earlier "stopTest: not started" line.
        assertTrue(logs("TestTask").get(1).startsWith("startTest at "));
        ui.findViewById(R.id.app_test_btn_test_array_list).performClick();
        // The three expected lines are the early stop, startTest and this stopTest, which reports
        // its elapsed milliseconds.
        AppTest.waitFor(() -> logs("TestTask").size() == 3, 5000);
        assertTrue(logs("TestTask").get(2).matches("stopTest after \\d+ ms"));
        assertEquals("call stopTest", logs("TestTaskFactory").get(2));
    }

    @Test
    public void tabsPagerFlipperAndGallery() throws Exception {
        String me = AppTest.login(servers, "tess").getId();
        TestTab tab = AppTest.start(TestTab.class, new Intent());
        TabHost host = tab.getTabHost(); // Robolectric's TabHost keeps the specs; it shows no tab content
        String[] tags = {"tab_test1", "tab_test2", "tab_test3"}, words = {"上天", "入地", "下海"};
        for (int i = 0; i < 3; i++) {
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
            assertEquals(words[i], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_text)).getText());
        }
        assertEquals(UiLogin.class.getName(), shadowOf(shadowOf(host).getSpecByTag("tab_test1")).getContentAsIntent()
                .getComponent().getClassName());
        Intent storys = shadowOf(shadowOf(host).getSpecByTag("tab_test2")).getContentAsIntent();
        // Joining the class name and the extra into one string lets a single assert check both
        // values.
        assertEquals(UiStorys.class.getName() + " " + me, storys.getComponent().getClassName() + " " + storys.getStringExtra("customer"));
        AppTest.start(UiStorys.class, storys); // the tab's screen opens with it
        assertEquals(R.id.tab3, shadowOf(shadowOf(host).getSpecByTag("tab_test3")).getContentViewId());
        // The first tab starts as current; switching to index 1 should log its tag.
        assertEquals(0, host.getCurrentTab());
        host.setCurrentTab(1);
        assertTrue(logs("TestTab").contains("current table = tab_test2"));

        TestViewPage page = AppTest.start(TestViewPage.class, new Intent());
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(AppScreen.visibleTexts(page).containsAll(java.util.Arrays.asList("tab1", "第1页")));
        // Passing false switches the page without a smooth scroll, and idling the looper lets the
        // new page be laid out before its texts are read.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppScreen.visibleTexts(page).containsAll(java.util.Arrays.asList("tab3", "第3页")));

        TestViewFlipper flip = AppTest.start(TestViewFlipper.class, new Intent());
        ViewFlipper flipper = flip.findViewById(R.id.flipper);
        // Moving x from 250 to 50 is a leftward swipe, taking the flipper from child 0 to child 1.
        fling(flip, 250, 50); // to the left: next
        assertEquals(1, flipper.getDisplayedChild());
        fling(flip, 50, 250); // to the right: previous
        // Two rightward swipes from child 1 land on index 2, so the second one wraps from the
        // first child to index 2.
        fling(flip, 50, 250);
        assertEquals(2, flipper.getDisplayedChild());

        GalleryFlipper gallery = AppTest.start(GalleryFlipper.class, new Intent());
        Gallery g = gallery.findViewById(R.id.gallery1);
        assertEquals(2, g.getSelectedItemPosition());
        // The adapter reports Integer.MAX_VALUE items, yet the Gallery lays out only a few
        // children.
        assertEquals(Integer.MAX_VALUE, g.getCount());
        assertTrue(g.getChildCount() > 0);
    }

    /**
     * The helper sends a down, a midpoint move and an up event at y 200, spaced 20 ms apart, then
     * runs the main looper so posted view changes finish.
     */
    private static void fling(TestViewFlipper a, float from, float to) {
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only the message texts logged under the tag, in the order ShadowLog gives them.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
}
