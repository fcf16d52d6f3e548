/*
 * Robolectric tests that drive the app's background parts against the local servers of the Servers
 * rule: NoticeService polling after boot, notices reaching MainActivity's inbox by list and by
 * push, a reminder set in UiSetSubject reaching UiSubject's dialog, the update download, and
 * MessageHandleService reconnecting. Robolectric records startService calls but runs no service,
 * so the tests take each intent off the shadow application (started, serveLink) and build and
 * start the service with a ServiceController. tearDown destroys the two controllers kept in
 * fields. Replies come from worker threads, so every wait goes through AppTest.waitFor, which
 * idles the main looper between checks.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Notice;
import com.qualalio.gongyiguo.service.MessageHandleService;
import com.qualalio.gongyiguo.service.NoticeService;
import com.qualalio.gongyiguo.ui.UiMain;
import com.qualalio.gongyiguo.ui.UiSetSubject;
import com.qualalio.gongyiguo.ui.UiStory;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** J18 notices (poll, push, inbox), J19 the socket link, J9 reminder delivery, J25 update: the background parts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Fresh servers per test; servers.post reaches the API server, and servers.room is what
     * droppedSocketReconnects drops and resets.
     */
    @Rule
    public final Servers servers = new Servers();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by serveLink the first time the app starts MessageHandleService and kept, so every later
     * start reaches the same service instance; stays null in tests that never start it.
     */
    private ServiceController<MessageHandleService> link;
    /**
     * Built only by pollTurnsServerNoticeIntoNotification.
     */
    private ServiceController<NoticeService> poller;

    /**
     * Destroys the services built here so they stop before the next test; each null check skips a
     * service the test never built.
     */
    @After
    public void tearDown() {
        if (link != null) {
            link.destroy();
        }
        if (poller != null) {
            poller.destroy();
        }
    }

    /** After boot NoticeService polls the server; a new notice becomes notification 1000 that opens its story. */
    @Test
    public void pollTurnsServerNoticeIntoNotification() throws Exception {
        // The story exists before the boot broadcast, so the first poll can find it; its id is
        // compared with the notification's intent below.
        String storyId = new JSONObject(servers.post("/story/create", sid("ann"), "typeId", "1", "title", "Clean water",
                "desc", "Wells for the village")).getJSONObject("result").getJSONObject("Story").getString("id");
        // The boot broadcast reaches the app's receivers only once the main looper idles; they are
        // expected to call startService for NoticeService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = started(NoticeService.class);
        // The service is created and started by hand with the very intent the app asked for, with
        // startId 1 as a first start.
        poller = Robolectric.buildService(NoticeService.class, start).create();
        poller.get().onStartCommand(start, 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The poll answers off the main thread, so the looper is idled until notification id 1000
        // is posted, for up to 10 seconds.
        AppTest.waitFor(() -> shadowOf(nm).getNotification(1000) != null, 10000);
        Notification shown = shadowOf(nm).getNotification(1000);
        assertEquals("Wells for the village", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent gives the intent inside the notification's PendingIntent, so its target
        // and extras are checked without sending it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UiStory.class.getName(), open.getComponent().getClassName());
        assertEquals(storyId, open.getStringExtra("storyId"));
        // status 127: the notice's id is kept, so the next poll asks only for newer ones
        assertTrue(app.getSharedPreferences("gongyiguo", 0).getInt("noticeid", 0) > 0);
    }

    /** The inbox shows the server's notices and banner; the server's push of a new notice joins it and opens by its type. */
    @Test
    public void pushedNoticeReachesInbox() throws Exception {
        // Ann only creates content; cai is the user whose inbox is watched.
        String ann = sid("ann");
        servers.post("/story/create", ann, "typeId", "2", "title", "Tree day", "desc", "Plant a tree");
        // A show record of type subject, expected to become the inbox header whose title is
        // checked below.
        servers.post("/show/create", ann, "image", "fair.jpg", "title", "Spring fair", "type", "subject", "target", "5");
        String cai = AppTest.login(servers, "cai").getSid(); // language 1: the app takes lang_1 and its alias
        MainActivity home = AppTest.start(MainActivity.class, new Intent());
        ListView inbox = home.findViewById(R.id.app_story_list_view2);
        // The inbox fills from a server reply on a worker thread; two rows are expected, the
        // second being the story's notice.
        AppTest.waitFor(() -> inbox.getAdapter().getCount() == 2, 10000);
        assertEquals("Plant a tree", ((Notice) inbox.getItemAtPosition(1)).getMessage());
        assertEquals("Spring fair", ((TextView) home.findViewById(R.id.header_title)).getText().toString());

        // Created after the inbox has loaded, so a third row can only come from the server's push,
        // not from the first list.
        String course = new JSONObject(servers.post("/subject/create2", ann, "typeId", "1", "title", "Lesson 2",
                "desc", "Poems tonight", "lang", "1")).getJSONObject("result").getJSONObject("Subject").getString("id");
        AppTest.waitFor(() -> inbox.getAdapter().getCount() == 3, 10000);
        // Cai's own course is the case where one notice reaches the app twice; the count must
        // reach 4 and then stay there.
        servers.post("/subject/create2", cai, "typeId", "1", "title", "Lesson 3", "desc", "Songs", "lang", "1");
        AppTest.waitFor(() -> inbox.getAdapter().getCount() == 4, 10000);
        // 300 ms more so that a second copy of the same push, if delivered, would show before the
        // count is checked again.
        AppTest.settle(300);
        assertEquals(4, inbox.getAdapter().getCount()); // pushed to cai's alias and to lang_1, listed once
        // Position 2 holds the first pushed notice, the Lesson 2 course, as its message shows.
        Notice top = (Notice) inbox.getItemAtPosition(2);
        assertEquals("Poems tonight", top.getMessage());
        // Drains the started-activity queue so the intent read after the click is the one the
        // click caused.
        while (AppTest.nextStarted() != null) {
            continue;
        }
        // The click is expected to open UiSubject with the course id in the extra subject.
        inbox.performItemClick(null, 2, 0);
        assertEquals("0", top.getStatus()); // opened: read
        Intent open = AppTest.nextStarted();
        assertEquals(UiSubject.class.getName(), open.getComponent().getClassName());
        assertEquals(course, open.getStringExtra("subject"));

        // a notification push (not pass-through) opens its screen at once
        assertTrue(push(0, "{\"result\":{\"Notice\":{\"id\":\"91\",\"type\":\"3\",\"adid\":\"7\"}}}"));
        // With passThrough 0 the message counts as a tapped notification; type 3 with adid 7 must
        // open UiStudy with studyId 7.
        open = AppTest.nextStarted();
        assertEquals(UiStudy.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("studyId"));
    }

    /** A reminder set in UiSetSubject goes off: AlarmReceiver opens UiSubject's alarm dialog, whose button stops the vibration. */
    @Test
    public void reminderOpensAlarmDialog() throws Exception {
        // Ann logs in and creates the course Poems in language 1; the reminder is set for its id.
        String subjectId = new JSONObject(servers.post("/subject/create2", AppTest.login(servers, "ann").getSid(),
                "typeId", "1", "title", "Poems", "lang", "1")).getJSONObject("result").getJSONObject("Subject").getString("id");
        UiMain home = AppTest.start(UiMain.class, new Intent()); // the home screen keeps ann's courses
        // Waits until Poems is visible, so the home screen has its courses before the reminder
        // screen opens.
        AppTest.waitFor(() -> AppScreen.visibleTexts(home).contains("Poems"), 10000);
        // Extras give the course id and title and lesson 1 of 3.
        UiSetSubject set = AppTest.start(UiSetSubject.class, new Intent().putExtra("subjectId", subjectId)
                .putExtra("subjectTitle", "Poems").putExtra("lesson", 1).putExtra("lessonCount", 3));
        ((EditText) set.findViewById(R.id.alert_time)).setText("07:30");
        ((EditText) set.findViewById(R.id.alert_text)).setText("Read a poem");
        // The button is expected to schedule an alarm; Robolectric only records it, so the test
        // sends its PendingIntent itself instead of waiting for 07:30.
        set.findViewById(R.id.button_alert).performClick();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the operation delivers the alarm to the app's receiver once the looper idles.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = AppTest.nextStarted();
        assertEquals(UiSubject.class.getName(), open.getComponent().getClassName());
        AppTest.start(UiSubject.class, open);
        // The latest dialog and wake lock are taken right after the first start, before the second
        // start makes its own the latest.
        AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("Read a poem", String.valueOf(shadowOf(alarm).getMessage()));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        AppTest.start(UiSubject.class, open); // it goes off again before the first is closed
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Closing the first dialog must stop the vibration while the second dialog is still open.
        alarm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(alarm.isShowing());
        // The wake lock is expected to be released only after the second dialog is closed too.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(lock.isHeld()); // the screen may sleep again
    }

    /** /index/update offers a newer package; "下载" downloads it into the update folder and asks to install it. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        // 5000 bytes of the value 7, so the downloaded file can be compared byte for byte.
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 7);
        // Published as version 2 with desc Faster start; UiMain is expected to offer it on start.
        publish("gongyiguo-2.apk", apk);
        AppTest.start(UiMain.class, new Intent());
        // The offer dialog is recognised by its message, which is the desc sent with the package.
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Faster start".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
        // The positive button starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An array of one lets the lambda keep the install intent; each started activity is
        // drained and only one with the package-archive type is kept.
        Intent[] install = new Intent[1];
        AppTest.waitFor(() -> {
            for (Intent i; (i = AppTest.nextStarted()) != null; ) {
                install[0] = "application/vnd.android.package-archive".equals(i.getType()) ? i : install[0];
            }
            return install[0] != null;
        }, 10000);
        // The file must sit in StoragePaths.UPDATE_DIR under the published name and hold the same
        // bytes.
        File file = new File(StoragePaths.UPDATE_DIR, "gongyiguo-2.apk");
        assertEquals(Uri.fromFile(file), install[0].getData());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** The socket link logs in on connect (a guest is refused: MainActivity's hint); a dropped link reconnects and logs in again. */
    @Test
    public void droppedSocketReconnects() throws Exception {
        // MainActivity is expected to start MessageHandleService; serveLink runs every start on
        // each round of the wait.
        AppTest.start(MainActivity.class, new Intent());
        // The hint the app shows a guest; seeing it as the latest toast shows the link's login was
        // answered with a refusal.
        String hint = "登陆后可获得更多功能";
        AppTest.waitFor(() -> serveLink() && hint.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Lets the first connection settle, then clears the toast so the next wait needs a fresh
        // hint after reconnecting.
        AppTest.settle(1000);
        ShadowToast.reset();
        // Closes the server side of the current link.
        servers.room.drop();
        // MESSAGE_RECEIVER netstate: 1 starting, 0 connected, 2 dropped, 0 connected again
        AppTest.waitFor(() -> serveLink() && netstates().equals(Arrays.asList(1, 0, 2, 0))
                && hint.equals(ShadowToast.getTextOfLatestToast()), 20000);
        servers.room.reset(); // a reset link (its read fails) reconnects as well
        // A fifth netstate of 0 shows the reset link connected again; no broadcast of 2 comes
        // between for a reset.
        AppTest.waitFor(() -> serveLink() && netstates().equals(Arrays.asList(1, 0, 2, 0, 0)), 20000);
    }

    /**
     * The netstate extra of every MESSAGE_RECEIVER broadcast so far, in order; -1 marks one
     * without the extra.
     */
    private List<Integer> netstates() {
        List<Integer> states = new ArrayList<>();
        try {
            // Iterates Robolectric's recorded broadcast list, which the socket thread may append
            // to meanwhile.
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if ("com.qualalio.gongyiguo.MESSAGE_RECEIVER".equals(b.getAction())) {
                    states.add(b.getIntExtra("netstate", -1));
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            states.clear(); // the socket thread broadcast meanwhile: read again next round
        }
        return states;
    }

    /** Plays the system for the socket service: creates it on the app's first start, hands it each start; true (for waitFor). */
    private boolean serveLink() {
        // Drains every pending startService intent; starts of other services are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MessageHandleService.class.getName())) {
                // The controller is built once so later starts reach the same service, as the
                // system would do.
                if (link == null) {
                    link = Robolectric.buildService(MessageHandleService.class, i).create();
                }
                // Each start of the service goes to onStartCommand of that same instance.
                link.get().onStartCommand(i, 0, 0);
            }
        }
        // Always true, so it can lead an && chain inside waitFor while doing its work as a side
        // effect.
        return true;
    }

    /** The app's next startService call for cls (others are skipped). */
    private Intent started(Class<?> cls) {
        // Intents for other services before it are consumed and lost.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * Builds a push message and hands it to MiPushClient.deliver, then idles the looper so what
     * the app posts is handled; returns what deliver returned.
     */
    private boolean push(int passThrough, String content) {
        MiPushMessage m = new MiPushMessage();
        m.setPassThrough(passThrough);
        m.setContent(content);
        boolean ok = MiPushClient.deliver(app, m);
        shadowOf(Looper.getMainLooper()).idle();
        return ok;
    }

    /** Registers another customer on the server; returns the session id. */
    private String sid(String name) throws Exception {
        // Registers with password pw and no session, then reads result.Customer.sid from the JSON
        // reply.
        return new JSONObject(servers.post("/index/register", null, "name", name, "pass", "pw"))
                .getJSONObject("result").getJSONObject("Customer").getString("sid");
    }

    /** The operator publishes update package version 2 (typeId 4, the one UiMain asks for). */
    private void publish(String name, byte[] data) throws Exception {
        // The multipart body is written by hand with boundary XB: three text parts, then the file
        // part whose bytes follow its header directly.
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.base + "/index/publish").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
        String head = "";
        for (String[] kv : new String[][] {{"typeId", "4"}, {"version", "2"}, {"desc", "Faster start"}}) {
            // Each part is a boundary line, a Content-Disposition with the field name, a blank
            // line, then the value and CRLF.
            head += "--XB\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n" + kv[1] + "\r\n";
        }
        head += "--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(head.getBytes("UTF-8"));
            out.write(data);
            // The closing boundary carries the trailing -- that ends the body.
            out.write("\r\n--XB--\r\n".getBytes("UTF-8"));
        }
        // Reading the response code sends the request; 200 means the server took the package.
        assertEquals(200, c.getResponseCode());
    }
}
