/*
 * SQLiteOpenHelper that hands all schema work to the SqliteTable it is given, passing the same
 * database handle. onCreate runs when the database file does not exist yet, and onUpgrade runs
 * when the stored version is lower than the version passed in; both log first and then delegate.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DbHelper extends SQLiteOpenHelper
{
	final SqliteTable schema;
	
	public DbHelper(SqliteTable schema, Context context, String name, int version)
    {
        // Null factory gives default cursors; raising version makes existing databases go through
        // onUpgrade.
        super(context, name, null, version);
        this.schema = schema;
    }

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		Log.d("BaseSqlite", "onCreate");
		schema.onCreateTable(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d("BaseSqlite", "onUpgrade old="+ oldVersion + " new=" + newVersion);
		schema.onUpgradeTable(db, oldVersion, newVersion);
	}
}
