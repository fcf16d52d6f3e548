/*
 * Drives the app's story, activity, user-preview and blog screens under Robolectric against the
 * server held by the Servers rule. Each test seeds data with servers.post, using session ids from
 * reg or withFace. It then logs in through AppTest.login and clicks through screens started by
 * AppTest.start or open. Loads are asynchronous, so every check on loaded content first polls with
 * AppTest.waitFor. Server state is read back with field, which takes the first quoted string value
 * for a key out of a JSON reply.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.ui.UiActivities;
import com.qualalio.gongyiguo.ui.UiActivity;
import com.qualalio.gongyiguo.ui.UiBlog;
import com.qualalio.gongyiguo.ui.UiConfig;
import com.qualalio.gongyiguo.ui.UiEditArticle;
import com.qualalio.gongyiguo.ui.UiEditBlog;
import com.qualalio.gongyiguo.ui.UiEditDonate;
import com.qualalio.gongyiguo.ui.UiEditText;
import com.qualalio.gongyiguo.ui.UiHtml5Show;
import com.qualalio.gongyiguo.ui.UiIndex;
import com.qualalio.gongyiguo.ui.UiStory;
import com.qualalio.gongyiguo.ui.UiStorys;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Charity stories and activities, a user's preview, and the blog (J20, J21, J22, J24). */
@RunWith(RobolectricTestRunner.class)
public class CharityBlogTest {
    /**
     * Supplies the server every request goes to; servers.api.base is its root URL, which withFace
     * and the image checks prepend or strip.
     */
    @Rule
    public final Servers servers = new Servers();

    /** J20: a story opened by its id (as a notice opens it), its vote button, a donation of points. */
    @Test
    public void donatePointsToStory() throws Exception {
        // The org registers first, so the stories it creates next get ids 1 and 2 in creation
        // order.
        String org = reg("org");
        servers.post("/story/create", org, "typeId", "1", "title", "Wells", "desc", "Clean water", "targetvalue", "100");
        servers.post("/story/create", org, "typeId", "1", "title", "Bridge", "targetvalue", "50");
        servers.post("/adshow/create", org, "title", "ad", "value", "20");
        // Viewing the 20-point ad gives alice a balance of 20, which the donate screen shows and
        // spends.
        servers.post("/bonus/create", reg("alice"), "adShowId", "1");
        AppTest.login(servers, "alice");

        UiStory story = AppTest.start(UiStory.class, new Intent().putExtra("storyId", "1"));
        AppTest.waitFor(() -> AppScreen.visibleTexts(story).contains("目标100果粒"), 10000);
        assertTrue(AppScreen.visibleTexts(story).contains("Wells"));
        // The share action is wrapped in a chooser, so the started intent carries the real share
        // intent in EXTRA_INTENT.
        story.findViewById(R.id.main_button_send).performClick(); // page 0: share
        Intent shared = AppTest.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("[Wells]"));
        Button vote = story.findViewById(R.id.app_story_btn_vote);
        assertTrue(vote.isEnabled());
        vote.performClick();
        UiEditDonate donate = open(AppTest.nextStarted());
        // The full bonus of 20 is available before any donation.
        assertTrue(AppScreen.visibleTexts(donate).contains("剩余20果粒"));
        // Ten plus five makes the 15 that is sent; 20 minus 15 leaves the 5 checked after the
        // screen closes.
        donate.findViewById(R.id.donate_addten).performClick();
        donate.findViewById(R.id.donate_addfive).performClick();
        donate.findViewById(R.id.main_button_send).performClick();
        AppTest.waitFor(donate::isFinishing, 10000);
        assertEquals("恭喜!你已经成功捐赠 15果粒", ShadowToast.getTextOfLatestToast());
        assertEquals("5", Customer.getInstance().getRemainBonus());

        // A controller, unlike AppTest.start, lets the test drive pause, stop, restart and
        // newIntent on this screen.
        ActivityController<UiStory> c = Robolectric.buildActivity(UiStory.class, new Intent().putExtra("storyId", "1")).setup();
        UiStory again = c.get();
        AppTest.waitFor(() -> AppScreen.visibleTexts(again).contains("目标100果粒"), 10000);
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 lists donations; only alice's single donation of 15 exists.
        ListView donations = again.findViewById(R.id.app_story_list_member);
        AppTest.waitFor(() -> donations.getAdapter() != null && donations.getAdapter().getCount() == 1, 10000);
        assertTrue(AppScreen.visibleTexts(again).contains("15果粒"));

        // Another story opened from this one, then back: this one still shows its own amount.
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        // Stopping the first screen puts it in the background while the second story loads in its
        // own screen.
        c.pause().stop();
        ActivityController<UiStory> other = Robolectric.buildActivity(UiStory.class, new Intent().putExtra("storyId", "2")).setup();
        AppTest.waitFor(() -> AppScreen.visibleTexts(other.get()).contains("目标50果粒"), 10000);
        other.get().finish();
        other.pause().stop().destroy();
        // On returning, the first screen must still show its own story's 15, not the 50-point
        // story it was covered by.
        c.restart().start().resume();
        assertTrue(AppScreen.visibleTexts(again).contains("15果粒"));
        // newIntent reuses the running screen, which must reload with story 2 and show its title.
        c.newIntent(new Intent().putExtra("storyId", "2")); // a notice for the other story reaches this screen
        AppTest.waitFor(() -> AppScreen.visibleTexts(again).contains("Bridge"), 10000);
    }

    /** J20 rules: the amount never exceeds the points the app knows of; the server refuses what it lacks. */
    @Test
    public void donationBeyondPointsIsRefused() throws Exception {
        String org = reg("org");
        servers.post("/story/create", org, "typeId", "1", "title", "Wells", "targetvalue", "100");
        // A 12-point ad gives alice 12 points as the app knows them at login.
        servers.post("/adshow/create", org, "title", "ad", "value", "12");
        String alice = reg("alice");
        servers.post("/bonus/create", alice, "adShowId", "1");
        AppTest.login(servers, "alice");
        // Spending 10 directly on the server leaves 2 there, while the app still believes 12.
        servers.post("/donate/create", alice, "storyId", "1", "value", "10"); // spent elsewhere meanwhile

        // No component is named, so open resolves this action through the manifest's intent
        // filters.
        Intent intent = new Intent("com.qualalio.gongyiguo.EDITDONATE").putExtra("action", 2004)
                .putExtra("story", "1").putExtra("title", "Wells");
        UiEditDonate donate = open(intent);
        // Two taps would make 20, but the amount stops at the 12 known points.
        donate.findViewById(R.id.donate_addten).performClick();
        donate.findViewById(R.id.donate_addten).performClick();
        assertEquals("12果粒", ((TextView) donate.findViewById(R.id.donate_value)).getText().toString());
        Button send = donate.findViewById(R.id.main_button_send);
        send.performClick();
        // Sending disables the button for the request; it comes back only after the server
        // answers.
        assertFalse(send.isEnabled());
        AppTest.waitFor(send::isEnabled, 10000);
        // On refusal the screen stays open, so the user can change the amount.
        assertFalse(donate.isFinishing());
        // The story holds only the 10 given directly; the refused 12 was never added.
        assertEquals("10", field(servers.post("/story/storyView", null, "storyId", "1"), "currentvalue"));
        // A refused donation leaves the app's balance untouched.
        assertEquals("12", Customer.getInstance().getRemainBonus());
    }

    /** J21: join an activity, post an article with a photo from the gallery; its articles and members. */
    @Test
    public void joinActivityAndPostArticleWithPhoto() throws Exception {
        String org = reg("org");
        // Stories of typeId 2 are opened with UiActivity here, as activities with members and
        // articles.
        servers.post("/story/create", org, "typeId", "2", "title", "Park", "desc", "Clean the park");
        servers.post("/story/create", org, "typeId", "2", "title", "Lake");
        AppTest.login(servers, "alice");
        UiActivity activity = AppTest.start(UiActivity.class, new Intent().putExtra("storyId", "1"));
        AppTest.waitFor(() -> AppScreen.visibleTexts(activity).contains("0人"), 10000);
        Button join = activity.findViewById(R.id.app_story_btn_vote);
        join.performClick();
        // Joining disables the button once the server confirms membership.
        AppTest.waitFor(() -> !join.isEnabled(), 10000);
        assertEquals("已是会员", join.getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        activity.findViewById(R.id.main_button_send).performClick();
        UiEditArticle article = open(AppTest.nextStarted());
        // Sending with empty text is refused with a toast and the editor stays open.
        article.findViewById(R.id.main_button_send).performClick();
        assertEquals("为了别人更好了解，必须要有文字说明", ShadowToast.getTextOfLatestToast());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Scaling 1200x1000 to 800 wide gives 1000 * 800 / 1200 = 666.67, truncated to the 666
        // checked below.
        ImageIO.write(new BufferedImage(1200, 1000, BufferedImage.TYPE_INT_RGB), "png", photo); // sent at 800 wide
        // Registers Gallery under the authority "gallery", so the picked content URI below
        // resolves to it.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // SD card space
        article.findViewById(R.id.button_select_image).performClick();
        Intent pick = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The returned URI carries the file's path, which Gallery hands back as _data when the
        // editor queries it.
        shadowOf(article).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/" + photo.getPath())));
        ((EditText) article.findViewById(R.id.app_write_text)).setText("We met at nine");
        // Kept so the default zone can be restored even if the wait below fails.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes local time 14 o'clock: at 9 UTC it is GMT+5, at 0 UTC GMT+14, at 23 UTC
        // GMT-9, all valid offsets.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour))); // posted at 2 pm
        article.findViewById(R.id.main_button_send).performClick();
        try {
            AppTest.waitFor(article::isFinishing, 10000);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the upload's progress dialog is closed
        // The list holds one article at this point, so field reads that article's values.
        String articles = servers.post("/article/listByStory", null, "storyId", "1");
        assertEquals("We met at nine", field(articles, "content"));
        String image = field(articles, "image");
        // The image URL begins with the server root; stripping it gives a path whose reply must
        // not be empty.
        assertTrue(image, image.endsWith(".jpg") && servers.post(image.substring(servers.api.base.length()), null).length() > 0);
        BufferedImage sent = ImageIO.read(new URL(image));
        assertEquals("800x666", sent.getWidth() + "x" + sent.getHeight());

        // A photo, then a file of another kind in its place: the post goes without a photo.
        UiEditArticle second = open(new Intent("com.qualalio.gongyiguo.EDITARTICLE").putExtra("action", 2001)
                .putExtra("story", "1").putExtra("title", "Park"));
        // Each pick replaces the previous one, so the second, non-image file is what counts at
        // sending.
        for (String picked : new String[] {photo.getPath(), "clip.gif"}) {
            second.findViewById(R.id.button_select_image).performClick();
            shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://gallery/" + picked)));
        }
        ((EditText) second.findViewById(R.id.app_write_text)).setText("No photo after all");
        second.findViewById(R.id.main_button_send).performClick();
        AppTest.waitFor(second::isFinishing, 10000);
        // The new article is stored with an empty image value.
        assertTrue(servers.post("/article/listByStory", null, "storyId", "1").contains("\"image\":\"\""));

        ActivityController<UiActivity> c = Robolectric.buildActivity(UiActivity.class, new Intent().putExtra("storyId", "1")).setup();
        UiActivity reopened = c.get();
        // "1人" counts alice, who joined above.
        AppTest.waitFor(() -> AppScreen.visibleTexts(reopened).contains("1人"), 10000);
        assertFalse(((Button) reopened.findViewById(R.id.app_story_btn_vote)).isEnabled()); // a member already
        ((ViewPager) reopened.findViewById(R.id.viewpager)).setCurrentItem(2);
        GridView members = reopened.findViewById(R.id.app_member_grid);
        AppTest.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1, 10000);
        ((ViewPager) reopened.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView posts = reopened.findViewById(R.id.app_story_list_view2);
        // Both posts are listed, the newest first.
        assertEquals(2, posts.getAdapter().getCount());
        // For a value shaped yyyy-MM-dd HH:mm:ss, characters 5–7 are the month, 8–10 the day and
        // 11–16 hour and minute. Posting at 14 o'clock tells a 24-hour display from a 12-hour one.
        String up = field(articles, "uptime"); // the first post (listed second), shown as month, day and the 24-hour time
        // Position 1 is the older post, the one whose uptime was read above.
        TextView time = posts.getAdapter().getView(1, null, posts).findViewById(R.id.app_article_comment);
        assertEquals(up.substring(5, 7) + "月" + up.substring(8, 10) + "日" + up.substring(11, 16), time.getText().toString());
        c.newIntent(new Intent().putExtra("storyId", "2")); // a notice for another activity reaches this screen
        AppTest.waitFor(() -> AppScreen.visibleTexts(reopened).contains("Lake"), 10000);
    }

    /** J21: a member's avatar, cached when their preview was seen, shows in the members grid; a cell reused for a
     * member without one shows none. */
    @Test
    public void memberCellWithoutAvatarShowsNone() throws Exception {
        // The org registers with a face as the first user, which is why preview customer "1" below
        // shows that face.
        String org = withFace(servers, "org");
        servers.post("/story/create", org, "typeId", "2", "title", "Park");
        servers.post("/member/create", reg("carol"), "storyId", "1");
        servers.post("/member/create", org, "storyId", "1"); // listed first, the newest
        AppTest.login(servers, "alice");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // SD card space
        UiConfig config = open(new Intent("com.qualalio.gongyiguo.PREVIEWUSER").putExtra("customer", "1")); // org's
        // Waiting until the preview shows the face also waits for it to be stored on the device.
        AppTest.waitFor(() -> face(config.getWindow().getDecorView(), R.id.tpl_list_info_image_face) != null, 10000);
        UiActivity activity = AppTest.start(UiActivity.class, new Intent().putExtra("storyId", "1"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        GridView members = activity.findViewById(R.id.app_member_grid);
        AppTest.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2, 10000);
        // A fresh cell for the newest member, the org, whose face is already stored.
        View cell = members.getAdapter().getView(0, null, members);
        assertNotNull(face(cell, R.id.app_donate_face)); // org's
        // The org's cell is passed back as convertView for carol; any face left in it would fail
        // the next check.
        members.getAdapter().getView(1, cell, members);
        assertNull(face(cell, R.id.app_donate_face)); // carol has none
    }

    /** J22: a user's preview with counts and bonus, leading to their stories, activities and the ads. */
    @Test
    public void previewUserLeadsToStoriesActivitiesAndAds() throws Exception {
        String org = reg("org");
        servers.post("/story/create", org, "typeId", "1", "title", "Wells", "targetvalue", "100");
        servers.post("/story/create", org, "typeId", "2", "title", "Park");
        servers.post("/adshow/create", org, "title", "ad", "value", "5");
        String alice = reg("alice");
        servers.post("/bonus/create", alice, "adShowId", "1");
        // Alice gives all 5 points, so the preview shows 5 given and 0 left.
        servers.post("/donate/create", alice, "storyId", "1", "value", "5"); // a donor takes part in the story
        servers.post("/member/create", alice, "storyId", "2");
        Customer me = AppTest.login(servers, "alice");

        // Alice's own preview, reached by her id from the login result.
        UiConfig config = open(new Intent("com.qualalio.gongyiguo.PREVIEWUSER").putExtra("customer", me.getId()));
        AppTest.waitFor(() -> AppScreen.visibleTexts(config).contains("1 个众筹活动"), 10000);
        assertTrue(AppScreen.visibleTexts(config).containsAll(Arrays.asList("1 个公益活动", "捐出5", "剩余0")));
        config.findViewById(R.id.user_config_story).performClick();
        UiStorys storys = open(AppTest.nextStarted());
        ListView list = storys.findViewById(R.id.app_story_list_view2);
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        shadowOf(list).performItemClick(0);
        Intent next = AppTest.nextStarted();
        assertEquals(UiStory.class.getName(), next.getComponent().getClassName());
        // The story's target travels to UiStory as a string extra.
        assertEquals("100", next.getStringExtra("targetValue"));
        config.findViewById(R.id.user_config_activity).performClick();
        UiActivities activities = open(AppTest.nextStarted());
        ListView acts = activities.findViewById(R.id.app_story_list_view2);
        AppTest.waitFor(() -> acts.getAdapter() != null && acts.getAdapter().getCount() == 1, 10000);
        shadowOf(acts).performItemClick(0);
        assertEquals("Park", AppTest.nextStarted().getStringExtra("title"));
        config.findViewById(R.id.button_dollar).performClick();
        assertEquals(UiHtml5Show.class.getName(), AppTest.nextStarted().getComponent().getClassName());

        // Customer 1 is the org, who neither donated nor joined, so its counts read zero.
        UiConfig empty = open(new Intent("com.qualalio.gongyiguo.PREVIEWUSER").putExtra("customer", "1"));
        AppTest.waitFor(() -> AppScreen.visibleTexts(empty).contains("0 个众筹活动"), 10000);
        // With no stories to list, that entry takes no clicks.
        assertFalse(empty.findViewById(R.id.user_config_story).isClickable());
    }

    /** J24: a blog post written in UiEditBlog, listed in UiIndex, read in UiBlog, followed and commented on. */
    @Test
    public void blogPostFollowAndComment() throws Exception {
        AppTest.login(servers, "bob");
        // The markup in the text is checked below as rendered text, without tags.
        UiEditBlog write = AppTest.start(UiEditBlog.class, new Intent());
        ((EditText) write.findViewById(R.id.app_write_text)).setText("Hello <b>all</b>");
        write.findViewById(R.id.app_write_submit).performClick();
        AppTest.waitFor(write::isFinishing, 10000);
        // Clears the app state so the second login starts as alice alone.
        AppTest.reset();
        AppTest.login(servers, "alice");

        UiIndex index = AppTest.start(UiIndex.class, new Intent());
        ListView blogs = index.findViewById(R.id.app_index_list_blog);
        AppTest.waitFor(() -> blogs.getAdapter().getCount() == 1, 10000);
        shadowOf(blogs).performItemClick(0);
        ActivityController<UiBlog> controller = Robolectric.buildActivity(UiBlog.class, AppTest.nextStarted()).setup();
        UiBlog blog = controller.get();
        assertTrue(AppScreen.visibleTexts(blog).contains("Hello all"));
        blog.findViewById(R.id.app_blog_btn_fans).performClick();
        AppTest.waitFor(() -> "Add fans ok".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After following, the server counts one fan for customer 1.
        assertEquals("1", field(servers.post("/customer/customerView", null, "customerId", "1"), "fanscount"));
        AppTest.waitFor(() -> AppScreen.visibleTexts(blog).contains("日志 1 | 粉丝 1"), 10000); // bob's one post, alice

        blog.findViewById(R.id.app_blog_btn_comment).performClick();
        UiEditText edit = open(AppTest.nextStarted());
        ((EditText) edit.findViewById(R.id.app_edit_text)).setText("Nice");
        edit.findViewById(R.id.app_edit_submit).performClick();
        AppTest.waitFor(edit::isFinishing, 10000);
        // Pausing and resuming makes the blog screen load its comments again, now including the
        // new one.
        controller.pause().resume();
        LinearLayout comments = blog.findViewById(R.id.app_blog_list_comment);
        AppTest.waitFor(() -> comments.getChildCount() == 1, 10000);
        assertTrue(AppScreen.visibleTexts(blog).contains("Nice"));
    }

    /** J24: the index caches and shows a writer's face; a row reused for a writer without one shows none. */
    @Test
    public void blogRowOfAWriterWithoutFaceShowsNone() throws Exception {
        // Carol's post goes first, so bob's later one is the newest and listed at position 0.
        servers.post("/comment/commentCreate", reg("carol"), "content", "From carol");
        servers.post("/comment/commentCreate", withFace(servers, "bob"), "content", "From bob"); // listed first, the newest
        AppTest.login(servers, "alice");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // SD card space
        UiIndex index = AppTest.start(UiIndex.class, new Intent());
        ListView blogs = index.findViewById(R.id.app_index_list_blog);
        // A one-slot array lets the lambda below hand out the row it built, since lambdas can only
        // capture effectively final locals.
        View[] row = new View[1];
        // Rebuilds row 0 on each poll until both posts are listed and bob's face has loaded and
        // been stored.
        AppTest.waitFor(() -> blogs.getAdapter().getCount() == 2
                && face(row[0] = blogs.getAdapter().getView(0, null, blogs), R.id.tpl_list_blog_image_face) != null, 10000);
        // Bob's row is reused for carol's post; it must not keep bob's face.
        blogs.getAdapter().getView(1, row[0], blogs);
        assertNull(face(row[0], R.id.tpl_list_blog_image_face)); // carol has none
    }

    /** The phone's gallery: answers a content query for a picked image with its file (column _data). */
    public static final class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is _data, where the picker's result is looked up as a file path.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            // The URI's path is returned as is, so the file named after the authority is what the
            // editor opens.
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same type, whatever file it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no URI, while delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Builds the screen the intent names, by class or through the manifest's intent filters. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // An explicit component names the class directly; otherwise the package manager picks the
        // manifest activity whose filter matches. If none matches, resolveActivity gives null and
        // this throws a NullPointerException.
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The class is loaded by name and started with the same intent, so the screen sees its
        // extras.
        return (T) AppTest.start((Class<T>) Class.forName(cls), intent);
    }

    /** Registers a user on the server (password "pw") and returns the session id. */
    private String reg(String name) throws Exception {
        // The sid from the register reply is the session id later posts are made under.
        return field(servers.post("/index/register", null, "name", name, "pass", "pw", "longname", name), "sid");
    }

    /** Registers name with a face: an image uploaded (as the app's photo upload sends it) and chosen; returns the sid. */
    static String withFace(Servers servers, String name) throws Exception {
        // Registers like reg, then uploads a picture and sets it as the user's face, returning the
        // sid.
        String sid = field(servers.post("/index/register", null, "name", name, "pass", "pw", "longname", name), "sid");
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.base + "/input_server.php?sid=" + sid).openConnection();
        c.setDoOutput(true);
        // The multipart body is written by hand with the fixed boundary XB, which must match the
        // markers written below.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + ".png\"\r\n\r\n").getBytes("UTF-8"));
            // A 40x30 PNG is streamed straight into the request as the file part.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
            out.write("\r\n--XB--\r\n".getBytes("UTF-8"));
        }
        // Reading the response code sends the request and fails the test unless the upload was
        // accepted.
        assertEquals(200, c.getResponseCode());
        // Sets the face to the uploaded file's name, name.png as given in the upload.
        servers.post("/customer/edit", sid, "key", "face", "val", name + ".png");
        return sid;
    }

    /**
     * Returns the drawable of the ImageView with that id, or null when the view lacks that id or
     * shows no image.
     */
    private static Drawable face(View in, int id) {
        ImageView v = in.findViewById(id);
        return v == null ? null : v.getDrawable();
    }

    /**
     * Matches only values in double quotes, so numbers or nulls read as null. It stops at the
     * first match, which in a list is the first item's. For {"sid":"ab12","n":3}, key "sid" gives
     * "ab12" and key "n" gives null.
     */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
