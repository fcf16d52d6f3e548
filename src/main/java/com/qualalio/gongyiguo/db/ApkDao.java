/*
 * Maps Apk objects to rows of a local SQLite table named apk through the SqliteTable base class.
 * The CREATE TABLE schema, the column order in getColumns and the index reads in findById must
 * agree: save writes every field by column name, while findById rebuilds an Apk by reading the
 * first matching row by position. save is an upsert keyed on id that picks update or insert after
 * an exists check. Both public methods print and swallow exceptions rather than throwing them.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Apk;

import java.util.ArrayList;

public final class ApkDao extends SqliteTable {

	private Context context;

	/**
	 * The constructor, getTableName and the CREATE TABLE statement all share this name, so the
	 * table the base class is given is the one that gets created.
	 */
	private static String tableName = "apk";

	public ApkDao(Context context) {
		super(context, tableName, 1);
		this.context = context;
	}

	@Override
	protected String getTableName() {
		return tableName;
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE " + tableName + " (");
		// save always supplies id from the model, so the key comes from the caller rather than
		// being assigned by SQLite.
		sql.append("id INTEGER PRIMARY KEY, ");
		sql.append("lang INTEGER DEFAULT 1, ");
		sql.append("typeid INTEGER DEFAULT 0, ");
		sql.append("state INTEGER DEFAULT 0, ");
		sql.append("image TEXT, ");
		sql.append("title TEXT, ");
		sql.append("desc TEXT, ");
		sql.append("appid TEXT, ");
		sql.append("appfile TEXT, ");
		sql.append("appurl TEXT, ");
		sql.append("appname TEXT, ");
		sql.append("company TEXT, ");
		sql.append("value INTEGER DEFAULT 0, ");
		sql.append("time INTEGER DEFAULT 0, ");
		sql.append("membercount INTEGER DEFAULT 0, ");
		sql.append("comment INTEGER DEFAULT 0 ");
		sql.append(");");
		
		db.execSQL(sql.toString());
		
	}

	/**
	 * Empty: an existing apk table is left as it is, so a column added to onCreateTable reaches
	 * only newly created tables.
	 */
	@Override
	protected void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected String[] getColumns() {
		// findById reads by position in this order, so index 12 is value and 15 is comment; add a
		// new column at the end here and in findById together.
		String[] columns = new String[] { "id", "lang", "typeid", "state",
				"image", "title", "desc", "appid", "appfile", "appurl",
				"appname", "company", "value", "time", "membercount", "comment" };
		return columns;
	}

	public boolean save(Apk item) {
		boolean result = false;
		ContentValues cv = new ContentValues();

		cv.put("id", item.getId());

		cv.put("lang", item.getLang());

		cv.put("typeid", item.getTypeId());

		cv.put("state", item.getState());

		cv.put("image", item.getImage());

		cv.put("title", item.getTitle());

		cv.put("desc", item.getDesc());

		cv.put("appid", item.getAppId());

		cv.put("appfile", item.getAppFile());

		cv.put("appurl", item.getAppUrl());

		cv.put("appname", item.getAppName());

		cv.put("company", item.getCompany());

		cv.put("value", item.getValue());

		cv.put("time", item.getTime());
		
		cv.put("membercount", item.getMemberCount());
		
		cv.put("comment", item.getComment());

		// The same id is both the exists test and the update filter, and insert gets the full
		// values including id, so saving one id twice leaves a single row.
		String[] selectionArgs = { item.getId() };
		// The exists, update and insert calls are separate, so result is true only when none of
		// them threw; a failure is printed and reported as false.
		try {
			if (this.exists("id=?", selectionArgs)) {
				this.update(cv, "id=?", selectionArgs);
			} else {
				this.insert(cv);
			}
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public Apk findById(String id) {
		// A null id returns null at once, and no query is made.
		if (id == null)
			return null;

		Apk item = null;

		String selection = "id=?";
		String[] selectionArgs = { id };
		try {
			ArrayList values = this.queryFirstRow(selection, selectionArgs);
			// An empty list means no row matched, which leaves item null; every column value is
			// cast to String, so each setter receives text.
			if (values.size() != 0) {
				item = new Apk();

				item.setId((String) values.get(0));

				item.setLang((String) values.get(1));

				item.setTypeId((String) values.get(2));

				item.setState((String) values.get(3));

				item.setImage((String) values.get(4));

				item.setTitle((String) values.get(5));

				item.setDesc((String) values.get(6));

				item.setAppId((String) values.get(7));

				item.setAppFile((String) values.get(8));

				item.setAppUrl((String) values.get(9));

				item.setAppName((String) values.get(10));

				item.setCompany((String) values.get(11));

				item.setValue((String) values.get(12));

				item.setTime((String) values.get(13));

				item.setMemberCount((String) values.get(14));
				
				item.setComment((String) values.get(15));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, including a failed cast, the partly filled item is dropped and
			// null is returned, the same as when nothing matched.
			item = null;
		}
		return item;
	}
}
