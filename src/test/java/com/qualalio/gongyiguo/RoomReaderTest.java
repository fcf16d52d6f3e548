package com.qualalio.gongyiguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.service.MessageHandleService;
import com.qualalio.gongyiguo.ui.UiReader;
import com.qualalio.gongyiguo.ui.UiStudy;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J12 the practice room UiStudy, J13 the reader UiReader, against the replacement API and socket servers. */
@RunWith(RobolectricTestRunner.class)
public class RoomReaderTest {
    @Rule
    public final Servers servers = new Servers();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MessageHandleService> service;
    private Socket peer;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (peer != null) {
            peer.close();
        }
    }

    /** Faces, notice, room state and others' records reach the room over the socket; a record plays and is shared. */
    @Test
    public void roomFollowsTheSocket() throws Exception {
        servers.api.staff("bob", 10);
        Customer ann = AppTest.login(servers, "ann");
        String studyId = study(ann.getSid(), "Room", "Say it");
        String bobSid = new JSONObject(servers.post("/index/register", null, "name", "bob", "pass", "pw"))
                .getJSONObject("result").getJSONObject("Customer").getString("sid");
        ActivityController<UiStudy> screen = Robolectric.buildActivity(UiStudy.class,
                new Intent().putExtra("studyId", studyId).putExtra("level", "0")).setup();
        UiStudy ui = screen.get();
        service = Robolectric.buildService(MessageHandleService.class).create(); // as the system starts it
        TextView online = ui.findViewById(R.id.study_online);
        waitFor(() -> online.getText().toString().equals("1人在线"));

        List<String> bobGot = new CopyOnWriteArrayList<>();
        PrintWriter bob = peer(bobGot);
        bob.println("{\"action\":\"login\",\"user_name\":\"bob\",\"password\":\"pw\"}");
        bob.println("{\"action\":\"enter\",\"room_id\":\"" + studyId + "\"}");
        waitFor(() -> online.getText().toString().equals("2人在线"));
        bob.println("{\"action\":\"set_room_notice\",\"room_id\":\"" + studyId + "\",\"notice\":\"Page 2 today\"}");
        TextView notice = ui.findViewById(R.id.study_notice);
        waitFor(() -> notice.getText().toString().endsWith("Page 2 today"));
        TextView state = ui.findViewById(R.id.study_state);
        state.performClick(); // ann wrote the study: she opens the room
        waitFor(() -> state.getText().toString().equals("开放中"));

        upload(bobSid, studyId, "bob_1.m4a");
        ListView list = ui.findViewById(R.id.study_record_list);
        waitFor(() -> list.getCount() == 1);
        Record bobs = (Record) list.getItemAtPosition(0);
        assertEquals("bob", bobs.getName());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        list.performItemClick(null, 0, 0);
        waitFor(() -> bobs.getPlaying());
        row(list, 0).findViewById(R.id.record_share).performClick();
        idle(0);
        Intent share = AppTest.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("record?id=" + bobs.getId()));
        idle(4000);
        assertTrue(!bobs.getPlaying());

        bob.println("{\"action\":\"exit\",\"room_id\":\"" + studyId + "\"}");
        waitFor(() -> online.getText().toString().equals("1人在线"));
        bob.println("{\"action\":\"enter\",\"room_id\":\"" + studyId + "\"}");
        waitFor(() -> online.getText().toString().equals("2人在线"));
        screen.pause(); // leaving the screen leaves the room
        waitFor(() -> bobGot.stream().anyMatch(l -> l.contains("user_exit") && l.contains("\"ann\"")));
    }

    /** Two recordings are kept as drafts; the older fails to upload without its file, then is uploaded (the newer
     * stays a draft), confirmed by the push, liked, and replied to. */
    @Test
    public void recordUploadLikeAndReply() throws Exception {
        Customer ann = member("ann");
        String studyId = study(ann.getSid(), "Room", "Say it");
        UiStudy ui = AppTest.start(UiStudy.class, new Intent().putExtra("studyId", studyId).putExtra("level", "0"));
        ListView list = ui.findViewById(R.id.study_record_list);
        record(ui, 1100);
        Record mine = (Record) list.getItemAtPosition(0);
        assertEquals("1", mine.getTime());
        record(ui, 1100); // a newer one stays a draft
        RecordSqlite drafts = new RecordSqlite(app, "temp_records");
        assertEquals(2, drafts.getRecordsByStudyId(studyId).size());
        View older = row(list, 1), newer = row(list, 0);
        older.findViewById(R.id.record_upload).performClick(); // before its file is there: the upload fails
        newer.findViewById(R.id.record_reply).performClick(); // meanwhile refused
        assertEquals("上传完成后再操作", ShadowToast.getTextOfLatestToast());
        idle(0);
        assertTrue(row(list, 1).findViewById(R.id.record_upload).isEnabled()); // it can be sent again
        file(mine);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(list, 1).findViewById(R.id.record_upload).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("今天总训练时间"));
        JSONObject server = records(studyId).getJSONObject(0);
        assertEquals("1", server.getString("time"));

        // The server's push of the record: the row becomes the uploaded record, and it plays.
        waitFor(() -> server.getString("id").equals(mine.getId()));
        assertTrue(mine.getPlaying());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.record_upload).getVisibility());
        row(list, 1).findViewById(R.id.record_agree).performClick();
        waitFor(() -> records(studyId).getJSONObject(0).getString("agree").equals("1"));

        row(list, 1).findViewById(R.id.record_reply).performClick();
        idle(0);
        Thread.sleep(1100);
        ui.findViewById(R.id.study_record).performClick();
        Record reply = (Record) list.getItemAtPosition(0);
        assertEquals("@ann", ((TextView) row(list, 0).findViewById(R.id.record_to_user)).getText().toString());
        List<?> left = drafts.getRecordsByStudyId(studyId); // the uploaded draft is gone; the newer one and the reply stay
        assertTrue(left.size() == 2 && left.stream().noneMatch(r -> ((Record) r).getFileName().equals(mine.getFileName())));
        file(reply);
        row(list, 0).findViewById(R.id.record_upload).performClick();
        waitFor(() -> records(studyId).length() == 2);
        JSONObject answer = new JSONObject(servers.post("/record/listByReply", null, "author", ann.getId()))
                .getJSONObject("result").getJSONArray("Record").getJSONObject(0);
        assertEquals("ann", answer.getString("replyname"));
    }

    /** Uploading stays for paying members: a graded customer without membership has the upload refused, nothing sent. */
    @Test
    public void uploadNeedsMembership() throws Exception {
        Customer ann = graded("ann");
        String studyId = study(ann.getSid(), "Room", "Say it");
        UiStudy ui = AppTest.start(UiStudy.class, new Intent().putExtra("studyId", studyId).putExtra("level", "0"));
        ListView list = ui.findViewById(R.id.study_record_list);
        record(ui, 1100);
        file((Record) list.getItemAtPosition(0));
        row(list, 0).findViewById(R.id.record_upload).performClick();
        AppTest.settle(500);
        assertEquals("非常抱歉你不是付费用户！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records(studyId).length());
    }

    /** A reading is recorded with its page turns, uploaded, and played back turning the pages at those times. */
    @Test
    public void readerTurnsPagesWithTheAudio() throws Exception {
        Customer ann = member("ann");
        String studyId = study(ann.getSid(), "Book", "Page one\n\nPage two\n\nPage three");
        UiReader ui = AppTest.start(UiReader.class, new Intent().putExtra("studyId", studyId).putExtra("level", "0")
                .putExtra("customerId", ann.getId()).putExtra("subjectTitle", "Books"));
        ViewPager pager = ui.findViewById(R.id.reader_pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        View recordButton = ui.findViewById(R.id.reader_record);
        recordButton.performClick(); // the reading is timed by the wall clock
        Thread.sleep(700);
        pager.setCurrentItem(1);
        Thread.sleep(700);
        pager.setCurrentItem(2);
        Thread.sleep(700);
        recordButton.performClick();
        AdapterView<?> grid = ui.findViewById(R.id.reader_records);
        Record reading = (Record) grid.getItemAtPosition(0);
        String[] t = reading.getPageTimes().split(",");
        int t0 = Integer.parseInt(t[0]), t1 = Integer.parseInt(t[1]), t2 = Integer.parseInt(t[2]);
        assertTrue(t.length == 3 && t0 >= 700 && t1 >= t0 + 700 && t2 >= t1 + 700);
        assertEquals(100, AppPrefs.getRecordProgress(app, studyId));
        file(reading);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        waitFor(() -> records(studyId).length() == 1 && grid.getCount() == 1
                && ((Record) grid.getItemAtPosition(0)).getStatus() == 3);
        assertEquals(reading.getPageTimes(), records(studyId).getJSONObject(0).getString("pagetimes"));

        pager.setCurrentItem(1);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(t2 + 1000, 0));
        TextView play = ui.findViewById(R.id.reader_play);
        play.performClick();
        idle(0); // prepared: the audio starts at page one
        long start = SystemClock.uptimeMillis();
        assertEquals(0, pager.getCurrentItem());
        at(start, t0 + 50);
        assertEquals(1, pager.getCurrentItem());
        at(start, t1 - 100);
        assertEquals(1, pager.getCurrentItem());
        at(start, t1 + 50);
        assertEquals(2, pager.getCurrentItem());
        at(start, t2 + 1100);
        assertEquals("播放", play.getText().toString());
        assertEquals(100, AppPrefs.getReadProgress(app, studyId));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        idle(0);
        Intent share = AppTest.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("record?id=" + records(studyId).getJSONObject(0).getString("id")));
    }

    // ---- helpers ----

    /** A customer with the upload rights: a staff member (the test's call) with a grade. */
    private Customer member(String name) throws Exception {
        servers.api.staff(name, 10);
        return graded(name);
    }

    /** A customer who picked grade 1, logged in through UiLogin. */
    private Customer graded(String name) throws Exception {
        String sid = new JSONObject(servers.post("/index/register", null, "name", name, "pass", "pw"))
                .getJSONObject("result").getJSONObject("Customer").getString("sid");
        servers.post("/index/setLangGrade", sid, "grade", "1");
        return AppTest.login(servers, name);
    }

    private String study(String sid, String title, String desc) throws Exception {
        return new JSONObject(servers.post("/study/create3", sid, "title", title, "desc", desc, "subjectId", "0"))
                .getString("message");
    }

    private org.json.JSONArray records(String studyId) throws Exception {
        return new JSONObject(servers.post("/record/listByStudy", null, "studyId", studyId))
                .getJSONObject("result").getJSONArray("Record");
    }

    /** Records for ms (the app times recordings by the wall clock) in UiStudy and stops. */
    private void record(UiStudy ui, long ms) throws Exception {
        ui.findViewById(R.id.study_record).performClick();
        Thread.sleep(ms);
        ui.findViewById(R.id.study_record).performClick();
    }

    /** Robolectric's MediaRecorder writes nothing: the audio file is put where the app recorded to. */
    private static void file(Record record) throws Exception {
        try (FileOutputStream out = new FileOutputStream(ImageCache.getFilePath(record.getFileName()))) {
            out.write(new byte[] {1, 2, 3, 4});
        }
    }

    /** The list's row view for position i, laid out. */
    private static View row(ListView list, int i) throws Exception {
        idle(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Runs the main looper until ms after start. */
    private static void at(long start, long ms) {
        idle(start + ms - SystemClock.uptimeMillis());
    }

    /** Runs the main looper with the clock moved on by ms. */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Hands the app's startService calls to the running service (Robolectric only records them), waits for done. */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        AppTest.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (service != null && i.getComponent().getClassName().equals(MessageHandleService.class.getName())) {
                    service.get().onStartCommand(i, 0, 0);
                }
            }
            return done.call();
        }, 30000);
    }

    /** A second client of the socket server; the lines it gets go into got. */
    private PrintWriter peer(List<String> got) throws Exception {
        peer = new Socket("127.0.0.1", servers.room.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
        Thread t = new Thread(() -> {
            try {
                for (String l; (l = in.readLine()) != null; ) {
                    got.add(l);
                }
            } catch (Exception e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        return new PrintWriter(new java.io.OutputStreamWriter(peer.getOutputStream(), "UTF-8"), true);
    }

    /** Another customer's upload of a record (multipart, as the app's upload sends it). */
    private void upload(String sid, String studyId, String fileName) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.api.base + "/record/create?sid=" + sid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=XB");
        String body = "--XB\r\nContent-Disposition: form-data; name=\"studyid\"\r\n\r\n" + studyId + "\r\n"
                + "--XB\r\nContent-Disposition: form-data; name=\"time\"\r\n\r\n3\r\n"
                + "--XB\r\nContent-Disposition: form-data; name=\"audio\"; filename=\"" + fileName + "\"\r\n\r\nabc\r\n--XB--\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }
}
