/*
 * Keeps Notice messages in a local SQLite table named notice. save upserts one notice by id,
 * findNotices lists the newest ones, and exists(Notice) checks whether an id is already stored.
 * Reads map columns by their position in getColumns, whose order differs from the CREATE TABLE
 * order, so findNotices must follow getColumns. onUpgradeTable adds the image column to tables
 * created without it, and failures are printed and turned into false or a shorter list.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Notice;

import java.util.ArrayList;

public final class NoticeDao extends SqliteTable {

	private Context context;

	/**
	 * The constructor, getTableName, the CREATE TABLE statement and the ALTER TABLE step share
	 * this name.
	 */
	private static String tableName = "notice";

	public NoticeDao(Context context) {
		super(context, tableName, 2);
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
		sql.append("id INTEGER PRIMARY KEY, ");
		sql.append("title TEXT, ");
		sql.append("message TEXT, ");
		sql.append("type TEXT, ");
		sql.append("adid INTEGER DEFAULT 0, ");
		sql.append("author INTEGER DEFAULT 0, ");
		sql.append("face TEXT, ");
		sql.append("image TEXT, ");
		sql.append("name TEXT, ");
		sql.append("status INTEGER DEFAULT 0, ");
		sql.append("lang INTEGER DEFAULT 1, ");
		sql.append("level TEXT, ");
		// save always writes the model's uptime, so on insert that value is stored instead of this
		// default, even when it is null.
		sql.append("uptime DATE DEFAULT (datetime('now', 'localtime'))");
		sql.append(");");
		db.execSQL(sql.toString());

	}

	@Override
	protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Only oldVersion 1 has a step, which adds image; onCreateTable already includes image for
		// new tables, and the case then falls into default, which does nothing.
		switch (oldVersion) {
		case 1:
			if (newVersion > 1) {
				db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN image text ");
			}
		default:
			break;
		}

	}

	@Override
	protected String[] getColumns() {
		// findNotices reads by this order, with name at 6, face at 7 and image at 8, which differs
		// from the CREATE TABLE order of face, image, name.
		String[] columns = new String[] { "id", "title", "message", "type",
				"adid", "author", "name", "face", "image", "status", "lang",
				"level", "uptime" };
		return columns;
	}

	public boolean save(Notice item) {
		boolean result = false;
		ContentValues cv = new ContentValues();
		cv.put("id", item.getId());
		cv.put("title", item.getTitle());
		cv.put("message", item.getMessage());
		cv.put("type", item.getType());
		cv.put("adid", item.getAdId());
		cv.put("author", item.getAuthor());
		cv.put("name", item.getName());
		cv.put("face", item.getFace());
		cv.put("image", item.getImage());
		cv.put("status", item.getStatus());
		cv.put("lang", item.getLang());
		cv.put("level", item.getLevel());
		cv.put("uptime", item.getUptime());

		// id is both the exists test and the update filter, so saving a notice with an id already
		// stored replaces that row.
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

	public ArrayList findNotices(String lang, String since) {
		ArrayList items = new ArrayList();
		try {
			ArrayList records = null;

			// When since is non-empty, only notices in lang are listed; otherwise every language
			// is. since only chooses the branch, and its value is not part of the query.
			if (since != null && !since.equals("")) {
				String[] selectionArgs = { lang };
				// Both branches list the newest uptime first and return at most 100 rows.
				records = this.queryRowsOrdered("lang=?", selectionArgs,
						"uptime desc", "100");
			} else {
				records = this.queryRowsOrdered(null, null, "uptime desc",
						"100");
			}

			int size = records.size();
			for (int i = 0; i < size; i++) {
				ArrayList values = (ArrayList) records.get(i);
				Notice item = new Notice();
				item.setId((String) values.get(0));
				item.setTitle((String) values.get(1));
				item.setMessage((String) values.get(2));
				item.setType((String) values.get(3));
				item.setAdId((String) values.get(4));
				item.setAuthor((String) values.get(5));
				item.setName((String) values.get(6));
				item.setFace((String) values.get(7));
				item.setImage((String) values.get(8));
				item.setStatus((String) values.get(9));
				item.setLang((String) values.get(10));
				item.setLevel((String) values.get(11));
				item.setUptime((String) values.get(12));
				items.add(item);
			}

		} catch (Exception ex) {
			// A failure partway through returns the notices built so far.
			ex.printStackTrace();
		}
		return items;
	}

	/**
	 * An overload of the base exists check keyed on the notice's id; an exception is printed and
	 * reported as false, the same as when the notice is absent.
	 */
	public boolean exists(Notice item) {
		boolean exists = false;
		String[] selectionArgs = { item.getId() };
		try {
			exists = this.exists("id=?", selectionArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return exists;
	}
}
