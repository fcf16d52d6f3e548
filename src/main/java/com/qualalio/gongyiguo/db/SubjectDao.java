/*
 * Stores Subject records in one SQLite table and reads them back as lists filtered by language,
 * lesson, grade, owner or an id window. Each list method builds a selection with ? placeholders
 * and passes it to queryRowsOrdered from SqliteTable. rowToSubject then turns each returned row
 * into a Subject, reading columns by position in the order getColumns gives. save inserts, updates
 * or deletes by id. onCreateTable and onUpgradeTable keep the schema in step with the version
 * passed to the superclass.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Subject;

import java.util.ArrayList;

public final class SubjectDao extends SqliteTable {
    private Context context;
    /**
     * Static, so one name is shared by every SubjectDao; getTableName and the schema SQL are built
     * from it.
     */
    private static String tableName = "subject";

    public SubjectDao(Context context) {
        // 7 matches the highest newVersion onUpgradeTable handles: its last case adds season when
        // moving past version 6.
        super(context,tableName,7);
        this.context = context;
    }

    public SubjectDao(Context context , String name) {
        super(context,name,7);
        // Because tableName is static, this assignment also changes what getTableName returns for
        // every other instance.
        tableName = name;
        this.context = context;
    }

    /**
     * Returns null for a null or empty row, and every caller skips null results. Otherwise index i
     * maps to the i-th name in getColumns, from 0 for id to 24 for uptime, so adding or reordering
     * a column means changing both places.
     */
    private static Subject rowToSubject(ArrayList row){
        Subject subject = null;
        if (row != null && row.size() != 0) {
            subject = new Subject();
            subject.setId((String)row.get(0));
            subject.setImage((String)row.get(1));
            subject.setTitle((String)row.get(2));
            subject.setTypeId((String)row.get(3));
            subject.setChecked((String)row.get(4));
            subject.setGrade((String)row.get(5));
            subject.setStep((String)row.get(6));
            subject.setLevel((String)row.get(7));
            subject.setDesc((String)row.get(8));
            subject.setRecord((String)row.get(9));
            subject.setComment((String)row.get(10));
            subject.setAuthor((String)row.get(11));
            subject.setFace((String)row.get(12));
            subject.setName((String)row.get(13));
            subject.setStatus((String)row.get(14));
            subject.setMember((String)row.get(15));
            subject.setBeginTime((String)row.get(16));
            subject.setLang((String)row.get(17));
            subject.setLesson((String)row.get(18));
            subject.setViewCount((String)row.get(19));
            subject.setMemberCount((String)row.get(20));
            subject.setOnline((String)row.get(21));
            subject.setOwner((String)row.get(22));
            subject.setSeason((String)row.get(23));
            subject.setUptime((String)row.get(24));
        }
        return subject;
    }

    /**
     * Selects rows in one language that have a positive lesson and a positive level, newest uptime
     * first, with "100" as the last query argument. Any exception is printed and leaves whatever
     * was collected so far.
     */
    public final ArrayList listLessons(String lang) {
        ArrayList subjects = new ArrayList();

        try {
            ArrayList rows = this.queryRowsOrdered("lesson>0 and lang =? and level >0 ", new String[] { lang }, "uptime desc", "100" );
            int size = rows.size();
            for( int i = 0; i < size; i++ ) {
                Subject subject = rowToSubject((ArrayList)rows.get(i));
                if(subject != null){
                    subjects.add(subject);
                }
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return subjects;
    }


    /**
     * Builds one lesson's list with a header Subject first, then the lesson's rows in uptime
     * order. For lesson "3" the header has title "第3课时", an empty id and no other fields set.
     */
    public final ArrayList listLessonSubjects(String lang, String lesson) {
        ArrayList subjects = new ArrayList();
        try {
            ArrayList rows = this.queryRowsOrdered("lesson=? and lang =?", new String[] { lesson, lang }, "uptime desc", "100" );

            // The header is added only after the query returns, so if the query throws, the result
            // is empty with no header.
            Subject title = new Subject();
            title.setId("");
            title.setTitle("第"+lesson+"课时");
            subjects.add(title);

            int size = rows.size();
            for( int i = 0; i < size; i++ ) {
                Subject subject = rowToSubject((ArrayList)rows.get(i));
                if(subject != null){
                    subjects.add(subject);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return subjects;
    }

    /**
     * Filters by grade, language and typeid, which is passed in as course, and orders by season
     * and then by step within a season.
     */
    public final ArrayList listByGrade(String lang ,String grade ,String course) {
        ArrayList subjects = new ArrayList();

        try {
            ArrayList rows = this.queryRowsOrdered("grade=? and lang =? and typeid =?", new String[] { grade, lang, course }, "season,step", "100" );
            int size = rows.size();
            for( int i = 0; i < size; i++ ) {
                Subject subject = rowToSubject((ArrayList)rows.get(i));
                if(subject != null){
                    subjects.add(subject);
                }
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return subjects;
    }


    /**
     * With all true, the filter uses level>=0 instead of level>0, so level-0 rows appear only in
     * that case. Rows come highest id first.
     */
    public final ArrayList listByOwner(String id ,boolean all) {
        ArrayList subjects = new ArrayList();

        try {
            String where = "";
            if(all){
               where = "owner=? AND level>=0";
            }else{
               where = "owner=? AND level>0";
            }

            String[] args = {id};

            ArrayList rows;
            // A null or empty id drops the owner filter, and all is then ignored: rows of every
            // owner are returned.
            if(id == null || id.equals("")){
                rows =  this.queryRowsOrdered( null,null, "id desc","100");
            }else{
                rows =  this.queryRowsOrdered(where,args, "id desc", "100" );
            }


            int size = rows.size();
            for( int i = 0; i < size; i++ ) {
                Subject subject = rowToSubject((ArrayList)rows.get(i));
                if(subject != null){
                    subjects.add(subject);
                }
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return subjects;
    }

    /**
     * Returns rows with id above the given id, in id desc order with "30" as the last argument.
     * For id "50" that means the largest ids come first, not 51, 52 and so on. grade is read
     * before the try, so a null grade throws NullPointerException to the caller.
     */
    public final ArrayList listSubjectsAfter(String lang ,String id ,String grade) {
        ArrayList subjects = new ArrayList();

        String lesson;
        // Grade "11" lowers the lesson floor to 0, so rows with lesson 0 are included; any other
        // grade, e.g. "5", requires lesson>=1.
        if(grade.equals("11")){
            lesson="0";
        }else{
            lesson="1";
        }

        try {
            ArrayList rows = this.queryRowsOrdered("id>? and lesson>=? and lang =? and level >0 ", new String[] { id,lesson,lang }, "id desc","30");
            int size = rows.size();
            for( int i = 0; i < size; i++ ) {
                Subject subject = rowToSubject((ArrayList)rows.get(i));
                if(subject != null){
                    subjects.add(subject);
                }
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return subjects;
    }


    /**
     * Same grade rule and ordering as listSubjectsAfter but with id<?, so for id "50" the rows
     * come back as 49, 48 and so on, nearest first.
     */
    public final ArrayList listSubjectsBefore(String lang ,String id ,String grade) {
        ArrayList subjects = new ArrayList();

        String lesson;
        if(grade.equals("11")){
            lesson="0";
        }else{
            lesson="1";
        }

        try {
            ArrayList rows = this.queryRowsOrdered("id<? and lesson>=? and lang =? and level >0 ", new String[] { id,lesson,lang }, "id desc","30");
            int size = rows.size();
            for( int i = 0; i < size; i++ ) {
                Subject subject = rowToSubject((ArrayList)rows.get(i));
                if(subject != null) {
                    subjects.add(subject);
                }
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return subjects;
    }

    /**
     * Returns false only when the existence check, update or insert throws. A delete-flagged
     * subject returns whatever delete returns.
     */
    public final boolean save(Subject subject) {
        boolean result = true;

        // getDelete is parsed outside any try, so a non-numeric value throws NumberFormatException
        // to the caller. Only the value 1 routes to delete.
        if(subject.getDelete()!=null && Integer.valueOf(subject.getDelete())==1){
            result = delete(subject);
        }else{
            // Every column is put, null values included, so an update overwrites all fields. The
            // uptime DEFAULT from onCreateTable cannot apply here, because the column is always
            // supplied.
            ContentValues values = new ContentValues();

            values.put("id", subject.getId());
            values.put("image", subject.getImage());
            values.put("title", subject.getTitle());
            values.put("typeid", subject.getTypeId());
            values.put("checked", subject.getChecked());
            values.put("grade", subject.getGrade());
            values.put("step", subject.getStep());
            values.put("level", subject.getLevel());
            values.put("desc", subject.getDesc());
            values.put("record", subject.getRecord());
            values.put("comment", subject.getComment());
            values.put("author", subject.getAuthor());
            values.put("face", subject.getFace());
            values.put("name", subject.getName());
            values.put("status", subject.getStatus());
            values.put("member", subject.getMember());
            values.put("begintime", subject.getBeginTime());
            values.put("lang", subject.getLang());
            values.put("lesson", subject.getLesson());
            values.put("viewcount", subject.getViewCount());
            values.put("membercount", subject.getMemberCount());
            values.put("online", subject.getOnline());
            values.put("owner", subject.getOwner());
            values.put("season", subject.getSeason());
            values.put("uptime", subject.getUptime());

            String[] args = { subject.getId() };

            try {
                // Checking the id first makes save an upsert: saving the same subject twice leaves
                // one row.
                if (this.exists("id=?", args)) {
                    this.update(values, "id=?", args);
                } else {
                    this.insert(values);
                }

            }catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns true when no row has the id, as well as after a successful delete. It returns false
     * only if the check or the delete throws.
     */
    public final boolean delete(Subject subject) {
        boolean result = true;
        String[] args = { subject.getId() };
        try {
            if (this.exists("id=?", args)) {
                this.delete("id=?", args);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Returns null for a null id, for an id with no row, and when the query throws.
     */
    public final Subject getById(String id) {
        Subject subject = null;
        if (id != null) {
            String[] args = { id };
            try  {
                ArrayList row = queryFirstRow("id=?", args);
                subject = rowToSubject(row);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return subject;
    }

    @Override
    protected final String getTableName() {
        return tableName;
    }

    @Override
    protected final String[] getColumns() {
        return new String[]{
                "id",
                "image",
                "title",
                "typeid",
                "checked",
                "grade",
                "step",
                "level",
                "desc",
                "record",
                "comment",
                "author",
                "face",
                "name",
                "status",
                "member",
                "begintime",
                "lang",
                "lesson",
                "viewcount",
                "membercount",
                "online",
                "owner",
                "season",
                "uptime"};
    }

    @Override
    protected final void onCreateTable(SQLiteDatabase db) {
        // Creates the table with every column the upgrade steps add (owner, online, grade,
        // checked, step, season), so new and upgraded tables end with the same set.
        db.execSQL("CREATE TABLE "
                + getTableName()
                + " ("
                + "id"
                + " INTEGER PRIMARY KEY, "
                + "image"
                + " TEXT, "
                + "title"
                + " TEXT, "
                + "typeid"
                + " TEXT, "
                + "checked"
                + " INTEGER DEFAULT 1, "
                + "grade"
                + " INTEGER DEFAULT 0, "
                + "step"
                + " INTEGER DEFAULT 0, "
                + "level"
                + " TEXT, "
                + "desc"
                + " TEXT, "
                + "record"
                + " TEXT, "
                + "comment"
                + " TEXT, "
                + "author"
                + " TEXT, "
                + "face"
                + " TEXT, "
                + "name"
                + " TEXT, "
                + "status"
                + " INTEGER DEFAULT 0, "
                + "member"
                + " INTEGER DEFAULT 0, "
                + "begintime"
                + " DATETIME, "
                + "lang"
                + " INTEGER DEFAULT 1, "
                + "lesson"
                + " INTEGER DEFAULT 0, "
                + "viewcount"
                + " INTEGER DEFAULT 0, "
                + "membercount"
                + " INTEGER DEFAULT 0, "
                + "online"
                + " INTEGER DEFAULT 0, "
                + "owner"
                + " INTEGER DEFAULT 0, "
                + "season"
                + " INTEGER DEFAULT 1, "
                + "uptime " +
                "DATE DEFAULT (datetime('now', 'localtime')))" +
                ";");
    }

    // Applies each schema step in turn, starting at oldVersion and stopping once newVersion is reached
    @Override
    protected final void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql;
        // No case ends with break, so control falls from the matching oldVersion through every
        // later case until a newVersion check returns. For oldVersion 4 and newVersion 7 this adds
        // checked, step and season. An oldVersion with no case, such as 7, changes nothing.
        switch(oldVersion){
            case 1:
                if (newVersion <= 1) {
                    return;
                }
                // SQLite matches column names without regard to case, so OWNER here is the owner
                // column of onCreateTable.
                sql =  " ALTER TABLE "
                        + getTableName()
                        + " ADD COLUMN "
                        + "OWNER"
                        + " INTEGER DEFAULT 0;";

                Log.d("SubjectSqlite", "update = " + sql);
                db.execSQL(sql);

            case 2:
                if (newVersion <= 2) {
                    return;
                }
                sql =  " ALTER TABLE "
                        + getTableName()
                        + " ADD COLUMN "
                        + "ONLINE"
                        + " INTEGER DEFAULT 0;";

                Log.d("SubjectSqlite", "update = " + sql);
                db.execSQL(sql);

            case 3:
                if (newVersion <= 3) {
                    return;
                }
                sql =  " ALTER TABLE "
                        + getTableName()
                        + " ADD COLUMN "
                        + "GRADE "
                        + " INTEGER DEFAULT 0;";

                Log.d("SubjectSqlite", "update = " + sql);
                db.execSQL(sql);


            case 4:
                if (newVersion <= 4) {
                    return;
                }
                sql =  " ALTER TABLE "
                        + getTableName()
                        + " ADD COLUMN "
                        + "checked"
                        + " INTEGER DEFAULT 1;";

                Log.d("SubjectSqlite", "update = " + sql);
                db.execSQL(sql);

            case 5:
                if (newVersion <= 5) {
                    return;
                }
                sql =  " ALTER TABLE "
                        + getTableName()
                        + " ADD COLUMN "
                        + "step"
                        + " INTEGER DEFAULT 0;";
                Log.d("SubjectSqlite", "update = " + sql);
                db.execSQL(sql);

            case 6:
                if (newVersion <= 6) {
                    return;
                }
                sql =  " ALTER TABLE "
                        + getTableName()
                        + " ADD COLUMN "
                        + "season"
                        + " INTEGER DEFAULT 1;";
                Log.d("SubjectSqlite", "update = " + sql);
                db.execSQL(sql);
        }
    }
}
