package com.qualalio.gongyiguo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mipush.sdk.PushServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own HTTP API server (http://api.app.example + path), which can't be had.
 * Plain JDK (com.sun.net.httpserver). It keeps in memory what the app sends (customers, sessions,
 * subjects, studies, records, notices, shows, stories, articles, donations, members, comments,
 * fans, bonus, uploaded files) and answers from that with the app's envelope
 * {"code","message","result":{"Model": {..} | [..]}}: 10000 ok, 10001 login needed (or already a
 * course member), 10002 not enough coin or points, 14001 user exists, 10003 anything else refused.
 * Uploaded images and audio are served back under /files/. Coin is never granted: a new customer
 * has 0, so a paid course refuses with 10002. Content the app itself never creates comes from the
 * operator's calls /story/create, /adshow/create and /index/publish (update packages, also the app
 * list); staff roles (member 10 and up, 11 reviews courses) from staff(name, role), which only tests
 * call. A new record or notice is pushed, a moment after the reply, through the push service
 * stand-in (PushServer) to the app in this JVM, if any.
 * Run alone: java -cp target/classes com.qualalio.gongyiguo.server.ApiServer [apiPort] [socketPort]
 */
public final class ApiServer implements HttpHandler {
    // Model fields (the reply keys); '#' marks a numeric field, which starts as "0".
    static final String CUSTOMER = "id# name pass longname email phone face faceurl sign sex age blogcount# fanscount#"
            + " actcount# storycount# membercount# city work hobby uptime level# member# memberday# starttime coin#"
            + " remainbonus# weekbonus# totalbonus# datetime# headimage sid delete# subject# lang# lesson#";
    static final String SUBJECT = "id# status# typeid# level# title name desc longname member# membercount# image viewcount#"
            + " remainday# currentvalue# targetvalue# begintime uptime address season step# lesson# face author# owner online"
            + " record# delete# lang# comment# grade# checked#";
    static final String STUDY = "id# subjectid# subtitle status# typeid# level# title name longname desc lesson# member#"
            + " membercount# image images viewcount# remainday# currentvalue# targetvalue# begintime uptime address face"
            + " author# direct record# delete# lang# comment# target#";
    static final String RECORD = "id# studyid# author# name level# member# face subject# title time# filename image url"
            + " uptime pagetimes type# reply# replyname top# agree#";
    static final String NOTICE = "id# title message type# adid# author# name face image status# lang# level# uptime target#";
    static final String SHOW = "id# position# author# type target state# title image url value# lang# city downtime uptime";
    static final String STORY = "id# status# typeid# title titleimage targetvalue# currentvalue# member# membercount# desc"
            + " name longname address customerid# begintime uptime viewcount# remainday#";
    static final String ARTICLE = "id# storyid# content title uptime face image longname comment customerid# name";
    static final String DONATE = "id# customerid# name longname face storyid# value# desc total# uptime";
    static final String MEMBER = "id# storyid# customerid# name longname face uptime score#";
    static final String COMMENT = "id# blogid# customerid# uptime content";
    static final String BONUS = "id# customerid# adshowid# value# uptime";
    static final String UPDATE = "id# typeid# version# desc appname appurl";
    static final String BLOG = "id# face content comment# author# uptime";
    static final String ADSHOW = "id# title value# url uptime downtime orientation state#";
    static final long MONTH = 30L * 24 * 3600 * 1000;

    /** One kind of stored thing: rows of field -> value, ids from 1. */
    static final class Table {
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        private final String spec;
        private int next = 1;

        Table(String spec) {
            this.spec = spec;
        }

        Map<String, String> add() {
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (String f : spec.split(" ")) {
                row.put(f.replace("#", ""), f.endsWith("#") ? "0" : "");
            }
            row.put("id", String.valueOf(next++));
            rows.add(row);
            return row;
        }

        Map<String, String> get(String id) {
            for (Map<String, String> row : rows) {
                if (row.get("id").equals(id)) {
                    return row;
                }
            }
            return null;
        }

        /** Rows whose fields equal the given key, value pairs (an empty value matches all), newest first. */
        List<Map<String, String>> find(String... kv) {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : rows) {
                boolean ok = true;
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    ok &= kv[i + 1] == null || kv[i + 1].length() == 0 || kv[i + 1].equals(row.get(kv[i]));
                }
                if (ok) {
                    out.add(row);
                }
            }
            Collections.reverse(out);
            return out;
        }
    }

    final Table customers = new Table(CUSTOMER), subjects = new Table(SUBJECT), studies = new Table(STUDY),
            records = new Table(RECORD), notices = new Table(NOTICE), shows = new Table(SHOW), stories = new Table(STORY),
            articles = new Table(ARTICLE), donates = new Table(DONATE), members = new Table(MEMBER),
            comments = new Table(COMMENT), blogs = new Table(BLOG), ads = new Table(ADSHOW), bonuses = new Table(BONUS), updates = new Table(UPDATE),
            images = new Table("id# url"), joins = new Table("id# subjectid# customerid# uptime time"),
            fans = new Table("id# fanid# customerid# uptime"), shares = new Table("id# author# recordid# uptime"),
            agrees = new Table("id# author# recordid# uptime");
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> staff = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ScheduledExecutorService pushes;
    /** http://host:port of this server, the start of the URLs its replies give. */
    public final String base;
    /** The socket server that gets add_record and notice pushes (may be null). */
    RoomServer rooms;

    public ApiServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this);
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        };
        http.setExecutor(Executors.newCachedThreadPool(daemons));
        pushes = Executors.newSingleThreadScheduledExecutor(daemons);
        base = "http://" + host + ":" + http.getAddress().getPort();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pushes.shutdownNow();
    }

    /** Gives the customer called name a staff role (member 10 and up, 11 reviews courses) from the next register or login. */
    public synchronized void staff(String name, int role) {
        if (role >= 10) {
            staff.put(lower(name), String.valueOf(role));
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        RoomServer room = new RoomServer("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 9660, api, 20000);
        api.start();
        room.start();
        System.out.println("-Dgongyiguo.api=" + api.base + " -Dgongyiguo.upload=" + api.base + "/input_server.php"
                + " -Dgongyiguo.demo=" + api.base + " -Dgongyiguo.socket.host=127.0.0.1 -Dgongyiguo.socket.port="
                + room.getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring(7));
                }
                send(ex, data == null ? 404 : 200, type(path), data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("/ad/")) { // an ad's page: tells the ad player it started and finished
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>ad " + num(path.substring(4), "") + "</p><script>"
                        + "console.log('ad: adstart');setTimeout(function(){console.log('ad: adfinished');},3000);"
                        + "</script></body></html>").getBytes("UTF-8"));
                return;
            }
            if (path.equals("/gomap.php") || path.equals("/index.php")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes("UTF-8"));
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> reply;
            synchronized (this) {
                if (ct != null && ct.startsWith("multipart/form-data")) {
                    parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).trim(), p);
                } else {
                    parseForm(new String(body, "UTF-8"), p);
                }
                reply = call(path, p, customers.get(sessions.get(p.get("sid"))));
            }
            if (reply == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply, false).getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** One API call: p holds the form (or multipart text) parameters, me the session's customer. */
    private Map<String, Object> call(String path, Map<String, String> p, Map<String, String> me) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        reply.put("code", "10000");
        reply.put("message", "");
        reply.put("result", res);
        String lang = p.get("lang");
        String cid = me == null ? "" : me.get("id");
        if (needsLogin(path) && me == null) {
            return fail(reply, "10001", "login needed");
        }
        Map<String, String> row;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        switch (path) {
            case "/index/login":
                row = login(p.get("name"), p.get("pass"));
                if (row == null) {
                    return fail(reply, "10003", "wrong name or password");
                }
                res.put("Customer", self(row));
                for (Map<String, String> u : updates.find()) {
                    list.add(apk(u));
                }
                res.put("Apk", list);
                break;
            case "/index/register":
                String name = lower(p.get("name"));
                if (name.length() == 0 || str(p.get("pass")).length() == 0) {
                    return fail(reply, "10003", "name and password needed");
                }
                if (!customers.find("name", name).isEmpty()) {
                    return fail(reply, "14001", "user exists");
                }
                row = customers.add();
                row.put("name", name);
                row.put("pass", p.get("pass"));
                row.put("longname", str(p.get("longname")).length() > 0 ? p.get("longname") : name);
                row.put("lang", num(lang, "1"));
                row.put("starttime", now());
                row.put("uptime", now());
                row.put("member", staffRole(name));
                row.put("sid", newSid(row.get("id")));
                res.put("Customer", self(row));
                break;
            case "/index/setLanguage":
                me.put("lang", num(lang, me.get("lang")));
                res.put("Customer", self(me));
                break;
            case "/index/setLangGrade":
                me.put("level", num(p.get("grade"), me.get("level")));
                res.put("Customer", self(me));
                break;
            case "/index/update":
                List<Map<String, String>> rel = updates.find("typeid", p.get("typeId"));
                if (!rel.isEmpty()) {
                    res.put("Update", rel.get(0));
                }
                break;
            case "/index/publish": // operator's call (not the app's): a new update package for /index/update
                if (p.get("file") == null) {
                    return fail(reply, "10003", "no package");
                }
                row = updates.add();
                row.put("typeid", num(p.get("typeId"), "4"));
                row.put("version", num(p.get("version"), "1"));
                row.put("desc", str(p.get("desc")));
                row.put("appname", str(p.get("file")));
                row.put("appurl", url(p.get("file")));
                res.put("Update", row);
                break;
            case "/apk/apkView":
                row = updates.get(p.get("apkId"));
                if (row == null) {
                    return fail(reply, "10003", "no such app");
                }
                res.put("Apk", apk(row));
                break;
            case "/customer/count":
                reply.put("message", String.valueOf(customers.rows.size()));
                break;
            case "/customer/customerView":
                row = customers.get(p.get("customerId"));
                if (row == null) {
                    return fail(reply, "10003", "no such customer");
                }
                res.put("Customer", row == me ? self(row) : pub(row));
                res.put("RecordTime", recordTimes(row.get("id")));
                break;
            case "/customer/edit":
                String key = str(p.get("key")), val = str(p.get("val"));
                if (!(" longname email phone sign sex age city work hobby face headimage ").contains(" " + key + " ")
                        || key.length() == 0) {
                    return fail(reply, "10003", "field can't be changed");
                }
                if (key.equals("face")) {
                    Map<String, String> image = images.get(val);
                    if (image == null && files.containsKey(val)) {
                        image = images.add();
                        image.put("url", url(val));
                    }
                    if (image == null) {
                        return fail(reply, "10003", "no such image");
                    }
                    me.put("face", image.get("id"));
                    me.put("faceurl", image.get("url"));
                } else {
                    me.put(key, key.equals("headimage") ? url(val) : val);
                }
                res.put("Customer", self(me));
                res.put("RecordTime", recordTimes(cid));
                break;
            case "/customer/fansAdd":
                if (customers.get(p.get("customerId")) == null || cid.equals(p.get("customerId"))) {
                    return fail(reply, "10003", "can't follow");
                }
                if (fans.find("fanid", cid, "customerid", p.get("customerId")).isEmpty()) {
                    row = fans.add();
                    row.put("fanid", cid);
                    row.put("customerid", p.get("customerId"));
                    row.put("uptime", now());
                }
                break;
            case "/customer/listFans":
                for (Map<String, String> f : fans.find("customerid", num(p.get("customerId"), "-"))) {
                    list.add(pub(customers.get(f.get("fanid"))));
                }
                res.put("Customer", list);
                break;
            case "/customer/listFocus":
                for (Map<String, String> f : fans.find("fanid", num(p.get("customerId"), "-"))) {
                    list.add(pub(customers.get(f.get("customerid"))));
                }
                res.put("Customer", list);
                break;
            case "/customer/listByMember":
                res.put("Show", shows.find("lang", lang));
                List<Map<String, String>> day = new ArrayList<Map<String, String>>();
                List<Map<String, String>> week = new ArrayList<Map<String, String>>();
                for (Map<String, String> c : customers.find("lang", lang)) {
                    Map<String, String> pc = pub(c);
                    list.add(pc);
                    if (!pc.get("datetime").equals("0")) {
                        day.add(pc);
                    }
                    if (!pc.get("weekbonus").equals("0")) {
                        week.add(pc);
                    }
                }
                res.put("DateTimeCustomer", top(day, "datetime"));
                res.put("WeekBonusCustomer", top(week, "weekbonus"));
                res.put("Customer", list);
                break;
            case "/image/faceList":
                res.put("Image", images.find());
                break;

            case "/subject/listByGradeLesson":
            case "/subject/listByGradeReader":
            case "/subject/listByGradeVideo":
                for (Map<String, String> s : subjects.find("lang", lang, "grade", p.get("grade"), "typeid", p.get("typeid"), "step", p.get("step"))) {
                    list.add(subject(s, cid));
                }
                res.put("Subject", list);
                break;
            case "/subject/listByLesson":
                for (Map<String, String> s : subjects.find("lang", lang, "lesson", p.get("lesson"))) {
                    if (newer(s, p.get("uptime"))) {
                        list.add(subject(s, cid));
                    }
                }
                res.put("Subject", list);
                break;
            case "/subject/listByNewFree":
            case "/subject/listByOldFree":
                for (Map<String, String> s : subjects.find("lang", lang, "level", "0")) {
                    if (path.endsWith("NewFree") || below(s, p.get("id")) && list.size() < 20) {
                        list.add(subject(s, cid));
                    }
                }
                if (path.endsWith("NewFree")) {
                    res.put("Show", shows.find("lang", lang));
                } else if (list.isEmpty()) {
                    reply.put("code", "10003");
                }
                res.put("Subject", list);
                break;
            case "/subject/listByMember":
                String who = str(p.get("customerId")).length() > 0 ? p.get("customerId") : cid;
                for (Map<String, String> s : subjects.find("lang", lang)) {
                    if (isMember(s, who) && above(s, p.get("subjectId"))) {
                        list.add(subject(s, who));
                    }
                }
                res.put("Subject", list);
                break;
            case "/subject/view3":
                row = subjects.get(p.get("subjectId"));
                if (row == null) {
                    return fail(reply, "10003", "no such subject");
                }
                row.put("viewcount", String.valueOf(Integer.parseInt(row.get("viewcount")) + 1));
                res.put("Subject", subject(row, str(p.get("customerId")).length() > 0 ? p.get("customerId") : cid));
                break;
            case "/subject/check":
                row = subjects.get(p.get("subjectId"));
                if (row == null || !me.get("member").equals("11")) {
                    return fail(reply, "10003", "only a reviewer checks courses");
                }
                row.put("checked", row.get("checked").equals("0") ? "1" : "0");
                break;
            case "/subject/addMember2":
                row = subjects.get(p.get("subjectId"));
                if (row == null) {
                    return fail(reply, "10003", "no such subject");
                }
                if (isMember(row, cid)) {
                    return fail(reply, "10001", "already a member");
                }
                if (row.get("checked").equals("0")) {
                    return fail(reply, "10003", "course under review");
                }
                int price = Integer.parseInt(row.get("level")), coin = Integer.parseInt(me.get("coin"));
                if (coin < price) {
                    return fail(reply, "10002", "not enough coin");
                }
                me.put("coin", String.valueOf(coin - price));
                join(row.get("id"), cid);
                res.put("Subject", subject(row, cid));
                break;
            case "/subject/delete":
                row = subjects.get(p.get("subjectId"));
                if (row == null || !owns(me, row)) {
                    return fail(reply, "10003", "not yours");
                }
                subjects.rows.remove(row);
                joins.rows.removeAll(joins.find("subjectid", row.get("id")));
                break;
            case "/subject/create2":
            case "/subject/edit":
                row = path.endsWith("edit") ? subjects.get(p.get("subjectId")) : subjects.add();
                if (row == null || !owns(me, row) && path.endsWith("edit")) {
                    return fail(reply, "10003", "not yours");
                }
                if (path.endsWith("create2")) {
                    row.put("author", cid);
                    row.put("owner", cid);
                    row.put("begintime", now());
                }
                row.put("level", num(p.get("level"), row.get("level")));
                row.put("grade", num(p.get("grade"), row.get("grade")));
                row.put("typeid", num(p.get("typeId"), row.get("typeid")));
                row.put("step", num(p.get("step"), row.get("step"))); // the unit: the operator's, the app never sends it
                row.put("lang", num(lang, row.get("lang")));
                row.put("title", str(p.get("title")));
                row.put("desc", str(p.get("desc")));
                if (str(p.get("image")).length() > 0) {
                    row.put("image", url(p.get("image")));
                }
                row.put("uptime", now());
                if (path.endsWith("create2")) {
                    notice("5", row.get("id"), row.get("title"), row.get("desc"), row.get("image"), row.get("lang"), me);
                }
                res.put("Subject", subject(row, cid));
                break;
            case "/subject/setLesson":
                row = subjects.get(p.get("subjectId"));
                if (row == null || !owns(me, row)) {
                    return fail(reply, "10003", "not yours");
                }
                row.put("lesson", num(p.get("lesson"), "0"));
                row.put("uptime", now());
                break;
            case "/subject/listMember":
            case "/subject/listUser":
                row = subjects.get(p.get("subject"));
                if (row != null) {
                    for (Map<String, String> j : joins.find("subjectid", row.get("id"))) {
                        Map<String, String> c = customers.get(j.get("customerid"));
                        if (c != null && isMember(row, c.get("id")) && !contains(list, c.get("id"))) {
                            list.add(path.endsWith("User") ? user(c, base + "/files/") : pub(c));
                        }
                    }
                }
                if (path.endsWith("User")) {
                    reply.put("message", base + "/files/");
                    res.put("User", list);
                } else {
                    res.put("Customer", list);
                }
                break;

            case "/study/listBySubject":
                for (Map<String, String> s : studies.find("subjectid", num(p.get("subjectId"), "-"))) {
                    if (newer(s, p.get("uptime"))) {
                        list.add(s);
                    }
                }
                res.put("Study", list);
                break;
            case "/study/listByLesson":
                for (Map<String, String> s : studies.find("lang", lang, "lesson", p.get("lesson"))) {
                    if (newer(s, p.get("uptime")) && s.get("target").equals("0")) {
                        list.add(s);
                    }
                }
                res.put("Study", list);
                break;
            case "/study/listByNewFree":
            case "/study/listByOldFree":
                for (Map<String, String> s : studies.find("lang", lang, "subjectid", "0", "target", "0")) {
                    if (path.endsWith("NewFree") || below(s, p.get("id")) && list.size() < 20) {
                        list.add(s);
                    }
                }
                List<Map<String, String>> older = new ArrayList<Map<String, String>>();
                for (Map<String, String> n : notices.find("lang", lang)) {
                    if (below(n, p.get("id")) && older.size() < 20 && path.endsWith("OldFree")) {
                        older.add(n);
                    }
                }
                if (path.endsWith("NewFree")) {
                    res.put("Show", shows.find("lang", lang));
                } else if (list.isEmpty() && older.isEmpty()) {
                    reply.put("code", "10003");
                } else {
                    res.put("Notice", older); // NoticeFragment's "more" reads the older notices from this call
                }
                res.put("Study", list);
                break;
            case "/study/listMyStudy":
            case "/study/listByStudy3":
                String author = p.get("customerId");
                for (Map<String, String> s : studies.rows) {
                    boolean mine = s.get("author").equals(author) || s.get("target").equals(author);
                    if (mine && above(s, p.get("studyId")) && (path.endsWith("MyStudy") || s.get("target").equals("0"))) {
                        list.add(0, s);
                    }
                }
                res.put("Show", shows.find("lang", lang));
                res.put("Study", list);
                break;
            case "/study/createChat":
            case "/study/create3":
            case "/study/edit2":
                Map<String, String> subject = subjects.get(p.get("subjectId"));
                row = path.endsWith("edit2") ? studies.get(p.get("studyId")) : null;
                if (subject != null && !owns(me, subject) || path.endsWith("edit2") && (row == null || !owns(me, row))) {
                    return fail(reply, "10003", "not yours");
                }
                row = row == null ? studies.add() : row;
                row.put("subjectid", subject == null ? "0" : subject.get("id"));
                row.put("subtitle", subject == null ? str(p.get("subjectTitle")) : subject.get("title"));
                row.put("level", num(p.get("level"), "0"));
                row.put("lesson", num(p.get("lesson"), "0"));
                row.put("typeid", num(p.get("typeId"), "0"));
                row.put("lang", num(lang, me.get("lang")));
                row.put("title", str(p.get("title")));
                row.put("desc", str(p.get("desc")));
                row.put("target", num(p.get("target"), row.get("target")));
                String pics = path.endsWith("Chat") ? str(p.get("image")) : str(p.get("images"));
                row.put("images", pics);
                row.put("image", pics.length() == 0 ? "" : url(pics.split(",")[0]));
                row.put("uptime", now());
                if (!path.endsWith("edit2")) {
                    row.put("author", cid);
                    row.put("name", me.get("longname"));
                    row.put("longname", me.get("longname"));
                    row.put("face", me.get("faceurl"));
                    row.put("begintime", now());
                    if (row.get("target").equals("0")) {
                        notice("3", row.get("id"), row.get("title"), row.get("desc"), row.get("image"), row.get("lang"), me);
                    }
                }
                reply.put("message", row.get("id"));
                res.put("Study", row);
                break;
            case "/study/view":
                row = studies.get(p.get("studyId"));
                if (row == null) {
                    return fail(reply, "10003", "no such study");
                }
                row.put("viewcount", String.valueOf(Integer.parseInt(row.get("viewcount")) + 1));
                res.put("Study", row);
                break;
            case "/study/uploadImage":
                if (p.get("file") == null) {
                    return fail(reply, "10003", "no image");
                }
                break;

            case "/record/create":
                Map<String, String> study = studies.get(p.get("studyid"));
                if (study == null || p.get("file") == null) {
                    return fail(reply, "10003", "no such study or no audio");
                }
                row = records.add();
                row.put("studyid", study.get("id"));
                row.put("author", cid);
                row.put("name", me.get("longname"));
                row.put("level", me.get("level"));
                row.put("member", me.get("member"));
                row.put("face", me.get("faceurl"));
                row.put("subject", study.get("subjectid"));
                row.put("title", study.get("title"));
                row.put("time", num(p.get("time"), "0"));
                row.put("filename", str(p.get("filename")));
                row.put("url", url(p.get("file")));
                row.put("uptime", now());
                row.put("reply", num(p.get("reply"), "0"));
                row.put("replyname", str(p.get("replyname")));
                row.put("pagetimes", str(p.get("pagetimes")).replaceAll("[^0-9,]", ""));
                res.put("Record", row);
                if (rooms != null) {
                    rooms.addRecord(study.get("id"), row);
                }
                push("record", "Record", row, "study_" + study.get("id"), cid); // its author (the others: add_record)
                break;
            case "/record/listByCustomer":
            case "/record/listByReply": // reply is the replied-to author's id
            case "/record/listByStudy":
                for (Map<String, String> r : records.find()) {
                    boolean hit = path.endsWith("Customer") ? r.get("author").equals(p.get("author"))
                            : path.endsWith("Study") ? r.get("studyid").equals(p.get("studyId"))
                            : r.get("reply").equals(p.get("author"));
                    if (hit && newer(r, p.get("uptime"))) {
                        list.add(r);
                    }
                }
                res.put("Record", list);
                break;
            case "/record/addShare":
                if (records.get(p.get("recordId")) == null) {
                    return fail(reply, "10003", "no such record");
                }
                row = shares.add();
                row.put("author", num(p.get("author"), cid));
                row.put("recordid", p.get("recordId"));
                row.put("uptime", now());
                break;

            case "/record/addAgree":
                row = records.get(p.get("recordId"));
                String fan = num(p.get("author"), cid);
                if (row == null || fan.length() == 0) {
                    return fail(reply, "10003", "no such record");
                }
                if (agrees.find("author", fan, "recordid", row.get("id")).isEmpty()) {
                    Map<String, String> g = agrees.add();
                    g.put("author", fan);
                    g.put("recordid", row.get("id"));
                    g.put("uptime", now());
                }
                row.put("agree", String.valueOf(agrees.find("recordid", row.get("id")).size()));
                break;

            case "/notice/refresh":
                res.put("Show", shows.find("lang", lang));
                for (Map<String, String> n : notices.find("lang", lang)) {
                    if (newer(n, p.get("uptime")) && list.size() < 50) {
                        list.add(n);
                    }
                }
                res.put("Notice", list);
                break;
            case "/notice/openStudy":
                row = studies.get(p.get("studyId"));
                if (row == null || !owns(me, row)) {
                    return fail(reply, "10003", "not yours");
                }
                notice("3", row.get("id"), row.get("title"), row.get("desc"), row.get("image"), row.get("lang"), me);
                break;
            case "/notify/notice2":
                for (Map<String, String> n : notices.rows) {
                    if (Integer.parseInt(n.get("id")) > Integer.parseInt(num(p.get("lastnotice"), "0"))
                            && !n.get("author").equals(p.get("customer"))) {
                        row = new LinkedHashMap<String, String>(n);
                        row.put("status", "127");
                        res.put("Notice", row);
                        break;
                    }
                }
                break;
            case "/show/create":
                String image = str(p.get("image")).length() > 0 ? p.get("image") : str(p.get("oldimage"));
                if (image.length() == 0) {
                    return fail(reply, "10003", "image needed");
                }
                row = shows.add();
                row.put("position", num(p.get("position"), "0"));
                row.put("author", cid);
                row.put("type", str(p.get("type")));
                row.put("target", str(p.get("target")));
                row.put("state", "1");
                row.put("lang", num(lang, me.get("lang")));
                row.put("title", str(p.get("title")));
                row.put("image", url(image));
                row.put("uptime", now());
                res.put("Show", row);
                break;

            case "/story/create": // operator's call (not the app's): a story (typeId 1) or activity (2)
                row = stories.add();
                row.put("typeid", num(p.get("typeId"), "1"));
                row.put("status", "0"); // open: the app takes status > 0 as closed to donations
                row.put("title", str(p.get("title")));
                row.put("desc", str(p.get("desc")));
                row.put("address", str(p.get("address")));
                row.put("titleimage", url(p.get("image")));
                row.put("targetvalue", num(p.get("targetvalue"), "0"));
                row.put("remainday", num(p.get("remainday"), "0"));
                row.put("customerid", cid);
                row.put("name", me.get("longname"));
                row.put("longname", me.get("longname"));
                row.put("begintime", now());
                row.put("uptime", now());
                notice(row.get("typeid"), row.get("id"), row.get("title"), row.get("desc"), row.get("titleimage"), me.get("lang"), me);
                res.put("Story", story(row, cid));
                break;
            case "/story/storyView":
                row = stories.get(p.get("storyId"));
                if (row == null) {
                    return fail(reply, "10003", "no such story");
                }
                row.put("viewcount", String.valueOf(Integer.parseInt(row.get("viewcount")) + 1));
                res.put("Story", story(row, str(p.get("customerId")).length() > 0 ? p.get("customerId") : cid));
                break;
            case "/article/listByStory":
                res.put("Article", articles.find("storyid", num(p.get("storyId"), "-")));
                break;
            case "/donate/listByStory":
                res.put("Donate", donates.find("storyid", num(p.get("storyId"), "-")));
                break;
            case "/member/listByStory":
                res.put("Member", members.find("storyid", num(p.get("storyId"), "-")));
                break;
            case "/member/listByCustomer":
                for (Map<String, String> m : members.find("customerid", num(p.get("customerId"), "-"))) {
                    Map<String, String> s = stories.get(m.get("storyid"));
                    if (s != null && s.get("typeid").equals(num(p.get("typeId"), s.get("typeid")))) {
                        list.add(story(s, p.get("customerId")));
                    }
                }
                res.put("Story", list);
                break;
            case "/member/create":
                row = stories.get(p.get("storyId"));
                if (row == null || !members.find("storyid", row.get("id"), "customerid", cid).isEmpty()) {
                    return fail(reply, "10003", "no such story, or already joined");
                }
                res.put("Member", byCustomer(members.add(), me, row.get("id")));
                break;
            case "/article/create":
                row = stories.get(p.get("story"));
                if (row == null || str(p.get("content")).length() == 0) {
                    return fail(reply, "10003", "no such story or no text");
                }
                Map<String, String> a = byCustomer(articles.add(), me, row.get("id"));
                a.put("content", p.get("content"));
                a.put("title", row.get("title"));
                a.put("face", me.get("faceurl"));
                a.put("image", str(p.get("image")).length() == 0 ? "" : url(p.get("image")));
                res.put("Article", a);
                break;
            case "/input_server.php": // the article photo upload: the file is kept, served under /files/
                if (p.get("file") == null) {
                    return fail(reply, "10003", "no file");
                }
                break;
            case "/donate/create":
                row = stories.get(p.get("storyId"));
                int value = Integer.parseInt(num(p.get("value"), "0")), remain = Integer.parseInt(me.get("remainbonus"));
                if (row == null || value <= 0) {
                    return fail(reply, "10003", "no such story or no value");
                }
                if (remain < value) {
                    return fail(reply, "10002", "not enough points");
                }
                me.put("remainbonus", String.valueOf(remain - value));
                row.put("currentvalue", String.valueOf(Integer.parseInt(row.get("currentvalue")) + value));
                Map<String, String> d = byCustomer(donates.add(), me, row.get("id"));
                d.put("value", String.valueOf(value));
                d.put("desc", str(p.get("desc")));
                int total = 0;
                for (Map<String, String> x : donates.find("storyid", row.get("id"), "customerid", cid)) {
                    total += Integer.parseInt(x.get("value"));
                }
                d.put("total", String.valueOf(total));
                if (members.find("storyid", row.get("id"), "customerid", cid).isEmpty()) { // a donor takes part in the story
                    byCustomer(members.add(), me, row.get("id"));
                }
                res.put("Donate", d);
                break;
            case "/comment/commentCreate": // on a blog, or without blogId a new blog post
                Map<String, String> blog = blogs.get(p.get("blogId"));
                if (str(p.get("content")).length() == 0 || blog == null && !num(p.get("blogId"), "0").equals("0")) {
                    return fail(reply, "10003", "no text or no such blog");
                }
                if (blog == null) {
                    row = blogs.add();
                    row.put("author", cid);
                    row.put("face", me.get("faceurl"));
                    row.put("content", p.get("content"));
                    row.put("uptime", now());
                    res.put("Blog", row);
                    break;
                }
                blog.put("comment", String.valueOf(comments.find("blogid", blog.get("id")).size() + 1));
                row = comments.add();
                row.put("blogid", num(p.get("blogId"), "0"));
                row.put("customerid", cid);
                row.put("content", p.get("content"));
                row.put("uptime", now());
                res.put("Comment", row);
                break;
            case "/blog/blogList":
                res.put("Blog", blogs.find());
                break;
            case "/comment/listByBlog":
                res.put("Comment", comments.find("blogid", num(p.get("blogId"), "0")));
                break;
            case "/adshow/create": // operator's call (not the app's): an ad worth value points, page at /ad/<id>
                row = ads.add();
                row.put("title", str(p.get("title")));
                row.put("value", num(p.get("value"), "0"));
                row.put("url", base + "/ad/" + row.get("id"));
                row.put("orientation", str(p.get("orientation")));
                row.put("state", "1");
                row.put("uptime", now());
                res.put("AdShow", row);
                break;
            case "/adshow/list":
                res.put("AdShow", num(p.get("adId"), "0").equals("0") ? ads.find() : ads.find("id", p.get("adId")));
                break;
            case "/bonus/create": // the points are the ad's own value
                Map<String, String> ad = ads.get(p.get("adShowId"));
                int v = ad == null ? 0 : Integer.parseInt(ad.get("value"));
                if (v <= 0) {
                    return fail(reply, "10003", "no such ad");
                }
                row = bonuses.add();
                row.put("customerid", cid);
                row.put("adshowid", ad.get("id"));
                row.put("value", String.valueOf(v));
                row.put("uptime", now());
                me.put("totalbonus", String.valueOf(Integer.parseInt(me.get("totalbonus")) + v));
                me.put("remainbonus", String.valueOf(Integer.parseInt(me.get("remainbonus")) + v));
                res.put("Bonus", row);
                break;
            default:
                return null;
        }
        return reply;
    }

    private static boolean needsLogin(String path) {
        return path.matches("/index/set.*|/customer/(edit|fansAdd)|/subject/(check|addMember2|delete|create2|edit|setLesson)"
                + "|/study/(create.*|edit2|uploadImage)|/record/create|/notice/openStudy|/show/create|/story/create"
                + "|/member/create|/article/create|/donate/create|/comment/commentCreate|/bonus/create|/adshow/create");
    }

    private static Map<String, Object> fail(Map<String, Object> reply, String code, String message) {
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    // ---- customers and sessions (also used by RoomServer) ----

    synchronized Map<String, String> login(String name, String pass) {
        for (Map<String, String> c : customers.find("name", lower(name))) {
            if (c.get("pass").equals(pass) && lower(name).length() > 0) {
                if (!sessions.containsKey(c.get("sid"))) {
                    c.put("sid", newSid(c.get("id")));
                }
                if (!staffRole(c.get("name")).equals("0")) {
                    c.put("member", staffRole(c.get("name")));
                }
                return c;
            }
        }
        return null;
    }

    synchronized Map<String, String> study(String id) {
        return studies.get(id);
    }

    private String newSid(String customerId) {
        String sid = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(sid, customerId);
        return sid;
    }

    /** Members 10 and up are staff roles (11 reviews courses), never a paid membership: only staff() names them. */
    private String staffRole(String name) {
        return staff.containsKey(lower(name)) ? staff.get(lower(name)) : "0";
    }

    private Map<String, String> self(Map<String, String> c) {
        Map<String, String> out = pub(c);
        out.put("pass", c.get("pass"));
        out.put("sid", c.get("sid"));
        return out;
    }

    /** A customer as others see it, with the counts worked out from what is stored. */
    Map<String, String> pub(Map<String, String> c) {
        Map<String, String> out = new LinkedHashMap<String, String>(c);
        String id = c.get("id");
        out.remove("pass");
        out.remove("sid");
        out.put("fanscount", String.valueOf(fans.find("customerid", id).size()));
        out.put("blogcount", String.valueOf(blogs.find("author", id).size()));
        out.put("membercount", String.valueOf(joins.find("customerid", id).size()));
        int story = 0, act = 0, week = 0, today = 0;
        for (Map<String, String> m : members.find("customerid", id)) {
            Map<String, String> s = stories.get(m.get("storyid"));
            story += s != null && s.get("typeid").equals("1") ? 1 : 0;
            act += s != null && s.get("typeid").equals("2") ? 1 : 0;
        }
        String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() - 7L * 24 * 3600 * 1000));
        for (Map<String, String> b : bonuses.find("customerid", id)) {
            week += b.get("uptime").compareTo(weekAgo) > 0 ? Integer.parseInt(b.get("value")) : 0;
        }
        for (Map<String, String> r : records.find("author", id)) {
            today += r.get("uptime").startsWith(now().substring(0, 10)) ? Integer.parseInt(r.get("time")) : 0;
        }
        out.put("storycount", String.valueOf(story));
        out.put("actcount", String.valueOf(act));
        out.put("weekbonus", String.valueOf(week));
        out.put("datetime", String.valueOf(today));
        return out;
    }

    /** The room's view of a customer: {id, longname, faceurl}; faceurl relative to prefix when it starts with it. */
    static Map<String, String> user(Map<String, String> c, String prefix) {
        Map<String, String> u = new LinkedHashMap<String, String>();
        u.put("id", c == null ? "0" : c.get("id"));
        u.put("longname", c == null ? "" : c.get("longname"));
        String face = c == null ? "" : c.get("faceurl");
        u.put("faceurl", prefix != null && face.startsWith(prefix) ? face.substring(prefix.length()) : face);
        return u;
    }

    /** Practice seconds per day over the last 15 days: RecordTime {author, date, time}. */
    private List<Map<String, String>> recordTimes(String id) {
        Map<String, Integer> days = new LinkedHashMap<String, Integer>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long now = new Date().getTime();
        for (int i = 14; i >= 0; i--) {
            days.put(f.format(new Date(now - i * 24L * 3600 * 1000)), 0);
        }
        for (Map<String, String> r : records.find("author", id)) {
            String day = r.get("uptime").substring(0, 10);
            if (days.containsKey(day)) {
                days.put(day, days.get(day) + Integer.parseInt(r.get("time")));
            }
        }
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            if (e.getValue() > 0) {
                Map<String, String> t = new LinkedHashMap<String, String>();
                t.put("author", id);
                t.put("date", e.getKey());
                t.put("time", String.valueOf(e.getValue()));
                out.add(t);
            }
        }
        return out;
    }

    // ---- courses, stories, notices ----

    private boolean isMember(Map<String, String> subject, String customerId) {
        if (str(customerId).length() == 0) {
            return false;
        }
        if (subject.get("author").equals(customerId)) {
            return true;
        }
        for (Map<String, String> j : joins.find("subjectid", subject.get("id"), "customerid", customerId)) {
            if (new Date().getTime() - Long.parseLong(j.get("time")) < MONTH) {
                return true;
            }
        }
        return false;
    }

    private void join(String subjectId, String customerId) {
        Map<String, String> j = joins.add();
        j.put("subjectid", subjectId);
        j.put("customerid", customerId);
        j.put("uptime", now());
        j.put("time", String.valueOf(new Date().getTime()));
    }

    /** A course as customerId sees it: member "1" while a member, the member and lesson counts. */
    private Map<String, String> subject(Map<String, String> s, String customerId) {
        Map<String, String> out = new LinkedHashMap<String, String>(s);
        Map<String, String> author = customers.get(s.get("author"));
        int count = 0;
        for (Map<String, String> j : joins.find("subjectid", s.get("id"))) {
            count += new Date().getTime() - Long.parseLong(j.get("time")) < MONTH ? 1 : 0;
            if (j.get("customerid").equals(customerId)) {
                out.put("begintime", j.get("uptime"));
            }
        }
        out.put("member", isMember(s, customerId) ? "1" : "0");
        out.put("membercount", String.valueOf(count));
        out.put("comment", String.valueOf(studies.find("subjectid", s.get("id")).size()));
        if (author != null) {
            out.put("name", author.get("longname"));
            out.put("longname", author.get("longname"));
            out.put("face", author.get("faceurl"));
        }
        return out;
    }

    /** A published update package as the app's list of apps shows it. */
    private static Map<String, String> apk(Map<String, String> u) {
        Map<String, String> apk = new LinkedHashMap<String, String>();
        apk.put("id", u.get("id"));
        apk.put("title", u.get("appname"));
        apk.put("appname", u.get("appname"));
        apk.put("appfile", u.get("appname"));
        apk.put("appurl", u.get("appurl"));
        apk.put("desc", u.get("desc"));
        apk.put("typeid", u.get("typeid"));
        apk.put("state", "1");
        return apk;
    }

    private Map<String, String> story(Map<String, String> s, String customerId) {
        Map<String, String> out = new LinkedHashMap<String, String>(s);
        out.put("member", str(customerId).length() == 0
                || members.find("storyid", s.get("id"), "customerid", customerId).isEmpty() ? "0" : "1");
        out.put("membercount", String.valueOf(members.find("storyid", s.get("id")).size()));
        return out;
    }

    private Map<String, String> byCustomer(Map<String, String> row, Map<String, String> me, String storyId) {
        row.put("storyid", storyId);
        row.put("customerid", me.get("id"));
        row.put("name", me.get("longname"));
        row.put("longname", me.get("longname"));
        if (row.containsKey("face")) {
            row.put("face", me.get("faceurl"));
        }
        row.put("uptime", now());
        return row;
    }

    private void notice(String type, String targetId, String title, String message, String image, String lang,
            Map<String, String> by) {
        Map<String, String> n = notices.add();
        n.put("type", type);
        n.put("adid", targetId);
        n.put("target", targetId);
        n.put("title", title);
        n.put("message", message);
        n.put("image", image);
        n.put("author", by.get("id"));
        n.put("name", by.get("longname"));
        n.put("face", by.get("faceurl"));
        n.put("level", by.get("level"));
        n.put("lang", num(lang, "1"));
        n.put("status", "1");
        n.put("uptime", now());
        if (rooms != null) {
            rooms.notice(title);
        }
        push("notice", "Notice", n, "lang_" + n.get("lang"), null, "user_" + n.get("author"), null, "title_" + targetId, null,
                null, n.get("author"));
    }

    /**
     * Pushes row as a pass-through message in the API envelope ("record" or "notice"), once per topic, alias pair
     * (null: any), a moment after this reply, as the push service's network brings it after the reply.
     */
    private void push(String message, String model, Map<String, String> row, final String... topicAlias) {
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        envelope.put("code", "10000");
        envelope.put("message", message);
        envelope.put("result", Collections.singletonMap(model, row));
        final String content = Json.write(envelope, false);
        pushes.schedule(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i + 1 < topicAlias.length; i += 2) {
                    PushServer.push(content, topicAlias[i], topicAlias[i + 1]);
                }
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    private static boolean owns(Map<String, String> me, Map<String, String> row) {
        return me.get("id").equals(row.get("author")) || Integer.parseInt(me.get("member")) >= 30;
    }

    private static boolean contains(List<Map<String, String>> list, String id) {
        for (Map<String, String> m : list) {
            if (id.equals(m.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, String>> top(List<Map<String, String>> list, final String field) {
        Collections.sort(list, new java.util.Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Integer.parseInt(b.get(field)) - Integer.parseInt(a.get(field));
            }
        });
        return new ArrayList<Map<String, String>>(list.subList(0, Math.min(15, list.size())));
    }

    /** uptime "0" or empty asks for everything; otherwise only rows changed after it. */
    private static boolean newer(Map<String, String> row, String uptime) {
        return uptime == null || uptime.length() <= 1 || row.get("uptime").compareTo(uptime) > 0;
    }

    private static boolean below(Map<String, String> row, String id) {
        int limit = Integer.parseInt(num(id, "0"));
        return limit <= 0 || Integer.parseInt(row.get("id")) < limit;
    }

    private static boolean above(Map<String, String> row, String id) {
        return Integer.parseInt(row.get("id")) > Integer.parseInt(num(id, "0"));
    }

    // ---- files, text and HTTP ----

    /** The URL this server serves a stored file name at; full URLs stay as they are. */
    String url(String name) {
        name = str(name);
        return name.length() == 0 || name.startsWith("http") ? name : base + "/files/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String lower(String s) {
        return str(s).trim().toLowerCase();
    }

    /** s when it is a decimal number, else the default. */
    private static String num(String s, String dflt) {
        return s != null && s.trim().matches("-?[0-9]{1,9}") ? s.trim() : dflt;
    }

    private static String type(String path) {
        return path.endsWith(".aac") ? "audio/aac" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
    }

    /** The two demo pages (DemoWeb's form, DemoMap's map with the centerAt function the app calls). */
    private static String page(String path) {
        return path.equals("/gomap.php")
                ? "<html><body><p id='c'>map</p><script>function centerAt(a,b){document.getElementById('c').innerHTML=a+','+b;}"
                        + "</script></body></html>"
                : "<html><body><form method='post' action='/index.php'><input name='q'><input type='submit'></form></body></html>";
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go into p; the file part is kept under its base name, which p gets as "file". */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> p) throws UnsupportedEncodingException {
        byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            Matcher name = NAME.matcher(head), file = FILE.matcher(head);
            if (file.find()) {
                String fn = file.group(1).replaceAll(".*[/\\\\]", "");
                files.put(fn, data);
                p.put("file", fn);
            } else if (name.find()) {
                p.put(name.group(1), new String(data, "UTF-8"));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
