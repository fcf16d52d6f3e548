/*
 * Robolectric tests that drive the app's home screens, course pages and course tools end to end
 * against the local API from the Servers rule. Setup is mostly done directly on the server through
 * Servers.post and the course helpers. The app is then started through AppTest, and each further
 * screen is opened from the intent the previous one started, taken off the queue with next or
 * requestOf. Assertions wait with AppTest.waitFor because list and carousel data arrive
 * asynchronously. State carried between steps includes the Customer singleton's session,
 * SharedPreferences entries and the gongyiguo.api system property, which one test repoints and
 * then restores.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.dialog.ImageShowDialog;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.service.AlarmReceiver;
import com.qualalio.gongyiguo.ui.UiAdd;
import com.qualalio.gongyiguo.ui.UiClean;
import com.qualalio.gongyiguo.ui.UiEditShow;
import com.qualalio.gongyiguo.ui.UiEditStudy;
import com.qualalio.gongyiguo.ui.UiEditSubject;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiMain;
import com.qualalio.gongyiguo.ui.UiMembers;
import com.qualalio.gongyiguo.ui.UiReader;
import com.qualalio.gongyiguo.ui.UiSelectLanguage;
import com.qualalio.gongyiguo.ui.UiSetSubject;
import com.qualalio.gongyiguo.ui.UiStart;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.ui.UiUser;
import com.soundcloud.android.crop.CropImageActivity;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

/** J5-J10: the home screens, course lists, a course, joining it, creating, settings and members. */
@RunWith(RobolectricTestRunner.class)
public class HomeCourseTest {
    /**
     * Supplies the API server; its api field also gives access to staff and base.
     */
    @Rule
    public final Servers servers = new Servers();

    /** Logs the app out (as its logout does), then in as name through UiLogin. */
    private Customer as(String name) throws Exception {
        CustomerHelper.saveLoginState(false);
        return AppTest.login(servers, name);
    }

    /** The next screen the app started that is a cls (earlier ones are skipped). */
    private static Intent next(Class<?> cls) {
        // Drains the started-intent queue. Every intent that does not match, including those
        // without a component such as choosers, is consumed and lost, so a later call only sees
        // intents started after the match.
        for (Intent i = AppTest.nextStarted(); i != null; i = AppTest.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** The request code a started cls screen was asked for. */
    private static int requestOf(Activity a, Class<?> cls) {
        // Drains the activity's own queue of screens started for a result in the same way,
        // throwing once it is empty.
        for (ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult(); r != null;
                r = shadowOf(a).getNextStartedActivityForResult()) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) {
                return r.requestCode;
            }
        }
        throw new AssertionError("not started for a result: " + cls.getSimpleName());
    }

    private static <T extends View> T view(Activity a, int id) {
        // The cast is unchecked, so a wrong view type only fails where the result is used.
        return (T) a.findViewById(id);
    }

    /** A lesson course (typeId 0) of the app's own kind with two lessons; returns its id. */
    private String courseWithLessons(String sid, String title, String level) throws Exception {
        // The two /study/create3 calls give the course lessons 1 and 2, so its course page ends up
        // with three pages.
        String id = course(sid, "typeId", "0", "level", level, "title", title);
        servers.post("/study/create3", sid, "subjectId", id, "lesson", "1", "title", "Lesson one", "lang", "1");
        servers.post("/study/create3", sid, "subjectId", id, "lesson", "2", "title", "Lesson two", "lang", "1");
        return id;
    }

    /** Opens a course the way a user does: MainActivity's lesson tab, a tap on its row, UiSubject. */
    private ActivityController<UiSubject> open(String title) throws Exception {
        MainActivity home = AppTest.start(MainActivity.class, new Intent());
        // Tab 1 is the lesson tab.
        home.getSupportActionBar().getTabAt(1).select();
        AppTest.waitFor(() -> shows(home, title), 20000);
        ListView list = view(home, R.id.app_story_list_view2);
        // Position 0 is not a course row, so the scan starts at 1. Every row with the title is
        // clicked.
        for (int i = 1; i < list.getCount(); i++) {
            if (title.equals(((Subject) list.getItemAtPosition(i)).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        // Built from the intent the click started. Three pages, the two lessons plus one, is the
        // count that marks loading as done.
        ActivityController<UiSubject> c = Robolectric.buildActivity(UiSubject.class, next(UiSubject.class)).setup();
        AppTest.waitFor(() -> pages(c.get(), R.id.study_page) == 3, 20000);
        return c;
    }

    /** The start button of lesson page n (0 = the first lesson). */
    private static View lessonStart(Activity a, int n) {
        ViewGroup pager = view(a, R.id.study_page);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.study_start);
            // The start button's tag is the lesson index as an Integer. Only pages the pager has
            // attached are searched, so the lesson must be near the current page.
            if (b != null && Integer.valueOf(n).equals(b.getTag())) {
                return b;
            }
        }
        throw new AssertionError("no lesson page " + n);
    }

    /** A tap at a point of the screen, through the screen's window. */
    private static void tap(Activity a, float x, float y) {
        // Down and up at the same point, 50 ms apart, are dispatched through the decor view so the
        // ViewPager receives a real touch sequence rather than a click.
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int bar(Activity a, int lesson, int id) {
        // Each lesson's progress bars sit beside its start button under the same parent.
        return ((ProgressBar) ((View) lessonStart(a, lesson).getParent()).findViewById(id)).getProgress();
    }

    /** Registers name on the server as another person would; returns the session id. */
    private String someone(String name) throws Exception {
        // Pulls the sid out of the raw register reply without touching the app's own login state.
        Matcher m = Pattern.compile("\"sid\":\"([^\"]+)\"").matcher(
                servers.post("/index/register", null, "name", name, "pass", "pw", "lang", "1"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** A course made on the server as its operator would (fields the app's own editor can't set). */
    private String course(String sid, String... kv) throws Exception {
        // The defaults lang 1, grade 0 and a description are placed first, with the caller's pairs
        // after them.
        String[] all = new String[kv.length + 6];
        System.arraycopy(new String[] {"lang", "1", "grade", "0", "desc", "about"}, 0, all, 0, 6);
        System.arraycopy(kv, 0, all, 6, kv.length);
        // The reply must hold the new id as a quoted number right after "Subject":{, or find fails
        // the test.
        Matcher m = Pattern.compile("\"Subject\":\\{\"id\":\"(\\d+)\"").matcher(servers.post("/subject/create2", sid, all));
        assertTrue(m.find());
        return m.group(1);
    }

    private static int pages(Activity a, int id) {
        ViewPager p = view(a, id);
        // Returns -1 until an adapter is set, so waits on a page count cannot pass on an empty
        // pager.
        return p.getAdapter() == null ? -1 : p.getAdapter().getCount();
    }

    /** The course titles on a carousel's pages, in order. */
    private static String titles(Activity a, int pager) {
        ViewPager p = view(a, pager);
        // The array is sized by the adapter count. Each attached page fills the slot given by the
        // tag on its image's parent, and pages that are not attached stay null.
        String[] t = new String[p.getAdapter() == null ? 0 : p.getAdapter().getCount()];
        for (int i = 0; i < p.getChildCount(); i++) {
            View page = p.getChildAt(i);
            int at = (Integer) ((View) page.findViewById(R.id.subject_image).getParent()).getTag();
            t[at] = ((TextView) page.findViewById(R.id.subject_title)).getText().toString();
        }
        return Arrays.toString(t);
    }

    private static boolean shows(Activity a, String text) {
        return AppScreen.visibleTexts(a).contains(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeShowsProfileCarouselsAndPromotesAUnit() throws Exception {
        Customer me = AppTest.login(servers, "ann");
        // Course ids are taken as consecutive: a is Picture book, a+1 Next book (step 1), a+2
        // Reader (type 1) and a+3 Video (type 2). The step 1 book is hidden at first.
        String a = course(me.getSid(), "typeId", "100", "title", "Picture book");
        course(me.getSid(), "typeId", "100", "step", "1", "title", "Next book");
        course(me.getSid(), "typeId", "1", "title", "Reader");
        course(me.getSid(), "typeId", "2", "title", "Video");
        Context ctx = RuntimeEnvironment.getApplication();
        // 100 recording seconds plus 25 reading seconds make 125, which the profile shows as 2'05.
        AppPrefs.addRecordTimes(ctx, me.getId(), 100);
        AppPrefs.addReadTimes(ctx, me.getId(), 25);
        ActivityController<UiMain> c = Robolectric.buildActivity(UiMain.class, new Intent()).setup();
        UiMain ui = c.get();
        AppTest.waitFor(() -> titles(ui, R.id.lesson_type1).equals("[Picture book]")
                && titles(ui, R.id.lesson_type2).equals("[Reader]") && titles(ui, R.id.lesson_type3).equals("[Video]"), 20000);
        assertTrue(shows(ui, "级 别\n1级") && shows(ui, "言 值\n0") && shows(ui, "时 间\n2'05"));
        View reader = ((ViewPager) view(ui, R.id.lesson_type2)).getChildAt(0);
        assertTrue(reader.findViewById(R.id.subject_state).isShown()); // her own course: she is a member
        assertEquals("会员", ((TextView) reader.findViewById(R.id.subject_state)).getText().toString());
        reader.findViewById(R.id.subject_title).performClick();
        assertEquals(String.valueOf(Integer.parseInt(a) + 2), next(UiSubject.class).getStringExtra("subject")); // Reader
        // Progress 60 in the shown unit promotes to the next one when the home screen comes back.
        ctx.getSharedPreferences("SUBJECTPROGRESS", 0).edit().putInt("P" + a, 60).commit();
        c.pause().stop().restart().start().resume();
        assertEquals("太棒了！你已经成功晋级到绘本第1单元!", toast());
        // After the promotion the book carousel holds the step 1 course after the first.
        AppTest.waitFor(() -> titles(ui, R.id.lesson_type1).equals("[Picture book, Next book]"), 20000);
    }

    /** J5: an Android update is no first run of the app: the practice recordings stay. */
    @Test
    public void androidUpdateKeepsRecordings() throws Exception {
        AppTest.login(servers, "ann");
        AppTest.start(UiMain.class, new Intent()); // the app's first run
        // An empty file is enough, since only whether it still exists is checked.
        File recording = new File(StoragePaths.RECORD_DIR, "ann_1.m4a");
        new FileOutputStream(recording).close();
        ShadowBuild.setVersionRelease("99");
        AppTest.start(UiMain.class, new Intent());
        assertTrue(recording.exists());
    }

    @Test
    public void homeMenuAndBackTwice() throws Exception {
        AppTest.login(servers, "ann");
        // A type 4 release at version 1 is published so that the update check finds nothing newer.
        servers.post("/index/publish", null, "typeId", "4", "version", "1", "file", "app.apk");
        UiMain ui = AppTest.start(UiMain.class, new Intent());
        AppTest.settle(500);
        shadowOf(ui).clickMenuItem(R.id.action_help);
        // Help opens study 1000 in UiStudy.
        assertEquals("1000", next(UiStudy.class).getStringExtra("studyId"));
        shadowOf(ui).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, AppTest.nextStarted().getAction());
        shadowOf(ui).clickMenuItem(R.id.action_erweima);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageShowDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(ui).clickMenuItem(R.id.action_update); // the server's release is this version
        AppTest.waitFor(() -> ShadowToast.showedToast("已经是最新版本"), 20000);
        // The first back only warns and leaves the screen open; the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ui.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedToast("再按一次退出程序") && !ui.isFinishing());
        ui.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void tabbedHomeShowsItsTabsAndMenu() throws Exception {
        Customer me = AppTest.login(servers, "ann");
        course(me.getSid(), "title", "Speech club");
        // Here a type 2 release at version 1 is published, and the tabbed home's update check then
        // reports the latest version too.
        servers.post("/index/publish", null, "typeId", "2", "version", "1", "file", "app.apk");
        MainActivity ui = AppTest.start(MainActivity.class, new Intent());
        ActionBar bar = ui.getSupportActionBar();
        // Three tabs. Their fragments are found by the tags notice and member once they have
        // loaded.
        assertEquals(3, bar.getTabCount());
        AppTest.waitFor(() -> ui.getSupportFragmentManager().findFragmentByTag("notice") != null, 10000);
        bar.getTabAt(1).select();
        AppTest.waitFor(() -> shows(ui, "Speech club"), 20000);
        shadowOf(ui).clickMenuItem(R.id.action_settings);
        // Settings opens the user's own page, with the customer id passed as an int extra.
        assertEquals(Integer.parseInt(me.getId()), next(UiUser.class).getIntExtra("customer", 0));
        shadowOf(ui).clickMenuItem(R.id.action_login);
        // Request codes asserted here: 3005 for login, 3008 for cleaning, 3010 for the language
        // choice.
        assertEquals(3005, requestOf(ui, UiLogin.class));
        shadowOf(ui).clickMenuItem(R.id.action_clean); // on the lesson tab
        Intent clean = next(UiClean.class);
        assertEquals(3008, requestOf(ui, UiClean.class));
        UiClean cleaner = AppTest.start(UiClean.class, clean);
        cleaner.findViewById(R.id.clean_button_ok).performClick();
        shadowOf(ui).receiveResult(clean, shadowOf(cleaner).getResultCode(), null); // handed to the lesson tab
        shadowOf(ui).clickMenuItem(R.id.action_selectlang);
        assertEquals(3010, requestOf(ui, UiSelectLanguage.class));
        shadowOf(ui).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, AppTest.nextStarted().getAction());
        shadowOf(ui).clickMenuItem(R.id.action_erweima);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageShowDialog);
        shadowOf(ui).clickMenuItem(R.id.action_update);
        AppTest.waitFor(() -> ShadowToast.showedToast("已经是最新版本"), 20000);
        bar.getTabAt(2).select();
        // The wait also requires the lesson list's title to be gone, which shows the tab really
        // switched.
        AppTest.waitFor(() -> ui.getSupportFragmentManager().findFragmentByTag("member") != null && !shows(ui, "Speech club"), 10000);
        shadowOf(ui).clickMenuItem(R.id.action_english);
        // Choosing English stores applang en and starts MainActivity again, finishing this one.
        assertTrue(ui.isFinishing());
        next(MainActivity.class);
        assertEquals("en", ui.getSharedPreferences("language_choice", 0).getString("applang", ""));
    }

    @Test
    public void joiningACourseNeedsAReviewAndEnoughCoin() throws Exception {
        servers.api.staff("rita", 11); // rita reviews courses
        Customer ann = AppTest.login(servers, "ann");
        String annId = ann.getId();
        String free = courseWithLessons(ann.getSid(), "Free talk", "0"); // its lessons are studies 1 and 2
        // Paid talk, at level 3, is reviewed through the API by rita. Free talk is left for ann to
        // review from its own page.
        String paid = courseWithLessons(ann.getSid(), "Paid talk", "3");
        servers.post("/subject/check", as("rita").getSid(), "subjectId", paid);
        // ann completes the review of Free talk with the header's check button.
        open("Free talk").get().findViewById(R.id.header_check).performClick();
        AppTest.waitFor(() -> ShadowToast.showedToast("完成审核"), 20000);
        as("bob");
        open("Paid talk").get().findViewById(R.id.header_button).performClick();
        AppTest.waitFor(() -> ShadowToast.showedToast("你的言值不足"), 20000);
        ActivityController<UiSubject> c = open("Free talk");
        UiSubject ui = c.get();
        TextView join = view(ui, R.id.header_button);
        assertEquals("成为会员", join.getText().toString());
        // Before joining, starting lesson index 1 only shows a toast and opens nothing.
        lessonStart(ui, 1).performClick();
        assertTrue(ShadowToast.showedToast("非此课程正式会员\n") && AppTest.nextStarted() == null);
        join.performClick();
        AppTest.waitFor(() -> ShadowToast.showedToast("正式成为会员"), 20000);
        AppTest.waitFor(() -> "已是会员".equals(((TextView) view(ui, R.id.header_button)).getText().toString()), 10000);
        lessonStart(ui, 1).performClick();
        assertEquals("2", next(UiReader.class).getStringExtra("studyId"));
        // Opening a lesson stores its number under item plus the course id: index 1 is stored as
        // lesson 2.
        assertEquals(2, ui.getSharedPreferences("SUBJECTCURRENTITEM", 0).getInt("item" + free, 0));
        c.newIntent(new Intent().putExtra("subject", free).putExtra("level", "1")); // as a notice opens it again
        AppTest.waitFor(() -> pages(ui, R.id.study_page) == 3, 20000);
        lessonStart(ui, 1).performClick();
        assertEquals(annId, next(UiReader.class).getStringExtra("customerId")); // the author's readings, as before
    }

    @Test
    public void courseProgressComesFromItsLessons() throws Exception {
        Customer ann = AppTest.login(servers, "ann");
        String id = courseWithLessons(ann.getSid(), "My talk", "0"); // lessons: studies 1 and 2
        Context ctx = RuntimeEnvironment.getApplication();
        // Study 1 is lesson one, with reading 100 and recording 50. Lesson two has no progress.
        AppPrefs.addReadProgress(ctx, "1", 100);
        AppPrefs.addRecordProgress(ctx, "1", 50);
        ActivityController<UiSubject> c = open("My talk");
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume)); // left to the system
        assertEquals("100 50 0", bar(c.get(), 0, R.id.read_progress) + " " + bar(c.get(), 0, R.id.record_progress)
                + " " + bar(c.get(), 1, R.id.read_progress));
        ViewPager pager = view(c.get(), R.id.study_page);
        int[] at = new int[2];
        pager.getLocationOnScreen(at);
        tap(c.get(), at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2); // the page shown stays
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false); // swiped to the next; a tap near its left edge keeps it as well
        shadowOf(Looper.getMainLooper()).idle();
        tap(c.get(), at[0] + 30, at[1] + pager.getHeight() / 2);
        assertEquals(1, pager.getCurrentItem());
        c.pause().stop().restart().start().resume(); // back from a lesson
        assertEquals(40, AppPrefs.getSubjectProgress(ctx, id)); // (100 * 0.6 + 50 * 0.4) / 2 lessons
    }

    /** Robolectric's legacy graphics lack ImageDecoder's file decoder, which ImageView.setImageURI uses (SDK 31+). */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Wraps the descriptor in a stream and passes it to the stream-based decoder with a 16
            // KiB buffer; length is not used.
            return nCreate(new FileInputStream(fd), new byte[16384], animated, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void createACourseWithACroppedImage() throws Exception {
        // Flow: add menu on the lesson tab, UiAdd, UiEditSubject, a local image pick, the cropper,
        // then one failed and one successful upload.
        Customer ann = AppTest.login(servers, "ann");
        MainActivity home = AppTest.start(MainActivity.class, new Intent());
        home.getSupportActionBar().getTabAt(1).select();
        AppTest.settle(300);
        shadowOf(home).clickMenuItem(R.id.action_add);
        UiAdd add = AppTest.start(UiAdd.class, next(UiAdd.class));
        add.findViewById(R.id.add_subject).performClick();
        UiEditSubject ui = AppTest.start(UiEditSubject.class, next(UiEditSubject.class));
        ((EditText) view(ui, R.id.edit_title)).setText("Bridge talk");
        ((EditText) view(ui, R.id.edit_content)).setText("Ten lessons on bridges");
        ui.findViewById(R.id.upload_imageview).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 本地图片
        ShadowActivity.IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(ui.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 800×600 JPEG is written so the cropper has something to decode.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Feeding back the pick result makes the editor start the cropper for a result.
        shadowOf(ui).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(ui).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        AppTest.settle(500);
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        AppTest.waitFor(cropper::isFinishing, 20000);
        // The cropper's own result code and intent are passed back to the editor as its activity
        // result.
        shadowOf(ui).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        System.setProperty("gongyiguo.api", "http://127.0.0.1:1"); // no network: the upload fails
        MenuItem confirm = new RoboMenuItem(R.id.action_confirm);
        // Called directly with a detached menu item so its enabled state can be read afterwards.
        ui.onOptionsItemSelected(confirm);
        AppTest.waitFor(() -> ShadowToast.showedToast("上传出错：网络错误!"), 20000);
        assertTrue(confirm.isEnabled()); // so it can be sent again
        // The real server is restored before the retry through the editor's own menu.
        System.setProperty("gongyiguo.api", servers.api.base);
        shadowOf(ui).clickMenuItem(R.id.action_confirm);
        AppTest.waitFor(ui::isFinishing, 20000);
        assertTrue(ShadowToast.showedToast("发布成功"));
        String mine = servers.post("/subject/listByMember", ann.getSid(), "lang", "1");
        // The stored image URL must lie under /files/ and begin with the author's id, which shows
        // the cropped file was uploaded.
        assertTrue(mine, mine.contains("Bridge talk") && mine.matches("(?s).*\"image\":\"http[^\"]*/files/" + ann.getId() + "_[^\"]*\\.jpg\".*"));
    }

    /** Starts the launcher as a user does and opens the Reader carousel's course from the home screen it leads to. */
    private static UiSubject fromHome(String title) throws Exception {
        // The launcher is expected to start UiMain within 800 ms of main-looper time.
        AppTest.start(UiStart.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        UiMain home = AppTest.start(UiMain.class, next(UiMain.class));
        AppTest.waitFor(() -> titles(home, R.id.lesson_type2).equals("[" + title + "]"), 20000);
        ((ViewPager) view(home, R.id.lesson_type2)).getChildAt(0).findViewById(R.id.subject_title).performClick();
        UiSubject ui = AppTest.start(UiSubject.class, next(UiSubject.class));
        // A one-lesson course gives two pages once loaded.
        AppTest.waitFor(() -> pages(ui, R.id.study_page) == 2, 20000);
        return ui;
    }

    /** Taps an item of the course page's menu (null when the page has no such item). */
    private static MenuItem menu(UiSubject ui, int id) throws Exception {
        Menu menu = ((Toolbar) view(ui, R.id.toolbar)).getMenu();
        if (menu.findItem(id) != null) {
            // performIdentifierAction runs the same handler as a tap, and the short settle lets it
            // start its next screen.
            menu.performIdentifierAction(id, 0);
            AppTest.settle(100);
        }
        return menu.findItem(id);
    }

    @Test
    public void addEditShowAndDeleteACourseFromItsMenu() throws Exception {
        servers.api.staff("rita", 11);
        // ann's type 1 course has one lesson, is reviewed by rita and is joined by bob at level 0.
        String id = course(as("ann").getSid(), "typeId", "1", "title", "Old title", "image", "x.jpg");
        servers.post("/study/create3", Customer.getInstance().getSid(), "subjectId", id, "lesson", "1", "title", "Lesson one", "lang", "1");
        servers.post("/subject/check", someone("rita"), "subjectId", id);
        servers.post("/subject/addMember2", as("bob").getSid(), "subjectId", id, "level", "0");
        UiSubject ui = fromHome("Old title"); // bob, a student, has no course menu
        // All three lookups run, since each returns null and && keeps evaluating.
        assertTrue(menu(ui, R.id.action_add_study) == null && menu(ui, R.id.action_edit) == null
                && menu(ui, R.id.action_delete) == null);
        as("ann");
        UiSubject page = fromHome("Old title");
        menu(page, R.id.action_add_study);
        Intent add = next(UiEditStudy.class);
        assertEquals(id, add.getStringExtra("subjectId"));
        UiEditStudy lesson = AppTest.start(UiEditStudy.class, add);
        ((EditText) view(lesson, R.id.edit_title)).setText("Lesson two");
        ((EditText) view(lesson, R.id.edit_content)).setText("Read it aloud.");
        shadowOf(lesson).clickMenuItem(R.id.action_confirm);
        AppTest.waitFor(lesson::isFinishing, 20000);
        // Handing back the editor's result reloads the course page, which then shows three pages.
        shadowOf(page).receiveResult(add, shadowOf(lesson).getResultCode(), null);
        AppTest.waitFor(() -> pages(page, R.id.study_page) == 3, 20000);
        assertEquals("第2课", ((TextView) lessonStart(page, 1)).getText().toString());
        menu(page, R.id.action_edit);
        Intent edit = next(UiEditSubject.class);
        UiEditSubject ui2 = AppTest.start(UiEditSubject.class, edit);
        assertEquals("Old title", ((EditText) view(ui2, R.id.edit_title)).getText().toString());
        ((EditText) view(ui2, R.id.edit_title)).setText("New title");
        shadowOf(ui2).clickMenuItem(R.id.action_confirm);
        AppTest.waitFor(ui2::isFinishing, 20000);
        assertTrue(ShadowToast.showedToast("编辑成功，请等待管理审核！"));
        // The server holds the new title before the course page is told about it.
        assertTrue(servers.post("/subject/view3", null, "subjectId", id).contains("New title"));
        shadowOf(page).receiveResult(edit, shadowOf(ui2).getResultCode(), null);
        AppTest.waitFor(() -> "New title".equals(((TextView) view(page, R.id.header_title)).getText().toString()), 20000);
        menu(page, R.id.action_show);
        Intent show = next(UiEditShow.class);
        assertEquals("subject " + id + " New title", show.getStringExtra("showType") + " "
                + show.getStringExtra("showTarget") + " " + show.getStringExtra("showTitle"));
        menu(page, R.id.action_delete);
        AppTest.waitFor(page::isFinishing, 20000);
        assertTrue(ShadowToast.showedToast("成功删除"));
        // Afterwards the server answers view3 for this id with code 10003.
        assertTrue(servers.post("/subject/view3", null, "subjectId", id).contains("10003"));
    }

    @Test
    public void courseSettingsMoveTheLessonAndSetDailyReminders() throws Exception {
        Customer ann = AppTest.login(servers, "ann");
        AppTest.start(UiMain.class, new Intent()); // the launcher's home: ann's courses are kept in her table
        String id = courseWithLessons(ann.getSid(), "Morning talk", "0");
        TextView settings = view(open("Morning talk").get(), R.id.header_button);
        // For the course's owner the header button is the settings button.
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        Intent open = next(UiSetSubject.class);
        // The settings screen is told that the course has two lessons.
        assertEquals(2, open.getIntExtra("lessonCount", 0));
        UiSetSubject ui = AppTest.start(UiSetSubject.class, open);
        AlarmManager am = (AlarmManager) ui.getSystemService(Context.ALARM_SERVICE);
        ((EditText) view(ui, R.id.alert_time2)).setText("7:30");
        ((EditText) view(ui, R.id.alert_text2)).setText("Read aloud");
        ui.findViewById(R.id.button_alert2).performClick();
        // An hour written with one digit is rejected.
        assertEquals("时间格式不正确", toast());
        ((EditText) view(ui, R.id.alert_time2)).setText("07:30");
        ui.findViewById(R.id.button_alert2).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // A daily RTC_WAKEUP alarm: 86400000 ms is 24 hours, with the first one at 7:30 local
        // time.
        assertEquals(AlarmManager.RTC_WAKEUP + " 86400000 7:30", alarm.getType() + " " + alarm.getIntervalMs() + " "
                + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fire.getComponent().getClassName());
        assertEquals(id + " Morning talk Read aloud", fire.getStringExtra("subjectId") + " "
                + fire.getStringExtra("subjectTitle") + " " + fire.getStringExtra("message"));
        AppTest.reset(); // it fires into a new process: nobody is logged in,
        new SubjectDao(ui, "subject"); // and the course table has its first name (UiMain has not run)
        // Sending the saved PendingIntent does what AlarmManager would do at the set time.
        alarm.operation.send();
        AppTest.settle(100); // the system delivers it to AlarmReceiver
        UiSubject course = Robolectric.buildActivity(UiSubject.class, next(UiSubject.class)).setup().get();
        // The reminder's message appears in a dialog on the course page the alarm opened.
        assertEquals("Read aloud", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        AppTest.waitFor(() -> pages(course, R.id.study_page) == 3, 20000);
        // The button now cancels, and pressing it removes the scheduled alarm.
        assertEquals("取消", ((TextView) view(ui, R.id.button_alert2)).getText().toString());
        ui.findViewById(R.id.button_alert2).performClick();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        ((EditText) view(ui, R.id.alert_time2)).setText("00:00"); // already past today: the first is tomorrow's
        ui.findViewById(R.id.button_alert2).performClick();
        assertTrue(shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        // After button_next the server's record of the course reads lesson 1.
        ui.findViewById(R.id.button_next).performClick();
        AppTest.waitFor(ui::isFinishing, 20000);
        assertTrue(servers.post("/subject/view3", null, "subjectId", id).contains("\"lesson\":\"1\""));
    }

    @Test
    public void courseMembersAreListed() throws Exception {
        servers.api.staff("rita", 11);
        Customer ann = AppTest.login(servers, "ann");
        String id = courseWithLessons(ann.getSid(), "Club talk", "0");
        servers.post("/subject/check", someone("rita"), "subjectId", id);
        // bob joins through the API, so he is expected in the member list.
        servers.post("/subject/addMember2", someone("bob"), "subjectId", id, "level", "0");
        open("Club talk").get().findViewById(R.id.header_member).performClick();
        Intent members = next(UiMembers.class);
        assertEquals(id, members.getStringExtra("subject"));
        UiMembers ui = AppTest.start(UiMembers.class, members);
        AppTest.waitFor(() -> shows(ui, "bob"), 20000);
    }

    @Test
    public void myCoursesOnMyPage() throws Exception {
        Customer ann = AppTest.login(servers, "ann");
        courseWithLessons(ann.getSid(), "My talk", "0");
        UiUser page = AppTest.start(UiUser.class, new Intent().putExtra("customer", Integer.parseInt(ann.getId())));
        ListView list = view(page, R.id.app_story_list_view2); // under the profile header, off screen
        // A count of 2 means the profile header at position 0 and the course at position 1.
        AppTest.waitFor(() -> list.getCount() == 2 && "My talk".equals(((Subject) list.getItemAtPosition(1)).getTitle()), 20000);
    }
}
