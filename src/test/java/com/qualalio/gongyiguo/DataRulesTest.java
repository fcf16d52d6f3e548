/*
 * Robolectric tests of the data layer: MessageParser turning JSON reply envelopes into
 * ActionResponse objects that hold model instances, getFullUrl and ApiClient building request URLs
 * from the gongyiguo.api system property and the Customer singleton's sid, and the SQLite DAOs
 * saving, replacing, deleting and querying rows. Each test builds its models with the static
 * factories at the bottom, writes them, then asserts the exact ids, order and field values the
 * queries return. Calls that need the API go through the Servers rule, while the charset test
 * starts its own throwaway HTTP server.
 */
package com.qualalio.gongyiguo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.db.BlogDao;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.db.NoticeDao;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.db.RecordTimeSqlite;
import com.qualalio.gongyiguo.db.StudyDao;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.model.Blog;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Notice;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.model.RecordTime;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.net.ApiClient;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the data layer (issue 6): reply envelopes into models, the API URL with sid, the DAOs' save/find. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    /**
     * Supplies the local API server used by the register and edit calls; as a JUnit rule it wraps
     * every test.
     */
    @Rule
    public final Servers servers = new Servers();

    /**
     * Robolectric's application context, handed to every DAO the tests open.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void envelopeBecomesModelsWhateverTheCode() throws Exception {
        // The numeric id 7 must come back as the string "7" and the unrecognised field is ignored.
        // The list arrives under "subject.list" yet is read back below with getList("Subject").
        ActionResponse ok = MessageParser.parseResponse("{\"code\":\"10000\",\"message\":\"\",\"result\":{"
                + "\"Customer\":{\"id\":7,\"name\":\"amy\",\"sid\":\"s7\",\"unknown\":\"-\"},"
                + "\"subject.list\":[{\"id\":\"1\",\"title\":\"A\"},{\"id\":\"2\",\"title\":\"B\"}]}}");
        assertEquals("10000", ok.getCode());
        Customer customer = (Customer) ok.getObject("Customer");
        assertEquals("7", customer.getId());
        assertEquals("s7", customer.getSid());
        ArrayList subjects = ok.getList("Subject");
        assertEquals(2, subjects.size());
        assertEquals("B", ((Subject) subjects.get(1)).getTitle());
        // A model with no entry in the result gives null, not an empty list.
        assertNull(ok.getList("Study"));

        // Other codes and a missing result are read, not thrown; code and message are never null.
        ActionResponse refused = MessageParser.parseResponse("{\"code\":10002,\"message\":\"not enough coin\"}");
        // A numeric code is turned into its string form, and a reply without a result still
        // parses.
        assertEquals("10002", refused.getCode());
        assertEquals("not enough coin", refused.getMessage());
        assertNull(refused.getObject("Subject"));
        ActionResponse bare = MessageParser.parseResponse("{}");
        // An empty object yields empty strings rather than nulls for both code and message.
        assertEquals("", bare.getCode());
        assertEquals("", bare.getMessage());
    }

    @Test
    public void apiUrlCarriesTheSessionId() throws Exception {
        // The base URL is read from a system property, so a test that repoints it, as the charset
        // test does, changes every later URL built in the same run.
        String base = System.getProperty("gongyiguo.api");
        HashMap form = new HashMap();
        form.put("key", "longname");
        form.put("val", "Amy K");
        // With no sid on the Customer singleton the URL is base plus path only, and the edit is
        // answered with 10001 instead of 10000.
        assertEquals(base + "/customer/edit", MessageParser.getFullUrl("/customer/edit"));
        assertEquals("10001", MessageParser.parseResponse(new ApiClient("/customer/edit").post(form)).getCode());

        // Registering with no session id returns a Customer whose sid is copied into the
        // singleton. From then on getFullUrl appends it as ?sid=, and the same edit succeeds and
        // returns the new long name.
        Customer me = (Customer) MessageParser.parseResponse(servers.post("/index/register", null,
                "name", "amy", "pass", "pw", "longname", "amy", "lang", "1")).getObject("Customer");
        Customer.getInstance().setSid(me.getSid());
        assertEquals(base + "/customer/edit?sid=" + me.getSid(), MessageParser.getFullUrl("/customer/edit"));
        ActionResponse edited = MessageParser.parseResponse(new ApiClient("/customer/edit").post(form));
        assertEquals("10000", edited.getCode());
        assertEquals("Amy K", ((Customer) edited.getObject("Customer")).getLongName());
    }

    @Test
    public void replyWithoutCharsetIsReadAsUtf8() throws Exception {
        // Port 0 lets the system pick a free port. The handler sends UTF-8 bytes with no
        // Content-Type header, so the client has to choose the charset on its own.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            byte[] body = "{\"code\":\"10000\",\"message\":\"你好\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        try {
            // Points ApiClient at this server; the message must decode to exactly the characters
            // that were sent.
            System.setProperty("gongyiguo.api", "http://127.0.0.1:" + plain.getAddress().getPort());
            assertEquals("你好", MessageParser.parseResponse(new ApiClient("/customer/count").get()).getMessage());
        } finally {
            // Stopped in finally so a failed assertion still releases the port.
            plain.stop(0);
        }
    }

    @Test
    public void customerSubjectAndNoticeRowsRoundTrip() {
        // Customer rows are replaced by id. The second save of id 7 changes fans from 3 to 4 and
        // sets the long name, yet keeps sid s7 because the update carries null.
        CustomerDao customers = new CustomerDao(ctx);
        customers.save(customer("7", "amy", "1", "3", "s7"));
        customers.save(customer("8", "bob", "1", "9", null));
        customers.save(customer("9", "cai", "2", "99", null));
        Customer update = customer("7", "amy", "1", "4", null);
        update.setLongName("Amy K");
        customers.save(update);
        Customer amy = customers.findByNameAndPass("amy", "pw");
        assertEquals("Amy K", amy.getLongName());
        assertEquals("s7", amy.getSid()); // an update without sid keeps the stored one
        // Worked example: lang 1 holds bob (fans and coin 9) and amy (4), while cai is lang 2 and
        // left out. The list reads header, bob, amy, header, bob, amy, so index 1 is id 8 and
        // index 3 is a header whose id is empty.
        List ranks = customers.findRankings("1"); // header, by fans, header, by coin; lang 1 only
        assertEquals(6, ranks.size());
        assertEquals("8", ((Customer) ranks.get(1)).getId());
        assertEquals("", ((Customer) ranks.get(3)).getId());
        // Saving with the delete flag "1" removes the row and returns false.
        update.setDelete("1");
        assertFalse(customers.save(update));
        assertNull(customers.findById("7"));

        // Fixtures: 11 is lesson 2, 12 is lesson 0, 13 is lang 2, 14 is lesson 1. listLessons("1")
        // keeps only 14 and 11, in that order; the lesson 0 row and the lang 2 row are left out.
        SubjectDao subjects = new SubjectDao(ctx);
        subjects.save(subject("11", "2", "1", "1", "2024-01-02"));
        subjects.save(subject("12", "0", "1", "1", "2024-01-03"));
        subjects.save(subject("13", "3", "1", "2", "2024-01-04"));
        subjects.save(subject("14", "1", "1", "1", "2024-01-05"));
        ArrayList lessons = subjects.listLessons("1");
        assertEquals(2, lessons.size());
        assertEquals("14", ((Subject) lessons.get(0)).getId());
        assertEquals("title11", subjects.getById("11").getTitle());
        // Deleting a subject also goes through save with the delete flag, as for customers.
        Subject gone = subject("11", "2", "1", "1", "2024-01-02");
        gone.setDelete("1");
        subjects.save(gone);
        assertNull(subjects.getById("11"));

        // Notice 1 is saved a second time with status 0. Its id replaces the first row, so the
        // name and image stay while the status changes.
        NoticeDao notices = new NoticeDao(ctx);
        notices.save(notice("1", "1", "1", "2024-01-01"));
        notices.save(notice("2", "2", "1", "2024-01-02"));
        notices.save(notice("1", "1", "0", "2024-01-01"));
        // With a customer id only the re-saved notice comes back. With an empty id both lang 1
        // notices are listed, the newer uptime first (2 before 1).
        ArrayList mine = notices.findNotices("1", "7");
        assertEquals(1, mine.size());
        assertEquals("0", ((Notice) mine.get(0)).getStatus());
        assertEquals("name1", ((Notice) mine.get(0)).getName());
        assertEquals("image1", ((Notice) mine.get(0)).getImage());
        ArrayList all = notices.findNotices("1", "");
        assertEquals("2", ((Notice) all.get(0)).getId());
        assertEquals(2, all.size());

        // Only an id and content are set before the save.
        BlogDao blogs = new BlogDao(ctx);
        Blog blog = new Blog();
        blog.setId("3");
        blog.setContent("first post");
        assertTrue(blogs.save(blog));
        assertEquals("first post", ((Blog) blogs.findAll().get(0)).getContent());
    }

    @Test
    public void studyQueriesByAuthorAndNewerReadTheirOwnRows() {
        // Fixtures as (id: author, subject, level, target): 1: 5,0,1,0; 2: 5,0,0,0; 3: 6,0,1,5; 4:
        // 5,9,1,0.
        StudyDao studies = new StudyDao(ctx);
        studies.save(study("1", "5", "0", "1", "0"));
        studies.save(study("2", "5", "0", "0", "0"));
        studies.save(study("3", "6", "0", "1", "5"));
        studies.save(study("4", "5", "9", "1", "0"));
        // With false only study 1 matches. With true, study 2 (level 0) and study 3 (author 6 but
        // target 5) join, newest first. Study 4, the one row with subject 9, is absent from every
        // list here.
        assertEquals("[1]", ids(studies.getStudiesByAuthor("5", false)));
        assertEquals("[3, 2, 1]", ids(studies.getStudiesByAuthor("5", true)));
        // Of the studies newer than 1 at level 1, only 3 is returned.
        ArrayList newer = studies.loadNewerStudies("1", "1");
        assertEquals("[3]", ids(newer));
        // These fields are checked so that the queries are shown to map every column back, not
        // just the ids.
        Study s3 = (Study) newer.get(0);
        assertEquals("sub3", s3.getSubTitle());
        assertEquals("5", s3.getTarget());
        assertEquals("1", s3.getDirect());
        assertEquals("2024-01-03", s3.getUptime());
        assertEquals("desc2", studies.getStudy("2").getDesc());
    }

    @Test
    public void recordListsAndDailyPracticeMinutes() {
        // Fixtures as (id: study, author, reply, top, uptime): 1: 10,5,0,1,01-01; 2:
        // 10,5,0,0,01-03; 3: 10,6,5,0,01-02; 4: 11,5,0,0,01-04.
        RecordSqlite records = new RecordSqlite(ctx, "records");
        records.saveRecord(record("1", "10", "5", "0", "1", "2024-01-01"));
        records.saveRecord(record("2", "10", "5", "0", "0", "2024-01-03"));
        records.saveRecord(record("3", "10", "6", "5", "0", "2024-01-02"));
        records.saveRecord(record("4", "11", "5", "0", "0", "2024-01-04"));
        // Top flag 1 puts record 1 alone in the top list. The other records of study 10 follow
        // newest first, and author lists are newest first as well.
        assertEquals("[1]", ids(records.getTopRecords("10")));
        assertEquals("[2, 3]", ids(records.getNormalRecords("10")));
        assertEquals("[4, 2, 1]", ids(records.getRecordsByAuthor("5")));
        // Record 3 is found both through its reply field 5 and through its own author 6.
        assertEquals("[3]", ids(records.getRepliesByAuthor("5")));
        assertEquals("[3]", ids(records.getRepliesByAuthor("6")));
        // Record 2 is the latest one of study 10 by author 5, since 01-03 beats 01-01. Once it is
        // deleted, study 10 lists 3 and then 1.
        assertEquals("2", records.findLatestRecord("10", "5").getId());
        records.deleteRecord(records.findLatestRecord("10", "5"));
        assertEquals("[3, 1]", ids(records.getRecordsByStudyId("10")));

        TimeZone zone = TimeZone.getDefault();
        // A UTC default keeps TimeUtils.today() and day() on the same calendar date; the original
        // zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            RecordTimeSqlite times = new RecordTimeSqlite(ctx);
            Customer me = customer("5", "amy", "1", "0", null);
            // addRecordTime adds to the stored seconds, so 60 + 150 gives 210 for today.
            times.addRecordTime("5", new RecordTime(me, TimeUtils.today(), "60"));
            times.addRecordTime("5", new RecordTime(me, TimeUtils.today(), "150"));
            RecordTime bare = new RecordTime(); // a total handed over without its author
            bare.setDate(day(-1));
            bare.setTime("120");
            // The customer comes from the first argument. Adding the same total twice makes 240
            // seconds for yesterday.
            times.addRecordTime("5", bare);
            times.addRecordTime("5", bare);
            // saveRecordTime overwrites rather than adds, so 3600 followed by 1800 leaves 1800 two
            // days ago.
            times.saveRecordTime(new RecordTime(me, day(-2), "3600"));
            times.saveRecordTime(new RecordTime(me, day(-2), "1800"));
            // Day -14 is the last slot of a 15-day window. Day -15, tomorrow and bob's row all
            // fall outside customer 5's result.
            times.saveRecordTime(new RecordTime(me, day(-14), "600"));
            times.saveRecordTime(new RecordTime(me, day(-15), "600"));
            times.saveRecordTime(new RecordTime(me, day(1), "600"));
            times.saveRecordTime(new RecordTime(customer("6", "bob", "1", "0", null), day(-1), "6000"));
            assertEquals("210", times.findRecordTime("5", TimeUtils.today()).getTime());
            // The index counts days before today and each value is seconds / 60, truncated: 210
            // gives 3, 240 gives 4, 1800 gives 30, and 600 gives 10 at index 14.
            assertArrayEquals(new int[] {3, 4, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10}, times.getDailyMinutes("5"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The date offset days from now in the default zone, formatted yyyy-MM-dd like the fixtures'
     * uptimes.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Renders the ids in list order. Any element that is not a Study is cast to Record, so other
     * model types throw.
     */
    private static String ids(List models) {
        List<String> out = new ArrayList<>();
        for (Object m : models) {
            out.add(m instanceof Study ? ((Study) m).getId() : ((Record) m).getId());
        }
        return out.toString();
    }

    /**
     * Coin is set equal to fans, so ranking by either gives the same order. Every fixture shares
     * the password pw.
     */
    private static Customer customer(String id, String name, String lang, String fans, String sid) {
        Customer c = new Customer();
        c.setId(id);
        c.setName(name);
        c.setPass("pw");
        c.setLang(lang);
        c.setFansCount(fans);
        c.setCoin(fans);
        c.setSid(sid);
        return c;
    }

    /**
     * The title is derived from the id so a read-back row can be matched to its fixture.
     */
    private static Subject subject(String id, String lesson, String level, String lang, String uptime) {
        Subject s = new Subject();
        s.setId(id);
        s.setTitle("title" + id);
        s.setLesson(lesson);
        s.setLevel(level);
        s.setLang(lang);
        s.setUptime(uptime);
        return s;
    }

    /**
     * Name, face and image are derived from the id, which lets a replaced row be checked field by
     * field.
     */
    private static Notice notice(String id, String lang, String status, String uptime) {
        Notice n = new Notice();
        n.setId(id);
        n.setLang(lang);
        n.setStatus(status);
        n.setName("name" + id);
        n.setFace("face" + id);
        n.setImage("image" + id);
        n.setUptime(uptime);
        return n;
    }

    /**
     * The uptime is built as 2024-01-0 plus the id, so ids must be single digits to form a valid
     * date, and higher ids sort as newer.
     */
    private static Study study(String id, String author, String subjectId, String level, String target) {
        Study s = new Study();
        s.setId(id);
        s.setAuthor(author);
        s.setSubjectId(subjectId);
        s.setLevel(level);
        s.setTarget(target);
        s.setLang("1");
        s.setSubTitle("sub" + id);
        s.setDirect("1");
        s.setDesc("desc" + id);
        s.setUptime("2024-01-0" + id);
        return s;
    }

    private static Record record(String id, String studyId, String author, String reply, String top, String uptime) {
        Record r = new Record();
        r.setId(id);
        r.setStudyId(studyId);
        r.setAuthor(author);
        r.setReply(reply);
        r.setTop(top);
        r.setUptime(uptime);
        return r;
    }
}
