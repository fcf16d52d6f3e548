/*
 * Robolectric tests that drive the app's start, guide, login, registration, language and grade,
 * account, cache-cleaning and face screens against the HTTP and socket servers that the Servers
 * rule starts fresh for each test. Each test seeds server state with servers.post or a multipart
 * upload, starts activities through AppTest.start, and reads what they launched from
 * AppTest.nextStarted or the shadow's started-for-result queue. It then checks toasts, shared
 * preferences and the server's own replies. The main looper is advanced by hand (idleFor, idle,
 * AppTest.settle) before timed launches and posted work are checked.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.ui.UiClean;
import com.qualalio.gongyiguo.ui.UiCustomer;
import com.qualalio.gongyiguo.ui.UiGuide;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiMain;
import com.qualalio.gongyiguo.ui.UiRegister;
import com.qualalio.gongyiguo.ui.UiSelectGrade;
import com.qualalio.gongyiguo.ui.UiSelectLanguage;
import com.qualalio.gongyiguo.ui.UiSetFace;
import com.qualalio.gongyiguo.ui.UiSplash;
import com.qualalio.gongyiguo.ui.UiStart;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Start, log in/out, register, language and grade, my account (J1, J2, J3, J4, J16). */
@RunWith(RobolectricTestRunner.class)
public class StartAccountTest {
    /**
     * Before each test this calls AppTest.reset(), starts both servers on loopback and free ports,
     * and points the gongyiguo.* system properties at them. After the test it stops both servers,
     * so no test sees another's accounts.
     */
    @Rule
    public final Servers servers = new Servers();

    /**
     * The Robolectric application the activities run in, used here for string resources and for
     * reading the same shared-preference files the screens write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * UiStart should launch UiMain and UiSplash should launch UiLogin, each only after main-looper
     * time has been advanced, and each should finish itself.
     */
    @Test
    public void startScreensRoute() throws Exception {
        UiStart start = AppTest.start(UiStart.class, new Intent());
        assertTrue(AppScreen.visibleTexts(start).contains(app.getString(R.string.app_name)));
        // The intent to UiMain is checked only after 800 ms of looper time, so the launch has to
        // be due within that window.
        idleFor(800);
        assertEquals(UiMain.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());

        UiSplash splash = AppTest.start(UiSplash.class, new Intent());
        assertTrue(AppScreen.visibleTexts(splash).contains(app.getString(R.string.app_name)));
        // The splash gets a longer window, 3000 ms, before its UiLogin launch is checked.
        idleFor(3000);
        assertEquals(UiLogin.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * The guide's start count is kept in first_pref under GuideCount_ plus the version code. In
     * this run the first and third starts show the pager, the second finishes at once, and a
     * stored count of 12 also finishes at once.
     */
    @Test
    public void guideShowsTwoPagesOnEvenCountsThenMain() throws Exception {
        UiGuide guide = AppTest.start(UiGuide.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.guidepager);
        LinearLayout dots = guide.findViewById(R.id.dots);
        // The disabled dot marks the current page: dot 0 on page 0, then dot 1 on page 1 with dot
        // 0 enabled again.
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        // A negative dx moves the finger leftward, which pages forward.
        drag(pager, -200); // swipe onto the last page: the guide stays
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertNull(AppTest.nextStarted());
        // Only a drag that starts on the last page leaves, so the count after the first drag shows
        // nothing was started.
        drag(pager, -200); // a further drag on the last page leaves
        assertEquals(UiMain.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Each AppTest.start bumps the stored count, so this second start skips the pager and
        // launches the next screen straight away.
        UiGuide second = AppTest.start(UiGuide.class, new Intent()); // count 1: straight on
        assertTrue(second.isFinishing());
        assertNotNull(AppTest.nextStarted());
        assertFalse(AppTest.start(UiGuide.class, new Intent()).isFinishing()); // count 2: shown again
        // commit() writes synchronously, so the next start reads the value 12.
        app.getSharedPreferences("first_pref", 0).edit().putInt("GuideCount_" + BaseApp.versionCode, 12).commit();
        assertTrue(AppTest.start(UiGuide.class, new Intent()).isFinishing());
    }

    @Test
    public void loginRefusesEmptyAndWrongThenRemembers() throws Exception {
        // The account exists only on the server; the login screen must fetch it there.
        servers.post("/index/register", null, "name", "ann", "pass", "pw", "longname", "Ann");
        UiLogin login = AppTest.start(UiLogin.class, new Intent());
        login.findViewById(R.id.app_login_btn_goregister).performClick();
        assertEquals(UiRegister.class.getName(), AppTest.nextStarted().getComponent().getClassName());
        type(login, R.id.app_login_edit_name, "Ann");
        // With an empty password the refusal toast is shown synchronously, before any request, so
        // no wait is needed.
        login.findViewById(R.id.app_login_btn_submit).performClick();
        assertEquals("输入用户名和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.app_login_edit_pass, "bad");
        login.findViewById(R.id.app_login_btn_submit).performClick();
        // A wrong password is rejected by the server, so the toast arrives asynchronously and is
        // given up to 5000 ms.
        AppTest.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(CustomerHelper.isLogin());
        type(login, R.id.app_login_edit_pass, "pw");
        login.findViewById(R.id.app_login_btn_submit).performClick();
        // On success the app writes username, password and numeric customer id to the gongyiguo
        // prefs and a row to the local customer table. Both are checked below.
        AppTest.waitFor(CustomerHelper::isLogin, 5000);
        Intent main = AppTest.nextStarted();
        assertEquals(UiMain.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("gongyiguo", 0);
        assertEquals("ann", prefs.getString("username", null));
        assertEquals("pw", prefs.getString("password", null));
        assertEquals(Integer.parseInt(Customer.getInstance().getId()), prefs.getInt("customer", 0));
        assertNotNull(new CustomerDao(app).findByNameAndPass("ann", "pw"));

        // remember-me off keeps the name only: the next start asks for the login again
        UiLogin again = AppTest.start(UiLogin.class, new Intent());
        // A new login screen is prefilled from the saved prefs, password included.
        assertEquals("pw", ((EditText) again.findViewById(R.id.app_login_edit_pass)).getText().toString());
        ((CheckBox) again.findViewById(R.id.app_login_check_remember)).setChecked(false);
        // Unchecking clears the password at once to an empty string, not to a missing key, so null
        // would fail this check.
        assertEquals("", prefs.getString("password", null));
        // AppTest.reset() drops the in-memory login, so the next UiMain start sees no customer.
        // With no saved password it must send the user to UiLogin for a result.
        AppTest.reset();
        UiMain home = AppTest.start(UiMain.class, new Intent());
        assertFalse(CustomerHelper.isLogin());
        assertEquals(UiLogin.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent
                .getComponent().getClassName());
    }

    /**
     * Only the name and password are put in prefs. UiMain must log in with them through the
     * server, then later without it from the local customer row.
     */
    @Test
    public void autoLoginFromPrefsThroughServerThenLocalTable() throws Exception {
        servers.post("/index/register", null, "name", "cid", "pass", "pw2", "longname", "Cid");
        app.getSharedPreferences("gongyiguo", 0).edit().putString("username", "cid").putString("password", "pw2").commit();
        AppTest.start(UiMain.class, new Intent());
        AppTest.waitFor(CustomerHelper::isLogin, 5000);
        assertEquals("cid", Customer.getInstance().getName());
        System.setProperty("gongyiguo.api", "http://127.0.0.1:9"); // no server: the saved customer is found locally
        // The second start is checked with no wait, right after AppTest.start, so the login must
        // not depend on the unreachable API.
        AppTest.reset();
        AppTest.start(UiMain.class, new Intent());
        assertTrue(CustomerHelper.isLogin());
        assertEquals("cid", Customer.getInstance().getName());
    }

    @Test
    public void registerShowsCountRefusesExistingNameThenLogsIn() throws Exception {
        // Registering this phone number first makes the member count read 1 and makes the later
        // attempt with the same number collide.
        servers.post("/index/register", null, "name", "13800000000", "pass", "pw", "longname", "Dee");
        UiRegister reg = AppTest.start(UiRegister.class, new Intent());
        TextView count = reg.findViewById(R.id.app_member_count);
        // The member count line is filled from the server, so it is awaited rather than read at
        // once.
        AppTest.waitFor(() -> count.getText().toString().equals("目前有1人注册"), 5000);
        type(reg, R.id.app_login_edit_name, "13800000000");
        type(reg, R.id.app_login_edit_pass, "pw");
        reg.findViewById(R.id.app_login_btn_register).performClick();
        // With the long name empty the register button is refused locally, with a toast and no
        // request.
        assertEquals("手机号、密码或名称不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.app_login_edit_longname, "Eve");
        reg.findViewById(R.id.app_login_btn_register).performClick();
        // The duplicate number is refused by the server with msg_user_exist, and the customer
        // stays logged out.
        AppTest.waitFor(() -> app.getString(R.string.msg_user_exist).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(CustomerHelper.isLogin());
        // A fresh number registers and logs straight in. UiMain is started with
        // FLAG_ACTIVITY_CLEAR_TASK and the new name is saved as username.
        type(reg, R.id.app_login_edit_name, "13900000000");
        reg.findViewById(R.id.app_login_btn_register).performClick();
        AppTest.waitFor(CustomerHelper::isLogin, 5000);
        assertEquals("Eve", Customer.getInstance().getLongName());
        Intent main = AppTest.nextStarted();
        assertEquals(UiMain.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("13900000000", app.getSharedPreferences("gongyiguo", 0).getString("username", null));
    }

    @Test
    public void languageAndGradeAreSetOnServer() throws Exception {
        // While logged out, the home menu's language item only shows a toast and starts nothing.
        shadowOf(AppTest.start(MainActivity.class, new Intent())).clickMenuItem(R.id.action_selectlang);
        assertEquals("先登录才能选择其它语言", ShadowToast.getTextOfLatestToast());
        AppTest.login(servers, "fay");
        UiSelectLanguage lang = AppTest.start(UiSelectLanguage.class, new Intent());
        // Grid position 1 gives the value 2 both in Customer.getLang() and in the language_choice
        // int "lang". The screen finishes once the server has replied.
        clickItem(lang.findViewById(R.id.imageGrid), 1);
        AppTest.waitFor(lang::isFinishing, 5000);
        assertEquals("2", Customer.getInstance().getLang());
        assertEquals(2, app.getSharedPreferences("language_choice", 0).getInt("lang", 0));

        UiSelectGrade grade = AppTest.start(UiSelectGrade.class, new Intent());
        // The grade grid maps the same way here: position 1 saves level "2".
        clickItem(grade.findViewById(R.id.imageGrid), 1);
        AppTest.waitFor(grade::isFinishing, 5000);
        assertEquals("2", Customer.getInstance().getLevel());

        // my account -> 等级 -> a grade row: saved on the server and the home screen restarts
        UiCustomer account = AppTest.start(UiCustomer.class, new Intent().putExtra("customer",
                Integer.parseInt(Customer.getInstance().getId())));
        // Row 2 of the account list swaps in the grade rows, which include "4级"; the next
        // clickItem taps that new list.
        clickItem(account, 2);
        assertTrue(AppScreen.visibleTexts(account).contains("4级"));
        // Row 4 of the grade list saves level "4". The account screen finishes and UiMain is
        // launched. The customerView reply below confirms the server stored it.
        clickItem(account, 4);
        AppTest.waitFor(account::isFinishing, 5000);
        assertEquals("4", Customer.getInstance().getLevel());
        Intent main = AppTest.nextStarted();
        assertEquals(UiMain.class.getName(), main.getComponent().getClassName());
        assertTrue(servers.post("/customer/customerView", null, "customerId", Customer.getInstance().getId())
                .contains("\"level\":\"4\""));

        // the home menu: choose a language (logged in only), English/Chinese items
        MainActivity home = AppTest.start(MainActivity.class, new Intent());
        // Now logged in, the same menu item opens UiSelectLanguage for a result instead of
        // refusing.
        shadowOf(home).clickMenuItem(R.id.action_selectlang);
        assertEquals(UiSelectLanguage.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent
                .getComponent().getClassName());
        // Choosing English stores applang "en", finishes the activity and queues a MainActivity
        // restart, which is started next with that intent.
        shadowOf(home).clickMenuItem(R.id.action_english);
        assertEquals("en", app.getSharedPreferences("language_choice", 0).getString("applang", null));
        assertTrue(home.isFinishing());
        Intent restart = AppTest.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted activity runs with the English locale, so its title, menu, tabs and notice
        // list use English strings.
        MainActivity english = AppTest.start(MainActivity.class, restart); // title, menu, tabs, notice list
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        assertTrue(AppScreen.visibleTexts(english).containsAll(Arrays.asList("Sample Class", "Share", "Notices", "Free courses")));
        // Chinese stores applang "cn" and restarts the same way, bringing the Chinese strings
        // back.
        shadowOf(english).clickMenuItem(R.id.action_chinese);
        MainActivity chinese = AppTest.start(MainActivity.class, AppTest.nextStarted());
        assertTrue(AppScreen.visibleTexts(chinese).containsAll(Arrays.asList("示例课堂", "分享", "通知", "免费课程")));
        assertEquals("cn", app.getSharedPreferences("language_choice", 0).getString("applang", null));
    }

    @Test
    public void myAccountPaymentSettingsAndLogout() throws Exception {
        // A type 4 upload with version 1 is what the later update check compares against.
        upload("/index/publish?typeId=4&version=1", "app.apk"); // the operator's update: not newer than the app
        AppTest.login(servers, "gus");
        // Tapping the face on the home screen starts UiCustomer. That queued intent is then used
        // to start it, so its extras come from UiMain.
        AppTest.start(UiMain.class, new Intent()).findViewById(R.id.user_face).performClick();
        UiCustomer account = AppTest.start(UiCustomer.class, AppTest.nextStarted());
        assertTrue(AppScreen.visibleTexts(account).contains("gus"));
        // The long name opens the text editor with action 2003, the same code UiUser uses for
        // editing the long name.
        account.findViewById(R.id.user_longname).performClick();
        assertEquals(2003, AppTest.nextStarted().getIntExtra("action", 0));
        clickItem(account, 3); // 语言
        assertEquals(UiSelectLanguage.class.getName(), startedForResult(account).intent.getComponent().getClassName());

        // This tap replaces the list with the payment options; the following clickItem taps among
        // those options.
        clickItem(account, 1); // 充值: the options, no payment is taken
        assertTrue(AppScreen.visibleTexts(account).containsAll(Arrays.asList("包月会员", "年度会员")));
        clickItem(account, 1);
        assertEquals("请阅读下面的说明文字", ShadowToast.getTextOfLatestToast());
        // Coin stays "0" because choosing an option only shows the reading prompt.
        assertEquals("0", Customer.getInstance().getCoin());
        // Popping the back stack returns the account's main list, so the row numbers below index
        // that list again.
        account.getSupportFragmentManager().popBackStackImmediate();

        clickItem(account, 4); // 设置
        clickItem(account, 1); // 检查更新: the published version is not newer
        AppTest.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
        clickItem(account, 3); // 清理缓存
        assertEquals(UiClean.class.getName(), startedForResult(account).intent.getComponent().getClassName());
        clickItem(account, 2); // 重新登录: a failed login there logs out
        ShadowActivity.IntentForResult relogin = startedForResult(account);
        // Re-login is requested with code 3005, and its intent is reused to start UiLogin so the
        // saved name is prefilled.
        assertEquals(3005, relogin.requestCode);
        UiLogin login = AppTest.start(UiLogin.class, relogin.intent);
        assertEquals("gus", ((EditText) login.findViewById(R.id.app_login_edit_name)).getText().toString());
        type(login, R.id.app_login_edit_pass, "wrong");
        login.findViewById(R.id.app_login_btn_submit).performClick();
        // The failed attempt on that screen logs the customer out, so the wait is for isLogin to
        // turn false.
        AppTest.waitFor(() -> !CustomerHelper.isLogin(), 5000);
    }

    /** J16: another customer's account screen shows their profile; the logged-in customer stays who logged in. */
    @Test
    public void anotherCustomersAccountKeepsMyLogin() throws Exception {
        String hal = AppTest.login(servers, "hal").getId(); // hal used this phone before: his profile is stored
        // The sign text is set on the server with the first customer's session. The account screen
        // can only learn it by asking the server for that customer id.
        servers.post("/customer/edit", Customer.getInstance().getSid(), "key", "sign", "val", "Hello from Hal");
        AppTest.reset(); // the app starts again
        AppTest.login(servers, "gus");
        UiCustomer account = AppTest.start(UiCustomer.class, new Intent().putExtra("customer", Integer.parseInt(hal)));
        AppTest.waitFor(() -> AppScreen.visibleTexts(account).contains("Hello from Hal"), 5000);
        // Opening someone else's account must not replace Customer.getInstance().
        assertEquals("gus", Customer.getInstance().getName());
    }

    @Test
    public void cleanClearsCachesAndRecords() throws Exception {
        // Each file gets 2048 zero bytes and missing parent directories are created, so the screen
        // has real files to remove.
        File image = write(StoragePaths.IMAGES_DIR + "/a.jpg");
        File record = write(StoragePaths.RECORD_DIR + "/r.m4a");
        // The draft adds both a temp_records row with study id 9 and its audio file.
        File draft = StudyPeopleTest.draft(Customer.getInstance(), "9", "1", "d.m4a", "5"); // an unsent recording
        UiClean keep = AppTest.start(UiClean.class, new Intent());
        // Cancel returns RESULT_CANCELED and leaves every file in place.
        keep.findViewById(R.id.clean_button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keep).getResultCode());
        assertTrue(image.exists() && record.exists());
        UiClean clean = AppTest.start(UiClean.class, new Intent());
        // OK returns RESULT_OK after deleting the cache and record files and the draft together
        // with its temp_records row. The images directory itself is kept.
        clean.findViewById(R.id.clean_button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clean).getResultCode());
        assertFalse(image.exists() || record.exists() || draft.exists());
        assertTrue(new RecordSqlite(app, "temp_records").getRecordsByStudyId("9").isEmpty()); // gone with its file
        assertTrue(new File(StoragePaths.IMAGES_DIR).isDirectory());
    }

    @Test
    public void setFaceFromServerList() throws Exception {
        // A second account uploads face1.png with its own session and sets it as its face, so the
        // server's face list has an entry.
        String other = field(servers.post("/index/register", null, "name", "hal", "pass", "pw", "longname", "Hal"), "sid");
        upload("/input_server.php?sid=" + other, "face1.png");
        servers.post("/customer/edit", other, "key", "face", "val", "face1.png");
        AppTest.login(servers, "ida");
        UiSetFace face = AppTest.start(UiSetFace.class, new Intent());
        // The face grid's adapter is set only after the server list arrives, so clicking before
        // that would fail on a null adapter.
        AppTest.waitFor(() -> ((AdapterView<?>) face.findViewById(R.id.app_face_grid)).getAdapter() != null, 5000);
        // Picking the first face saves it for the logged-in customer. customerView then reports
        // face "1" and a faceurl ending in face1.png.
        clickItem(face.findViewById(R.id.app_face_grid), 0);
        AppTest.waitFor(face::isFinishing, 5000);
        assertEquals("face has changed", ShadowToast.getTextOfLatestToast());
        String view = servers.post("/customer/customerView", null, "customerId", Customer.getInstance().getId());
        assertEquals("1", field(view, "face"));
        assertTrue(field(view, "faceurl").endsWith("face1.png"));
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets the text directly without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes the next activity that a started for result, as recorded by its shadow; it is null
     * once that queue is empty.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Taps a row of the account screen's current list. */
    private static void clickItem(Activity a, int position) throws Exception {
        clickItem(a.findViewById(R.id.customer_config_listview), position);
        // AppTest.settle(200) follows each tap so that work posted by the click runs before the
        // next assertion.
        AppTest.settle(200);
    }

    /**
     * Builds a fresh row for the position with a null convertView, so rows not yet laid out can be
     * tapped. The id passed is the position, not the adapter's item id.
     */
    private static void clickItem(View view, int position) {
        AdapterView<?> list = (AdapterView<?>) view;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs what the click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down at 75% of the width and mid-height, five moves of dx/5 at 10 ms steps, and an
     * up at 60 ms. With width 400 and dx -200 the finger goes from x 300 to 100. Then 2000 ms of
     * looper time let the pager settle.
     */
    private static void drag(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * 0.75f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        idleFor(2000);
    }

    /**
     * Writes 2048 zero bytes, creating missing parent directories first.
     */
    private static File write(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    /** A multipart POST with one file part. */
    private void upload(String pathAndQuery, String fileName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.base + pathAndQuery).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\nDATA\r\n--XyZ--\r\n").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Matches only quoted string values: for {"sid":"k7"} and key sid it returns k7, while an
     * unquoted number gives null. The key goes into the regex unescaped, and only the first match
     * counts.
     */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
