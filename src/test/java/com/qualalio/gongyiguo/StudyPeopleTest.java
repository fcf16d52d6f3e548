/*
 * Robolectric tests, with native graphics, for user pages and their tabs, the study and show
 * editors, recording drafts, the practice chart, and the ranking list, run against fresh per-test
 * servers. Each test builds state by posting forms or multipart bodies straight to the API server,
 * or by writing drafts into temp_records. It then drives the screens and reads the outcome back
 * from listMyStudy, customerView or the record lists. The helpers find on-screen rows by their
 * text, build options menus through RoboMenu, pull ids and sessions out of JSON with regexes, and
 * create image and audio files. Native graphics lets the chart test read real pixels from a drawn
 * bitmap.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.dialog.RecordTimeDialog;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.ui.UiEditShow;
import com.qualalio.gongyiguo.ui.UiEditStudy;
import com.qualalio.gongyiguo.ui.UiEditText;
import com.qualalio.gongyiguo.ui.UiReader;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.ui.UiUser;
import com.xiaomi.mipush.sdk.MiPushClient;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** J11 study lists and editors, J14 records and the practice chart, J15 a user's page, J17 members. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyPeopleTest {
    /**
     * Starts empty API and socket servers per test and points the app's settings at them.
     */
    @Rule
    public final Servers servers = new Servers();

    /** A phone with free storage (ImageCache.saveBitmap checks it). */
    @Before
    @After
    public void reset() {
        // Registers 100000 total, free and available blocks for external storage both before and
        // after each test, so the free-space check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** J15: another user's page: profile (not editable), follow (then listed among their fans), private chat. */
    @Test
    public void userPageFollowsAndOpensChat() throws Exception {
        // Logs in one customer, then registers a second without logging in, so the page shown
        // belongs to someone else.
        Customer me = AppTest.login(servers, "alice");
        String bob = id(register("bob"));
        UiUser ui = page(bob);
        // Another user's page has three tabs; one's own page has six.
        assertEquals(3, ui.getSupportActionBar().getTabCount());
        AppTest.waitFor(() -> shows(ui, "bob_long"), 5000);
        // No click listener on the long name means it cannot be edited from this page.
        assertFalse(ui.findViewById(R.id.user_longname).hasOnClickListeners());
        menu(ui, R.id.action_favor);
        AppTest.waitFor(() -> "成功关注了TA".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Tab 2 lists that user's fans. After the follow, the logged-in customer's long name must
        // appear there.
        ui.getSupportActionBar().setSelectedNavigationItem(2);
        AppTest.waitFor(() -> shows(ui, me.getLongName()), 5000);
        menu(ui, R.id.action_chat);
        AppTest.waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Chat creation starts UiStudy with the new study's id. The server must list that study
        // under the other user with them as target.
        String chat = started(UiStudy.class).getStringExtra("studyId");
        String json = servers.post("/study/listMyStudy", null, "customerId", bob);
        assertTrue(json, json.contains("\"id\":\"" + chat + "\"") && json.contains("\"target\":\"" + bob + "\""));
    }

    /** J15: a visitor (not logged in, so no header image) taps 私聊 on a user's page: the page stays, no chat is made. */
    @Test
    public void visitorTapsChatOnAUserPage() throws Exception {
        UiUser ui = page(id(register("bob")));
        AppTest.waitFor(() -> shows(ui, "bob_long"), 5000);
        menu(ui, R.id.action_chat);
        // Nothing is awaited from the server; 300 ms of settling only gives a wrongly made chat
        // time to show its success toast.
        AppTest.settle(300);
        assertFalse(ui.isFinishing() || "创建成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J15: one's own page: six tabs, the long name edited through UiEditText, a new face and a header image from the
     * gallery uploaded. */
    @Test
    public void ownPageEditsNameAndUploadsFace() throws Exception {
        Customer me = AppTest.login(servers, "alice");
        UiUser ui = page(me.getId());
        assertEquals(6, ui.getSupportActionBar().getTabCount());
        AppTest.waitFor(() -> shows(ui, "alice"), 5000);
        ui.findViewById(R.id.user_longname).performClick();
        // The long name opens UiEditText with action 2003; submitting sends the new name, which
        // customerView must then return.
        Intent edit = started(UiEditText.class);
        assertEquals(2003, edit.getIntExtra("action", 0));
        UiEditText editor = AppTest.start(UiEditText.class, edit);
        ((EditText) editor.findViewById(R.id.app_edit_text)).setText("Alice Liddell");
        editor.findViewById(R.id.app_edit_submit).performClick();
        AppTest.waitFor(() -> profile(me).contains("Alice Liddell"), 5000);

        ui.findViewById(R.id.user_face).performClick();
        // Item 0 of the chooser leads to an ACTION_PICK launch. Its result here carries a 40x30
        // bitmap in the "data" extra, not a URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = AppTest.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        // The uploaded face is stored under /files/ with a name starting with the customer id and
        // an underscore. The upload is given up to 8 s.
        AppTest.waitFor(() -> profile(me).contains("/files/" + me.getId() + "_"), 8000);

        ui.findViewById(R.id.fragment_header).findViewById(R.id.header_image).performClick(); // a gallery gives a URI
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        // The picked file URI is read, uploaded and saved as headimage, an absolute URL under the
        // API base.
        shadowOf(ui).receiveResult(AppTest.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppTest.waitFor(() -> profile(me).contains("\"headimage\":\"" + servers.api.base + "/files/"), 8000);
    }

    /** J17: the home screen's ranking tab lists members, a row opens that member's page, its 发布 publishes a
     * free study; my focus tab lists whom I follow. */
    @Test
    public void rankingListsMembersAndOpensTheirPage() throws Exception {
        // The other member registers first so the ranking on tab 2 has a row to show and tap.
        String bob = id(register("bob"));
        Customer me = AppTest.login(servers, "alice");
        MainActivity home = AppTest.start(MainActivity.class, new Intent());
        home.getSupportActionBar().setSelectedNavigationItem(2);
        AppTest.waitFor(() -> shows(home, "bob_long"), 5000);
        assertTrue(shows(home, "奋斗排行榜(日练习)"));
        click(list(home, R.id.list_view), "bob_long");
        // The row opens UiUser with that member's id as the int extra "customer".
        assertEquals(Integer.parseInt(bob), started(UiUser.class).getIntExtra("customer", 0));
        // The home menu's add item starts UiEditStudy. Confirming with a title and content
        // publishes a study the server then lists under this customer.
        menu(home, R.id.action_add);
        UiEditStudy editor = AppTest.start(UiEditStudy.class, started(UiEditStudy.class));
        ((EditText) editor.findViewById(R.id.edit_title)).setText("Hello all");
        ((EditText) editor.findViewById(R.id.edit_content)).setText("My first day.");
        menu(editor, R.id.action_confirm);
        AppTest.waitFor(editor::isFinishing, 5000);
        String studies = servers.post("/study/listMyStudy", null, "customerId", me.getId());
        assertTrue(studies.contains("\"title\":\"Hello all\""));
        // The extracted id is the first in the list, which here holds only the one new study. A
        // push topic named title_ plus that id must be subscribed.
        assertTrue(MiPushClient.getAllTopic(editor).contains("title_" + id(studies))); // its notices reach me
        // The follow is made directly on the server; tab 1 of one's own page must then list the
        // followed member.
        servers.post("/customer/fansAdd", me.getSid(), "customerId", bob);
        UiUser mine = page(me.getId());
        mine.getSupportActionBar().setSelectedNavigationItem(1);
        AppTest.waitFor(() -> shows(mine, "bob_long"), 5000);
    }

    /** J17: the ranking shows a member's face; a row reused for a member without one shows none. */
    @Test
    public void rankingRowWithoutFaceShowsNone() throws Exception {
        CharityBlogTest.withFace(servers, "bob");
        register("carol");
        AppTest.login(servers, "alice");
        MainActivity home = AppTest.start(MainActivity.class, new Intent());
        home.getSupportActionBar().setSelectedNavigationItem(2);
        AppTest.waitFor(() -> shows(home, "carol_long"), 5000);
        ListView list = list(home, R.id.list_view);
        // Waits for the face image to arrive, then rebinds this same row view for the faceless
        // member's position. The adapter must clear the old drawable on reuse.
        View bob = row(list, "bob");
        ImageView face = bob.findViewById(R.id.customer_face);
        AppTest.waitFor(() -> face.getDrawable() != null, 10000);
        list.getAdapter().getView(list.getPositionForView(row(list, "carol_long")), bob, list);
        assertNull(face.getDrawable());
    }

    /** J11: the chat tab's menu opens UiEditStudy (text needed); a picked, cropped image is uploaded, the
     * study published and listed; a row opens the reader. */
    @Test
    public void publishesStudyWithImageAndListsIt() throws Exception {
        Customer me = AppTest.login(servers, "alice");
        UiUser ui = page(me.getId());
        // Tab 3 holds the studies, and its menu offers the add-study item.
        ui.getSupportActionBar().setSelectedNavigationItem(3);
        AppTest.settle(300);
        menu(ui, R.id.action_add_study);
        Intent add = started(UiEditStudy.class);
        UiEditStudy editor = AppTest.start(UiEditStudy.class, add);
        ((EditText) editor.findViewById(R.id.edit_title)).setText("My walk");
        menu(editor, R.id.action_confirm);
        // A title without content text is refused locally with a toast, before any upload.
        assertEquals("为了别人更好了解，必须要有文字说明", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edit_content)).setText("I walked to the sea.");
        editor.findViewById(R.id.upload_imageview).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = AppTest.nextStarted();
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the pick the app launches a crop intent with an EXTRA_OUTPUT URI. The test writes
        // a JPEG at that path and returns it, and the app uploads that file.
        Intent crop = AppTest.nextStarted();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()));
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        AppTest.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 8000);
        menu(editor, R.id.action_confirm);
        AppTest.waitFor(editor::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String mine = servers.post("/study/listMyStudy", null, "customerId", me.getId());
        // The study stores the cropped file's name in "images", so the name must match the crop
        // output exactly.
        assertTrue(mine, mine.contains("\"images\":\"" + new File(out.getPath()).getName() + "\""));

        // Delivering the add result makes the tab reload and show the new study, whose row opens
        // UiReader.
        shadowOf(ui).receiveResult(add, Activity.RESULT_OK, new Intent());
        AppTest.waitFor(() -> shows(ui, "My walk"), 5000);
        click(list(ui, R.id.app_story_list_view2), "My walk");
        assertNotNull(started(UiReader.class).getStringExtra("studyId"));
    }

    /** J11: UiEditStudy with an existing study's id edits it (/study/edit2) instead of creating one. */
    @Test
    public void editsAnExistingStudy() throws Exception {
        Customer me = AppTest.login(servers, "alice");
        String study = study(me, "Old");
        // Action 2001 with an existing studyId puts the editor in edit mode, prefilling the title
        // from "studyTitle".
        UiEditStudy editor = AppTest.start(UiEditStudy.class, new Intent().putExtra("action", 2001).putExtra("level", "1")
                .putExtra("subjectId", "0").putExtra("studyId", study).putExtra("studyTitle", "Old").putExtra("studyText", "d"));
        assertEquals("Old", ((TextView) editor.findViewById(R.id.edit_title)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_title)).setText("New");
        menu(editor, R.id.action_confirm);
        AppTest.waitFor(editor::isFinishing, 5000);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        String mine = servers.post("/study/listMyStudy", null, "customerId", me.getId());
        // Editing replaces the title in place: the list must have New and no longer Old.
        assertTrue(mine, mine.contains("\"title\":\"New\"") && !mine.contains("\"title\":\"Old\""));
    }

    /** J11: a show made in UiEditShow (image needed; picked, cropped, uploaded) becomes the study list's banner. */
    @Test
    public void publishesShowThatBecomesTheBanner() throws Exception {
        Customer me = AppTest.login(servers, "alice");
        UiEditShow editor = AppTest.start(UiEditShow.class, new Intent().putExtra("showType", "subject")
                .putExtra("showTarget", "7").putExtra("showTitle", "Sea course"));
        // A show without an image is refused with a toast before anything is sent.
        menu(editor, R.id.action_confirm);
        assertEquals("需要选择图片", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.upload_imageview).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = AppTest.nextStarted();
        // The picked content URI is never read here. The crop result's "data" bitmap is what gets
        // uploaded.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = AppTest.nextStarted();
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        System.setProperty("gongyiguo.api", "http://127.0.0.1:1"); // no network: the upload fails
        MenuItem confirm = menu(editor, R.id.action_confirm);
        // The failed upload leaves the confirm item enabled and the editor open.
        AppTest.waitFor(() -> ShadowToast.showedToast("下载出错：网络错误!"), 8000);
        assertTrue(confirm.isEnabled()); // so it can be sent again
        System.setProperty("gongyiguo.api", servers.api.base);
        menu(editor, R.id.action_confirm);
        AppTest.waitFor(editor::isFinishing, 8000);

        UiUser ui = page(me.getId());
        ui.getSupportActionBar().setSelectedNavigationItem(3);
        // The new show becomes the study tab's banner. Its title opens UiSubject with the show's
        // target, 7, as "subject".
        AppTest.waitFor(() -> shows(ui, "Sea course"), 5000);
        ui.findViewById(R.id.header_title).performClick();
        assertEquals("7", started(UiSubject.class).getStringExtra("subject"));
    }

    /** J14: my records: a draft is deleted (its file too), another uploaded and then shared; the chart shows today. */
    @Test
    public void draftsAreDeletedUploadedAndShared() throws Exception {
        // With this call the upload goes through; without it the same upload is refused, as
        // draftUploadNeedsAPaidMember shows.
        servers.api.staff("alice", 20);
        Customer me = graded("alice");
        String study = study(me, "Sea");
        // Two drafts of 600 and 60 seconds for one study; only the 600-second one is uploaded
        // later.
        File kept = draft(me, study, "1001", "keep.m4a", "600");
        File dropped = draft(me, study, "1002", "drop.m4a", "60");
        UiUser ui = page(me.getId());
        ui.getSupportActionBar().setSelectedNavigationItem(5);
        ListView list = list(ui, R.id.app_story_list_view2);
        // Three children: the header row plus the two drafts.
        assertEquals(3, list.getCount());
        row(list, "drop.m4a").findViewById(R.id.record_delete).performClick();
        AppTest.settle(100);
        assertFalse(dropped.exists());
        assertEquals(2, list.getCount());
        row(list, "keep.m4a").findViewById(R.id.record_upload).performClick();
        // After upload the row count stays 2, because the sent record replaces the draft under its
        // study title. The temp_records rows for this author are gone.
        AppTest.waitFor(() -> list.getCount() == 2 && shows(ui, "Sea"), 8000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("今天总训练时间"));
        assertTrue(new RecordSqlite(ui, "temp_records").getRecordsByAuthor(me.getId()).isEmpty());
        View share = row(list, "Sea").findViewById(R.id.record_share);
        assertTrue(share.isShown());
        share.performClick();
        AppTest.settle(100);
        // Share starts a chooser, and the text to send sits in the wrapped EXTRA_INTENT.
        Intent send = AppTest.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("record?id="));
        row(list, "Sea").findViewById(R.id.record_agree).performClick();
        AppTest.waitFor(() -> servers.post("/record/listByCustomer", null, "author", me.getId()).contains("\"agree\":\"1\""), 5000);

        ui.getSupportActionBar().setSelectedNavigationItem(0);
        AppTest.settle(500);
        ui.findViewById(R.id.user_record).performClick();
        Dialog chart = ShadowDialog.getLatestDialog();
        assertTrue(chart instanceof RecordTimeDialog);
        View line = ((ViewGroup) chart.findViewById(R.id.linearLayout_line)).getChildAt(0);
        // The chart view is measured and laid out at 300x200 by hand, since the dialog is never
        // laid out on screen here, then drawn into a bitmap.
        line.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        line.layout(0, 0, 300, 200);
        Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(drawn));
        // x 290 is inside today's bar at the right edge; y 150 is low enough for the 600-second
        // practice to reach.
        assertTrue(drawn.getPixel(290, 150) != 0); // today's bar (right): drawn
        assertEquals(0, drawn.getPixel(10, 150)); // fourteen days ago (left): no practice
        // Sending the draft did not delete its local audio file.
        assertTrue(kept.exists());
    }

    /** J14: a tap on another draft while one uploads is refused; once the upload is done, that draft can be sent. */
    @Test
    public void otherDraftCanBeSentAfterAnUpload() throws Exception {
        servers.api.staff("alice", 20);
        Customer me = graded("alice");
        String study = study(me, "Sea");
        draft(me, study, "1001", "one.m4a", "60");
        draft(me, study, "1002", "two.m4a", "60");
        UiUser ui = page(me.getId());
        ui.getSupportActionBar().setSelectedNavigationItem(5);
        ListView list = list(ui, R.id.app_story_list_view2);
        row(list, "one.m4a"); // laid out
        View first = list.getChildAt(1), second = list.getChildAt(2); // child 0 is the header
        // The second row's title is read now so the same draft can be found by text after the list
        // reloads.
        String other = ((TextView) second.findViewById(R.id.record_user_title)).getText().toString();
        first.findViewById(R.id.record_upload).performClick();
        // While the first upload runs, any other draft action only shows a toast.
        second.findViewById(R.id.record_delete).performClick();
        assertEquals("上传完成后再操作", ShadowToast.getTextOfLatestToast());
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("今天总训练时间"), 8000); // sent
        assertTrue(row(list, other).findViewById(R.id.record_upload).isEnabled());
        AppTest.settle(1000); // the list's reload and the server's push of the record come in
    }

    /** J14: the upload gate stays: a customer who is not a paying member can't send a draft; it stays a draft. */
    @Test
    public void draftUploadNeedsAPaidMember() throws Exception {
        // No staff call here, so the customer is not a paying member.
        Customer me = graded("alice");
        File kept = draft(me, study(me, "Sea"), "1001", "keep.m4a", "600");
        UiUser ui = page(me.getId());
        ui.getSupportActionBar().setSelectedNavigationItem(5);
        ListView list = list(ui, R.id.app_story_list_view2);
        row(list, "keep.m4a").findViewById(R.id.record_upload).performClick();
        AppTest.settle(500);
        assertEquals("非常抱歉你不是付费用户！", ShadowToast.getTextOfLatestToast());
        assertTrue(kept.exists() && row(list, "keep.m4a").findViewById(R.id.record_upload).isShown());
        // The record never reached the server, and the draft row still offers upload.
        assertFalse(servers.post("/record/listByCustomer", null, "author", me.getId()).contains("keep.m4a"));
    }

    /** J14: the @me tab lists another user's reply to me; a like reaches the server, the reply button opens its room. */
    @Test
    public void repliesToMeAreListedLikedAndOpened() throws Exception {
        String bob = sid(register("bob"));
        Customer me = AppTest.login(servers, "alice");
        String study = study(me, "Sea");
        // The other user posts a record replying to this customer on this customer's study, so it
        // shows on the @me tab (tab 4).
        upload(bob, "studyid", study, "time", "30", "reply", me.getId(), "replyname", "alice");
        UiUser ui = page(me.getId());
        ui.getSupportActionBar().setSelectedNavigationItem(4);
        AppTest.waitFor(() -> shows(ui, "bob_long"), 5000);
        ListView list = list(ui, R.id.app_story_list_view2);
        View like = row(list, "bob_long").findViewById(R.id.record_agree);
        assertTrue(like.isShown());
        like.performClick();
        AppTest.waitFor(() -> servers.post("/record/listByReply", null, "author", me.getId()).contains("\"agree\":\"1\""), 5000);
        // The reply button opens UiStudy for the study the reply was made on.
        row(list, "bob_long").findViewById(R.id.record_reply).performClick();
        AppTest.settle(100);
        assertEquals(study, started(UiStudy.class).getStringExtra("studyId"));
    }

    // ---- helpers ----

    private static UiUser page(String customerId) {
        // Pages are chosen by the int extra "customer", so the id string must parse as an int.
        return AppTest.start(UiUser.class, new Intent().putExtra("customer", Integer.parseInt(customerId)));
    }

    private String register(String name) throws Exception {
        // Returns the raw register JSON; id() and sid() pull fields out of it. The long name is
        // the name plus _long.
        return servers.post("/index/register", null, "name", name, "pass", "pw", "longname", name + "_long", "lang", "1");
    }

    /** Registers name with a grade (level 2), as UiSelectGrade would set it, then logs in through UiLogin. */
    private Customer graded(String name) throws Exception {
        // Registers without a long name, sets grade 2 with the new session, then logs in. For name
        // "x" the page then shows "x" as its long name text.
        servers.post("/index/setLangGrade", sid(servers.post("/index/register", null, "name", name, "pass", "pw")), "grade", "2");
        return AppTest.login(servers, name);
    }

    private String study(Customer me, String title) throws Exception {
        // Creates a level-1 study with the customer's session and returns its id.
        return id(servers.post("/study/create3", me.getSid(), "title", title, "desc", "d", "level", "1"));
    }

    private String profile(Customer c) throws Exception {
        return servers.post("/customer/customerView", null, "customerId", c.getId());
    }

    /** Posts a recording (multipart, as the app's uploader does) for the session sid. */
    private String upload(String sid, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append("--b0\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
        }
        body.append("--b0\r\nContent-Disposition: form-data; name=\"audio\"; filename=\"r.m4a\"\r\n\r\nabc\r\n--b0--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.base + "/record/create?sid=" + sid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static String id(String json) {
        // The quote is optional, so both "id":"12" and "id":12 give 12; the first id in the JSON
        // is taken.
        return find("\"id\":\"?(\\d+)", json);
    }

    private static String sid(String json) {
        return find("\"sid\":\"(\\w+)", json);
    }

    /**
     * Fails with the JSON as its message when nothing matches, and otherwise returns group 1.
     */
    private static String find(String regex, String json) {
        Matcher m = Pattern.compile(regex).matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    private static boolean shows(Activity a, String text) {
        return AppScreen.visibleTexts(a).contains(text);
    }

    /**
     * Takes intents from the queue until one targets cls, discarding the others. If the queue runs
     * out it fails.
     */
    private static Intent started(Class<?> cls) {
        for (Intent i; (i = AppTest.nextStarted()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** A recording left unsent, as UiStudy keeps it: a row in temp_records, the file at ImageCache.getFilePath. */
    static File draft(Customer me, String study, String id, String name, String seconds) throws Exception {
        Record r = new Record(me, study, name, name);
        r.setId(id);
        r.setTime(seconds);
        new RecordSqlite(RuntimeEnvironment.getApplication(), "temp_records").saveRecord(r);
        File f = new File(ImageCache.getFilePath(name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[2048]);
        }
        return f;
    }

    /**
     * A blank 40x30 image, small enough for fast JPEG writes and upload extras.
     */
    private static Bitmap bitmap() {
        return Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    }

    /**
     * Compresses the blank bitmap as JPEG at quality 80 into f, creating parent directories first.
     */
    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        return f;
    }

    private static ListView list(Activity a, int id) throws Exception {
        // 50 ms of settling lets the list's adapter fill before the view is looked up.
        AppTest.settle(50);
        return (ListView) a.findViewById(id);
    }

    /** The on-screen row that shows the text, after a layout pass. */
    private static View row(ListView list, String text) {
        // 20 ms of looper time gives the list a layout pass. Only attached children are searched,
        // so off-screen rows are never found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(ListView list, String text) {
        View row = row(list, text);
        int pos = list.getPositionForView(row);
        // Unlike the account screen's clickItem, this passes the adapter's real item id for the
        // row.
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    private static boolean contains(View v, String text) {
        // Needs an exact match of the whole text, so "bob" does not match "bob_long".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Searches depth-first through nested groups; leaf views that are not TextViews simply
        // return false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (contains(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Builds the screen's options menu (activity and fragments), checks it offers the item and picks it. */
    private static MenuItem menu(AppCompatActivity a, int id) throws Exception {
        // onCreatePanelMenu builds the activity's and its fragments' options, so items added by a
        // fragment can be found too.
        Menu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = menu.findItem(id);
        assertNotNull("menu item missing", item);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        AppTest.settle(100);
        // The item is returned so callers can check its state after selection, such as whether it
        // is still enabled.
        return item;
    }
}
