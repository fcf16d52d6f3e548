/*
 * Defines a fixed SQLite table named show at schema version 1, holding entries with position,
 * type, target, state, title, image, url, value, lang, city and down and up times. The class
 * declares only the schema and the column list, with no query methods of its own.
 */
package com.qualalio.gongyiguo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualalio.gongyiguo.base.SqliteTable;

final public class ShowSqlite extends SqliteTable {
    
    private  String tableName = "show";
    
    public ShowSqlite(Context context) {
        super(context, "show", 1);
        tableName = "show";
    }

    @Override
    protected void onCreateTable(SQLiteDatabase db) {
        String createSql =  "CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY, "
        + "position SMALLINT DEFAULT 0, author INT DEFAULT 1, type TEXT, target INT DEFAULT 0"
        + ", state TINYINT DEFAULT 1, title TEXT, image TEXT, url TEXT, value INT DEFAULT 0"
        + ", lang INT DEFAULT 1, city INT DEFAULT 1"
        + ", downtime DATE, uptime DATE DEFAULT (datetime('now', 'localtime')));";
        Log.d("ShowSqlite", "createSql = " + createSql);
        db.execSQL(createSql);
    }

    /**
     * The body is empty, so a version bump leaves the table unchanged. A new column would need a
     * step here as well as in onCreateTable.
     */
    @Override
    protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
            int newVersion) {
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    protected String[] getColumns() {
        return new String[] {"id",
                "position",
                "author", 
                "type",
                "target",
                "state",
                "title",
                "image",
                "url",
                "value",
                "lang",
                "city",
                "downtime",
                "uptime"
                };
    }

}
