/*
 * Keeps per-day time totals for each author in a four-column SQLite table (id, author, date, time)
 * at schema version 1. saveRecordTime overwrites the total for an author and date, and
 * addRecordTime adds to it. The lookups read rows back by index in getColumns order.
 * getDailyMinutes turns the author's latest dated rows into a 15-slot array counted back from
 * today. Any upgrade drops the table.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.RecordTime;
import com.qualalio.gongyiguo.net.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final public class RecordTimeSqlite extends SqliteTable {
    
    /**
     * The field is static, so the name constructor changes it for every instance. That includes
     * any instance built later with the one-argument constructor, which passes the field's current
     * value to the superclass.
     */
    private static String tableName = "RecordTime";

    public RecordTimeSqlite(Context context) {
        super(context, tableName, 1);
    }
    
    public RecordTimeSqlite(Context context, String name) {
        super(context, name, 1);
        tableName = name;
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY, "
                    + "author TEXT, date DATE, time TEXT"
                    + " );");
    }
    
    @Override
    protected String getTableName() {
        return tableName;
    }
    
    @Override
    protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Any version change discards all stored totals.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
    
    // 保存记录
    public boolean saveRecordTime(RecordTime recordTime) {
        // Keyed by date and author rather than id. A matching row gets its time replaced;
        // otherwise a new row is inserted and its generated id is copied into recordTime.
        boolean result = true;
        ContentValues values = new ContentValues();
        values.put("author", recordTime.getAuthor());
        values.put("date", recordTime.getDate());
        values.put("time", recordTime.getTime());

        final String selectCond = "date=? AND author=? ";
        String [] selectArgs = {recordTime.getDate(), recordTime.getAuthor()};
        try {
            if (exists(selectCond, selectArgs)) {
                // 存在就更新
                update(values, selectCond, selectArgs);
            } else {
                long id = insert(values);
                Log.d("RecordTimeSqlite", "insert id = " + id);
                recordTime.setId(String.valueOf(id));
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    
    public RecordTime findRecordTime(String author, String date) {
        // Never returns null: with no match, or after a caught exception, the caller gets a fresh
        // RecordTime whose fields stay unset. Indices 0 to 3 follow getColumns.
        RecordTime recordTime = new RecordTime();
        try {
            final String selectCond = "date=? AND author=? ";
            final String[] selectArgs = {date, author};
            final String sortBy = "date desc";
            final ArrayList rows = queryRows(selectCond, selectArgs, sortBy);
            if (rows.size() > 0) {
                ArrayList row = (ArrayList)rows.get(0);
                recordTime.setId((String)row.get(0));
                recordTime.setAuthor((String)row.get(1));
                recordTime.setDate((String)row.get(2));
                recordTime.setTime((String)row.get(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordTime;
    }
    
    // 已有记录时累加时长，否则插入
    public boolean addRecordTime(String author, RecordTime recordTime) {
        boolean result = true;
        final String selectCond = "date=? AND author=?";
        String [] selectArgs = {recordTime.getDate(), author};
        try {
            if (exists(selectCond, selectArgs)) {
                // The sum is done in SQL on the stored value. time is TEXT, but SQLite converts
                // numeric text in arithmetic, so a stored 120 plus a getTime of 30 becomes 150.
                // getTime must therefore be numeric text, and date and author are quoted with
                // sqlEscapeString.
                String sql = "UPDATE " + tableName + " SET time=time+" + recordTime.getTime() 
                        + " WHERE date=" + DatabaseUtils.sqlEscapeString(recordTime.getDate())
                        + " AND author=" + DatabaseUtils.sqlEscapeString(author) 
                        + ";"; 
                Log.d("RecordTimeSqlite", "addRecordTime sql = " + sql);
                execute(sql);
            } else {
                ContentValues values = new ContentValues();
                values.put("author", author);
                values.put("date", recordTime.getDate());
                values.put("time", recordTime.getTime());
                long id = insert(values);
                recordTime.setId(String.valueOf(id));
                Log.d("RecordTimeSqlite", "insert id = " + id);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected String[] getColumns() {
        return new String[] {"id",
                "author",
                "date",
                "time"
                };
    }
    
    
    public ArrayList getRecordTimesByDate(String date) {
        // Returns every author's row for the given date.
        ArrayList recordTimes = new ArrayList();
        try {
            final String selectCond = "date=?";
            final String[] selectArgs = {date};
            final String sortBy = "date desc";
            ArrayList rows = queryRows(selectCond, selectArgs, sortBy);
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                RecordTime recordTime = new RecordTime();
                recordTime.setId((String)row.get(0));
                recordTime.setAuthor((String)row.get(1));
                recordTime.setDate((String)row.get(2));
                recordTime.setTime((String)row.get(3));
                recordTimes.add(recordTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordTimes;
    }
    
    public int[] getDailyMinutes(String author) {
        // Slot n holds the value for n days before today, with slot 0 being today. Slots without a
        // row stay 0.
        int[] dailyMinutes = new int[15];
        try {
            final String selectCond = "author=?";
            final String[] selectArgs = {author};
            final String sortBy = "date desc";
            final String limit = "15";
            // Only the 15 newest dated rows are read. A row more than 14 days old falls outside
            // the array and is skipped.
            final ArrayList rows = queryRowsOrdered(selectCond, selectArgs, sortBy, limit);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date today = formatter.parse(TimeUtils.today());
            for (int i = 0, size = rows.size(); i < size; i++) {
                ArrayList row = (ArrayList)rows.get(i);
                Log.d("RecordTimeSqlite", i + "=" + row.toString());
                // A date not in yyyy-MM-dd form throws, which ends the loop with the slots filled
                // so far.
                Date recordDateTime = formatter.parse((String) row.get(2));
                long ms = today.getTime() - recordDateTime.getTime();
                // Rounding the day count absorbs a 23- or 25-hour day around clock changes. For
                // example, a row two days back gives 172,800,000 ms, which becomes index 2.
                int  index = (int) Math.round(ms / (1000.0 * 3600 * 24));
                if (index < 15 && index >= 0) {
                    // Integer division by 60, so a stored 150 becomes 2. A future date gives a
                    // negative index and is skipped.
                    dailyMinutes[index] = Integer.valueOf((String)row.get(3)) / 60;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dailyMinutes;
    }
}
