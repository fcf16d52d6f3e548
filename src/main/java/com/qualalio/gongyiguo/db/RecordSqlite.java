/*
 * Stores Record objects in a SQLite table whose name comes from the constructor. The same name
 * string is passed to SqliteTable at schema version 12. onCreateTable builds the full schema for a
 * fresh table, and onUpgradeTable brings an older table forward one column per version. saveRecord
 * writes a Record as an update or an insert keyed by id. The query methods filter by study id,
 * author, reply or top flag, and fillRecord turns each returned row into a Record. Every public
 * method catches exceptions, prints them and returns a failure value or what it had built so far
 * instead of throwing.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Record;

import java.util.ArrayList;

final public class RecordSqlite extends SqliteTable {
    
    /**
     * The constructor replaces this default, so the table name always equals the name argument.
     */
    private String tableName = "record";
    
    public RecordSqlite(Context context, String name) {
        // Version 12 matters because the last upgrade step (case 11, adding image) runs only when
        // newVersion exceeds 11, so raising this number needs a matching new case.
        super(context, name, 12);
        tableName = name;
    }
    
    @Override
    protected String getTableName() {
        return this.tableName;
    }
    
    @Override
    protected String[] getColumns() {
        // fillRecord reads row values by index in this order, so adding or moving a column means
        // editing both lists.
        return new String[] {"id",
                             "studyid",
                             "author",
                             "face",
                             "name",
                             "time",
                             "filename",
                             "url",
                             "level",
                             "reply", // 回复id
                             "replyname", // 回复者的name
                             "agree", // 赞同
                             "title",
                             "member",
                             "top", // 置顶
                             "pagetimes",
                             "uptime", // 发表时间
                             "type",
                             "subject",
                             "image" // 图片列表
                            };
    }
    
    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        // A fresh table gets every column at once, and this must match the result of running all
        // upgrade steps on an older table. The uptime default applies only to inserts that leave
        // uptime out, which saveRecord never does.
        String sql = "CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY, "
                    + "studyid TEXT, author TEXT, face TEXT, "
                    + "name TEXT, time TEXT, filename TEXT, url TEXT"
                    + ", level TINYINT DEFAULT 1, reply INTEGER DEFAULT 0"
                    + ", replyname TEXT, agree INTEGER DEFAULT 0, title TEXT"
                    + ", member TINYINT DEFAULT 1, top TINYINT DEFAULT 0"
                    + ", pagetimes TEXT, uptime DATE DEFAULT (datetime('now', 'localtime'))"
                    + ", type TINYINT DEFAULT 0, subject TINYINT DEFAULT 0"
                    + ", image TEXT );";
        db.execSQL(sql);
    }
    
    @Override
    protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {
        // No case has a break, so execution starts at oldVersion and falls through every later
        // step, each guarded by newVersion. For example, oldVersion 9 with newVersion 12 adds
        // TYPE, SUBJECT and IMAGE, while oldVersion 9 with newVersion 10 adds only TYPE.
        switch (oldVersion) {
        case 1:
            if (newVersion > 1) {
                // Column names are upper case here, but SQLite matches identifiers
                // case-insensitively, so the lower-case names used elsewhere still refer to them.
                db.execSQL(" ALTER TABLE " + tableName  + " ADD COLUMN LEVEL TINYINT NOT NULL DEFAULT 1;");
            }
        case 2:
            if (newVersion > 2) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN REPLY INTEGER DEFAULT 0;");
            }
        case 3:
            if (newVersion > 3) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN REPLYNAME TEXT;");
            }
        case 4:
            if (newVersion > 4) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN AGREE INTEGER DEFAULT 0;");
            }
        case 5:
            if (newVersion > 5) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN TITLE TEXT;");
            }
        case 6:
            if (newVersion > 6) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN MEMBER TINYINT NOT NULL DEFAULT 1;");
            }
        case 7:
            if (newVersion > 7) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN TOP TINYINT NOT NULL DEFAULT 0;");
            }
        case 8:  
            if (newVersion > 8) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN PAGETIMES TEXT;");
            }
        case 9:  
            if (newVersion > 9) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN TYPE TINYINT NOT NULL DEFAULT 0;");
            }
        case 10:  
            if (newVersion > 10) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN SUBJECT TINYINT NOT NULL DEFAULT 0;");
            }
        case 11:
            if (newVersion > 11) {
                db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN IMAGE TEXT;");
            }
        }
    }
    
    // 保存记录
    public boolean saveRecord(Record record) {
        // Update-or-insert keyed by id. Returns false only when an exception was caught.
        boolean result = true;
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("studyid", record.getStudyId());
        values.put("author", record.getAuthor());
        values.put("face", record.getFace());
        values.put("name", record.getName());
        values.put("time", record.getTime());
        values.put("filename", record.getFileName());
        values.put("url", record.getUrl());
        values.put("level", record.getLevel());
        values.put("reply", record.getReply());
        values.put("replyname", record.getReplyName());
        values.put("agree", record.getAgree());
        values.put("title", record.getTitle());
        values.put("member", record.getMember());
        values.put("top", record.getTop());
        values.put("pagetimes", record.getPageTimes());
        values.put("uptime", record.getUptime());
        values.put("type", record.getType());
        values.put("subject", record.getSubject());
        values.put("image", record.getImage());
        String [] selectArgs = {record.getId()};
        try {
            if (exists("id=?", selectArgs)) {
                // 存在就更新
                update(values, "id=?", selectArgs);
            } else {
                // The generated id replaces the record's id in the same object, so the caller sees
                // the stored id after the call.
                long id = insert(values);
                record.setId(String.valueOf(id));
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Copies row values into record by position, casting each to String and starting with id at
     * index 0, so the order must match getColumns. Every loaded record is marked synced with
     * STATUS_SYNC, however it was saved.
     */
    private static void fillRecord(Record record, ArrayList row) {
        int k = 0;
        record.setId((String)row.get(k++));
        record.setStudyId((String)row.get(k++));
        record.setAuthor((String)row.get(k++));
        record.setFace((String)row.get(k++));
        record.setName((String)row.get(k++));
        record.setTime((String)row.get(k++));
        record.setFileName((String)row.get(k++));
        record.setUrl((String)row.get(k++));
        record.setLevel((String)row.get(k++));
        record.setReply((String)row.get(k++));
        record.setReplyName((String)row.get(k++));
        record.setAgree((String)row.get(k++));
        record.setTitle((String)row.get(k++));
        record.setMember((String)row.get(k++));
        record.setTop((String)row.get(k++));
        record.setPageTimes((String)row.get(k++));
        record.setUptime((String)row.get(k++));
        record.setType((String)row.get(k++));
        record.setSubject((String)row.get(k++));
        record.setImage((String)row.get(k++));
        record.setSync(true); // 同步过来的都是true
        record.setStatus(Record.STATUS_SYNC);
    }
    
    /**
     * Returns null if the lookup throws; otherwise returns a Record filled from the first row
     * matching id.
     */
    public Record getRecord(String id) {
        Record record = null;
        try {
            final String selectCond = "id=?";
            final String[] selectArgs = {id};
            ArrayList row = queryFirstRow(selectCond, selectArgs);
            record = new Record();
            fillRecord(record, row);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }
    
    /**
     * Returns the newest record by uptime for this study and author, since uptime desc with limit
     * 1 keeps a single row. It returns null when nothing matches, because rows stays empty and no
     * Record is created.
     */
    public Record findLatestRecord(String studyId, String author) {
        Record record = null;
        try {
            final String selectCond = "studyid=? AND author=?";
            final String[] selectArgs = {studyId, author};
            final String sortBy = "uptime desc";
            final String limit = "1";
            ArrayList rows = queryRowsOrdered(selectCond, selectArgs, sortBy, limit);
            if (rows.size() > 0) {
                ArrayList row = (ArrayList)rows.get(0);
                record = new Record();
                fillRecord(record, row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }
    
    // 获取当前的studyId 所有记录
    public ArrayList getRecordsByStudyId(String studyId) {
        // Returns all records of the study, replies included, newest first and with no limit. A
        // caught exception leaves only the records added so far.
        ArrayList<Record> recordList = new ArrayList<Record>();
        try {
            String selectCond = "studyid=?";
            String[] selectArgs = {studyId};
            String sortBy = "uptime desc";
            ArrayList rows = queryRows(selectCond, selectArgs, sortBy);
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                Record record = new Record();
                fillRecord(record, row);
                recordList.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }
    
    // 获取当前的studyId 所有Topic记录(去除回复)
    public ArrayList getTopicsByStudyId(String studyId) {
        
        ArrayList<Record> topics = new ArrayList<Record>();
        try {
            // reply=0 keeps only top-level posts, since a reply stores the id it answers in reply,
            // whose default is 0.
            String selectCond = "studyid=? AND reply=0";
            String[] selectArgs = {studyId};
            String sortBy = "uptime desc";
            ArrayList rows = queryRows(selectCond, selectArgs, sortBy);
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                Record record = new Record();
                fillRecord(record, row);
                topics.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topics;
    }
    
    // 获取当前置顶的记录
    public ArrayList getTopRecords(String studyId) {
        // Returns pinned records (top>0) of the study sorted by ascending uptime, oldest first and
        // with no limit, unlike the other lists.
        ArrayList<Record> recordList = new ArrayList<Record>();
        try {
            final String selectCond = "studyid=? AND top>0";
            final String[] selectArgs = {studyId};
            final String sortBy = "uptime";
            ArrayList rows = queryRows(selectCond, selectArgs, sortBy);
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                Record record = new Record();
                fillRecord(record, row);
                recordList.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }
    
    // 获取当前非置顶的记录
    public ArrayList getNormalRecords(String studyId) {
        // Returns unpinned records, newest first, capped at the 50 latest. Together with
        // getTopRecords this splits a study's records by the top flag.
        ArrayList<Record> recordList = new ArrayList<Record>();
        try {
            String selectCond = "studyid=? and top=0";
            String[] selectArgs = {studyId};
            String sortBy = "uptime desc";
            final String limit = "50";
            ArrayList rows = queryRowsOrdered(selectCond, selectArgs, sortBy, limit);
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                Record record = new Record();
                fillRecord(record, row);
                recordList.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }
    
    // 获取当前用户的记录
    public ArrayList getRecordsByAuthor(String author) {
        // Returns top-level posts (reply=0) by this author across all studies, newest first,
        // capped at 200.
        ArrayList<Record> recordList = new ArrayList<Record>();
        try {
            String selectCond = "author=? and reply=0";
            String[] selectArgs = {author};
            String sortBy = "uptime desc";
            final String limit = "200";
            ArrayList rows = queryRowsOrdered(selectCond, selectArgs, sortBy, limit);
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                Record record = new Record();
                fillRecord(record, row);
                recordList.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }

    /**
     * Returns true also when no row has the id, because delete is then skipped. It returns false
     * only when an exception was caught.
     */
    public boolean deleteRecord(Record record) {
        boolean result = true;
        String [] selectArgs = {record.getId()};
        try {
            if (exists("id=?", selectArgs)) {
                delete("id=?", selectArgs);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    
    public ArrayList getRepliesByAuthor(String author) {
        ArrayList<Record> recordList = new ArrayList<Record>();
        try {
            // Matches replies written by author (reply>0) and rows whose reply column equals the
            // same author value. The value is bound twice to fill both placeholders. Results come
            // newest first, capped at 150.
            String selectCond = "(reply>0 AND author=? ) OR reply=?";
            final String[] selectArgs = {author, author};
            final String sortBy = "uptime desc";
            final String limit = "150";
            final ArrayList rows = queryRowsOrdered(selectCond, selectArgs, sortBy, limit);
            for (int i = 0, size = rows.size(); i < size; i++) {
                final ArrayList row = (ArrayList)rows.get(i);
                final Record record = new Record();
                fillRecord(record, row);
                recordList.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }

}
