/*
 * Stores Blog posts in a local SQLite table named blogs through the SqliteTable base class, with
 * six fields keyed by id. save upserts one post by id, and findAll reads every row back, mapping
 * columns by their position in getColumns. Unlike the other tables, this one's constructor passes
 * only the context, and an upgrade drops the table.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Blog;

import java.util.ArrayList;

public final class BlogDao extends SqliteTable {


	public BlogDao(Context context) {
		super(context);
		
	}

	@Override
	protected String getTableName() {
		return "blogs";
	}

	@Override
	protected String[] getColumns() {
		
		// findAll reads fields by position in this order, so index 0 is id and index 5 is uptime.
		String[] columns = new String[] { "id", "face", "content", "comment",
				"author", "uptime" };
		return columns;
	}

	@Override
	protected void onCreateTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE blogs (");
		sql.append("id INTEGER PRIMARY KEY, ");
		sql.append("face TEXT, ");
		sql.append("content TEXT, ");
		sql.append("comment TEXT, ");
		sql.append("author TEXT, ");
		sql.append("uptime TEXT");
		sql.append(");");
		db.execSQL(sql.toString());
		
	}

	@Override
	protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// An upgrade drops blogs together with all its rows, and nothing in this method creates it
		// again.
		String sql = "DROP TABLE IF EXISTS blogs";
		db.execSQL(sql);
	}

	/**
	 * Upsert keyed on id: the matching row is updated, otherwise a new one is inserted. Exceptions
	 * are printed and swallowed; the result is true only when neither the check nor the write threw.
	 */
	public boolean save(Blog item) {
		boolean result = false;

		ContentValues cv = new ContentValues();

		cv.put("id", item.getId());
		cv.put("face", item.getFace());
		cv.put("content", item.getContent());
		cv.put("comment", item.getComment());
		cv.put("author", item.getAuthor());
		cv.put("uptime", item.getUptime());

		// The id is both the exists test and the update filter, so saving the same id twice leaves
		// one row.
		String[] selectionArgs = { item.getId() };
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

	public ArrayList findAll() {
		ArrayList items = new ArrayList();
		try {
			// queryRows is called with all three arguments null, so no filter is given.
			ArrayList records = this.queryRows(null, null, null);
			int size = records.size();
			for (int i = 0; i < size; i++) {
				ArrayList values = (ArrayList) records.get(i);
				Blog item = new Blog();
				item.setId((String) values.get(0));
				item.setFace((String) values.get(1));
				item.setContent((String) values.get(2));
				item.setComment((String) values.get(3));
				item.setAuthor((String) values.get(4));
				item.setUptime((String) values.get(5));
				items.add(item);
			}

		} catch (Exception ex) {
			// An exception partway through returns the posts already built instead of an empty
			// list, so callers can receive a partial list.
			ex.printStackTrace();
		}
		return items;
	}
}
