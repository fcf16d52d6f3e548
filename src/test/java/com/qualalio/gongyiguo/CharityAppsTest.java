/*
 * Robolectric tests of the ad player in UiHtml5Show, the published-apps carousel with UiApk's
 * download, record sharing from UiStudy, and the DemoMap and DemoWeb pages, all against the API
 * server of the Servers rule. No page script runs in these WebViews, so the tests read the ad
 * page's console.log calls over HTTP and hand them to the page's WebChromeClient, and call
 * WebViewClient callbacks themselves. Effects the app never shows, such as bonuses and shares, are
 * counted by reflection in ApiServer's tables, and remainOnServer asks the server for a customer's
 * bonus.
 */
package com.qualalio.gongyiguo;

import static com.qualalio.gongyiguo.CharityBlogTest.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.demo.DemoMap;
import com.qualalio.gongyiguo.demo.DemoWeb;
import com.qualalio.gongyiguo.model.Apk;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.server.ApiServer;
import com.qualalio.gongyiguo.ui.UiApk;
import com.qualalio.gongyiguo.ui.UiHtml5Show;
import com.qualalio.gongyiguo.ui.UiIndex;
import com.qualalio.gongyiguo.ui.UiMain;
import com.qualalio.gongyiguo.ui.UiStudy;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The ad player and its bonus, the apps carousel, sharing, the demo web pages (J23, J26, J27, J28). */
@RunWith(RobolectricTestRunner.class)
public class CharityAppsTest {
    /**
     * Fresh servers per test; the tests count on their first ad and first package having id 1.
     */
    @Rule
    public final Servers servers = new Servers();

    /** J23: the ad plays, back waits for its end, the end credits the ad's points. */
    @Test
    public void adPlayerCreditsBonus() throws Exception {
        // An organisation account creates one ad worth 5 points before alice logs in.
        servers.post("/adshow/create", reg("org"), "title", "ad", "value", "5");
        Customer me = AppTest.login(servers, "alice");
        UiHtml5Show show = AppTest.start(UiHtml5Show.class, new Intent());
        WebView web = show.findViewById(R.id.adshow_webview);
        String ad = servers.api.base + "/ad/1";
        // The player loads the ad's page from the API server; the wait ends once that URL is
        // loaded.
        AppTest.waitFor(() -> ad.equals(shadowOf(web).getLastLoadedUrl()), 10000);
        View buttons = show.findViewById(R.id.adshow_buttons);
        // The back and next buttons stay hidden while the ad plays.
        assertEquals(View.GONE, buttons.getVisibility());
        // The texts the page logs, read from its HTML; exactly two are expected, one at start and
        // one at end.
        List<String> logged = console(ad);
        assertEquals(2, logged.size());
        log(web, logged.get(0));
        boolean[] confirmed = new boolean[1];
        // The JsResult records whether the alert was confirmed; onJsAlert must both return true
        // and confirm it.
        JsResult alert = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, ad, "Hi", alert) && confirmed[0]); // the page goes on
        show.findViewById(R.id.adshow_button_back).performClick();
        assertEquals("广告播放完才能返回", ShadowToast.getTextOfLatestToast());
        assertFalse(show.isFinishing());
        // The second text ends the ad, which is expected to credit 5 points on the server and show
        // the buttons.
        log(web, logged.get(1));
        AppTest.waitFor(() -> "5".equals(remainOnServer(me)), 10000);
        assertEquals("5", me.getRemainBonus());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        show.findViewById(R.id.adshow_button_next).performClick(); // no next ad: leaves
        assertTrue(show.isFinishing());
    }

    /** J23 branches: no bonus without an account; no ads to show. */
    @Test
    public void adPlayerWithoutAccountOrAds() throws Exception {
        // With no ad on the server the player is expected to show its no-ads toast.
        UiHtml5Show empty = AppTest.start(UiHtml5Show.class, new Intent());
        AppTest.waitFor(() -> "暂时没有广告".equals(ShadowToast.getTextOfLatestToast()), 10000);
        servers.post("/adshow/create", reg("org"), "title", "ad", "value", "5");
        // Opens ad 1 by id while nobody is logged in.
        UiHtml5Show show = AppTest.start(UiHtml5Show.class, new Intent().putExtra("adId", "1"));
        WebView web = show.findViewById(R.id.adshow_webview);
        AppTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        log(web, "adstart"); // a page may log the bare markers
        show.findViewById(R.id.adshow_button_back).performClick();
        assertEquals("广告播放完才能返回", ShadowToast.getTextOfLatestToast());
        // Ending the ad as a guest gives the registration hint instead of points, and the buttons
        // still appear.
        log(web, "adfinished");
        assertEquals("注册之后才能获得公益积分", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, show.findViewById(R.id.adshow_buttons).getVisibility());
        // No bonus row is written for a guest.
        assertEquals(0, rows("bonuses"));
    }

    /** J26: the home carousel lists the published apps; UiApk shows one, downloads it and opens the installer. */
    @Test
    public void appCarouselOpensAppAndDownloadsIt() throws Exception {
        // Small known bytes, so the downloaded file can be compared whole.
        byte[] pkg = "PK-app-bytes".getBytes("UTF-8");
        publish("tool.apk", pkg);
        reg("alice");
        // Stored credentials for alice, registered just above, as a previous login would leave
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("gongyiguo", 0).edit()
                .putString("username", "alice").putString("password", "pw").commit(); // remembered login
        UiMain main = AppTest.start(UiMain.class, new Intent());
        ViewPager apps = main.findViewById(R.id.apk_pager);
        // Waits for both the adapter count and the pages added as children, so findViewById below
        // can find the title.
        AppTest.waitFor(() -> apps.getAdapter().getCount() == 2 && apps.getChildCount() == 2, 10000); // and the trailing page
        TextView title = apps.findViewById(R.id.apk_title);
        assertEquals("tool.apk", title.getText().toString());
        title.performClick();
        // The click opens UiApk with the package's id.
        Intent open = next(UiApk.class.getName());
        assertEquals("1", open.getStringExtra("apkId"));

        UiApk apk = AppTest.start(UiApk.class, open);
        TextView button = apk.findViewById(R.id.apk_detail_button);
        // The button shows the install label once the details have loaded.
        AppTest.waitFor(() -> "安装".equals(button.getText().toString()), 10000);
        assertEquals("tool.apk", ((TextView) apk.findViewById(R.id.apk_detail_title)).getText().toString());
        while (AppTest.nextStarted() != null) {
            continue; // what UiMain started meanwhile
        }
        // Reads the loaded Apk from UiApk's private field apk, so its download URL can be pointed
        // elsewhere and then restored.
        Field shown = UiApk.class.getDeclaredField("apk");
        shown.setAccessible(true);
        Apk app = (Apk) shown.get(apk);
        String url = app.getAppUrl();
        // A one-shot listener: it reads the request, answers with one chunk of the first 5 package
        // bytes and closes, so the download breaks midway.
        try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> { // a first try: the link breaks after the package's first bytes
                try (Socket s = broken.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nPK-ap\r\n".getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            app.setAppUrl("http://127.0.0.1:" + broken.getLocalPort() + "/tool.apk");
            button.performClick();
            // The broken download is expected to end in the network-error toast.
            AppTest.waitFor(() -> "网络错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        }
        app.setAppUrl(url); // the second try downloads it whole
        button.performClick();
        Intent[] install = new Intent[1];
        // The first activity started after the second click must be the installer's view intent.
        AppTest.waitFor(() -> (install[0] = AppTest.nextStarted()) != null, 10000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file handed to the installer must hold the whole package.
        assertArrayEquals(pkg, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /** J27: a record shared from the practice room goes to the share sheet, and the share is reported. */
    @Test
    public void sharedRecordIsReported() throws Exception {
        Customer ann = AppTest.login(servers, "ann");
        // Ann creates a study room; its id comes from the reply's message field.
        String studyId = field(servers.post("/study/create3", ann.getSid(), "title", "Room", "desc", "Say it",
                "subjectId", "0"), "message");
        // Uploads one audio record to the room, with ann's session in the query string.
        multipart("/record/create?sid=" + ann.getSid(), "studyid", studyId, "audio", "ann_1.m4a", "abc".getBytes());
        AppTest.settle(1000); // the server's push of the record goes by before the room opens
        UiStudy ui = AppTest.start(UiStudy.class, new Intent().putExtra("studyId", studyId).putExtra("level", "0"));
        ListView list = ui.findViewById(R.id.study_record_list);
        AppTest.waitFor(() -> list.getCount() == 1, 10000);
        // Lays the list out so its first row exists as a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Sharing is expected both to report to the server, counted in its shares table, and to
        // open a chooser.
        list.getChildAt(0).findViewById(R.id.record_share).performClick();
        AppTest.waitFor(() -> rows("shares") == 1, 10000);
        Intent chooser = next(null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its subject carries the room title
        // and its text ends with the record link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[语音]Room", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("record?id=1"));
    }

    /** J28: the demo map and form pages load from the demo address; back leads to the blog index. */
    @Test
    public void demoPagesLoadFromTheSetting() throws Exception {
        DemoMap map = AppTest.start(DemoMap.class, new Intent());
        WebView mapView = map.findViewById(R.id.web_map);
        // DemoMap loads gomap.php from the API server's base address.
        assertEquals(servers.api.base + "/gomap.php", shadowOf(mapView).getLastLoadedUrl());
        // Once the page has finished, the activity is expected to call centerAt with fixed
        // coordinates through a javascript: URL.
        shadowOf(mapView).getWebViewClient().onPageFinished(mapView, servers.api.base + "/gomap.php");
        assertEquals("javascript:centerAt(39.907325,116.391455);", shadowOf(mapView).getLastLoadedUrl());
        // The served page defines centerAt, the function that URL calls.
        assertTrue(get(servers.api.base + "/gomap.php").contains("centerAt"));
        // Back is expected to open UiIndex and finish the map screen.
        map.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(UiIndex.class.getName(), next(UiIndex.class.getName()).getComponent().getClassName());
        assertTrue(map.isFinishing());

        ActivityController<DemoWeb> c = Robolectric.buildActivity(DemoWeb.class, new Intent()).setup();
        DemoWeb form = c.get();
        WebView formView = form.findViewById(R.id.web_form);
        assertEquals(servers.api.base + "/index.php", shadowOf(formView).getLastLoadedUrl());
        c.pause().stop().restart().start().resume(); // back from another app: the filled form is still there
        // The same WebView must still be in place after the round trip.
        assertSame(formView, form.findViewById(R.id.web_form));
        // The quit button closes the form screen.
        form.findViewById(R.id.main_top_quit).performClick();
        assertTrue(form.isFinishing());
    }

    /** Hands a console line to the ad page's chrome client, as the browser does when the page logs it. */
    private static void log(WebView web, String line) {
        // The message is filed as a LOG line from the page last loaded.
        shadowOf(web).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(line, shadowOf(web).getLastLoadedUrl(), 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The texts the page at url writes to its console, in order. */
    private static List<String> console(String url) throws Exception {
        List<String> out = new java.util.ArrayList<>();
        // Captures the text inside each console.log call with a single-quoted string.
        Matcher m = Pattern.compile("console\\.log\\('([^']*)'\\)").matcher(get(url));
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /** The next started activity of that class (others are skipped), or the next one at all for null. */
    private static Intent next(String cls) {
        for (Intent i; (i = AppTest.nextStarted()) != null; ) {
            // An intent without a component, such as a chooser, is returned only when cls is null.
            if (cls == null || i.getComponent() != null && cls.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + cls);
    }

    private String remainOnServer(Customer c) throws Exception {
        // Asks the server's customerView for the customer and returns its remainbonus field.
        return field(servers.post("/customer/customerView", c.getSid(), "customerId", c.getId()), "remainbonus");
    }

    /** Rows the API server keeps in one of its tables (what the app never reads back). */
    private int rows(String table) throws Exception {
        // Reads ApiServer's private table field by name, then that table's private rows list.
        Field f = ApiServer.class.getDeclaredField(table);
        f.setAccessible(true);
        Object t = f.get(servers.api);
        Field r = t.getClass().getDeclaredField("rows");
        r.setAccessible(true);
        // The size is read while holding the lock of servers.api.
        synchronized (servers.api) {
            return ((List<?>) r.get(t)).size();
        }
    }

    private String reg(String name) throws Exception {
        // Registers with password pw and returns the session id from the reply.
        return field(servers.post("/index/register", null, "name", name, "pass", "pw", "longname", name), "sid");
    }

    /** The operator publishes an app package (typeId 5: not this app's own update). */
    private void publish(String name, byte[] data) throws Exception {
        multipart("/index/publish", "typeId", "5", "file", name, data);
    }

    /** A multipart POST with one text field and one file. */
    private void multipart(String path, String key, String value, String fileField, String fileName, byte[] data)
            throws Exception {
        // One text part and one file part with boundary XB; the file bytes go out raw between the
        // part header and the closing boundary.
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XB\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n--XB\r\n"
                    + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                    + "\"\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write("\r\n--XB--\r\n".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies until read returns -1; a 4096-byte buffer never gets a zero-length read.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
