/*
 * Persists Customer accounts in a local SQLite table named customer and reads them back by id, by
 * name and password, or as two ranked lists. Every read goes through fillCustomer, which maps
 * columns by their position in getColumns, so the schema, that array and fillCustomer must change
 * together. save either deletes the row, when the customer is flagged for deletion, or upserts it
 * by id and writes back the id returned by an insert. onUpgradeTable migrates older tables one
 * added column at a time, with steps for old versions 1 through 10.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Customer;

import java.util.ArrayList;

public final class CustomerDao extends SqliteTable {

	/**
	 * The constructor, getTableName, the CREATE TABLE statement and every ALTER TABLE step share
	 * this name.
	 */
	private static String tableName = "customer";

	public CustomerDao(Context context) {
		// 11 is one above the last upgrade step (case 10), and that step runs only when newVersion
		// exceeds 10.
		super(context, tableName, 11);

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
		sql.append("name TEXT, ");
		sql.append("pass TEXT, ");
		sql.append("longname TEXT, ");
		sql.append("level INTEGER, ");
		sql.append("lang INTEGER, ");
		sql.append("sid TEXT, ");
		sql.append("email TEXT, ");
		sql.append("phone TEXT, ");
		sql.append("sign TEXT, ");
		sql.append("face TEXT, ");
		sql.append("faceurl TEXT, ");
		sql.append("age INTEGER, ");
		sql.append("sex INTEGER, ");
		sql.append("city TEXT, ");
		sql.append("work TEXT, ");
		sql.append("hobby TEXT, ");
		sql.append("actcount INTEGER, ");
		sql.append("blogcount INTEGER, ");
		// save always puts uptime, so on insert the model's value is stored instead of this
		// default, even when that value is null.
		sql.append("uptime DATE DEFAULT (datetime('now', 'localtime')), ");
		sql.append("member INTEGER, ");
		sql.append("starttime DATE, ");
		sql.append("memberday INTEGER, ");
		// headimage and every column after it are the ones onUpgradeTable adds to older tables; a
		// new table gets them all here at once.
		sql.append("headimage TEXT, ");
		sql.append("fanscount INTEGER default 0, ");
		sql.append("totalbonus INTEGER default 0, ");
		sql.append("weekbonus INTEGER default 0, ");
		sql.append("datetime INTEGER default 0, ");
		sql.append("membercount INTEGER default 0, ");
		sql.append("coin INTEGER default 0, ");
		sql.append("subject INTEGER default 1, ");
		sql.append("lesson INTEGER default 1, ");
		sql.append("remainbonus INTEGER default 0 ");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	protected void onUpgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// 从旧版本起逐级添加新列，直到新版本
		switch (oldVersion) {
		case 1:
			// Each step is guarded by newVersion, so an upgrade that stops short of 11 skips the
			// later columns: going from 1 to 3 adds only headimage and lesson.
			if (newVersion > 1) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN headimage TEXT;");
				db.execSQL(sql.toString());
			}
			
		case 2:
			if (newVersion > 2) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN lesson integer default 1" + ";");
				db.execSQL(sql.toString());
			}
			
		case 3:
			if (newVersion > 3) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN fanscount integer default 0" + ";");
				db.execSQL(sql.toString());
			}
			
		case 4:
			if (newVersion > 4) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN totalbonus integer default 0" + ";");
				db.execSQL(sql.toString());
			}
			
		case 5:
			if (newVersion > 5) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN membercount integer default 0" + ";");
				db.execSQL(sql.toString());
			}
			
		case 6:
			if (newVersion > 6) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN coin integer default 0" + ";");
				db.execSQL(sql.toString());
			}
			
		case 7:
			if (newVersion > 7) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN weekbonus integer default 0" + ";");
				db.execSQL(sql.toString());
			}
			
		case 8:
			if (newVersion > 8) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN datetime integer default 0" + ";");
				db.execSQL(sql.toString());
			}
			
		case 9:
			if (newVersion > 9) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN subject integer default 1" + ";");
				db.execSQL(sql.toString());
			}
			
		case 10:
			if (newVersion > 10) {
				StringBuilder sql = new StringBuilder();
				sql.append(" ALTER TABLE " + tableName);
				sql.append(" ADD COLUMN remainbonus integer default 0" + ";");
				db.execSQL(sql.toString());
			}
		// An oldVersion of 11 or more, or of 0 or less, matches no case and changes nothing.
		default:
			break;

		}

	}

	@Override
	protected String[] getColumns() {
		// fillCustomer reads these by index 0 to 32, so the order here decides which value reaches
		// which setter; it currently matches the CREATE TABLE order.
		String[] columns = new String[] { "id", "name", "pass", "longname",
				"level", "lang", "sid", "email", "phone", "sign", "face",
				"faceurl", "age", "sex", "city", "work", "hobby", "actcount",
				"blogcount", "uptime", "member", "starttime", "memberday","headimage","fanscount","totalbonus","weekbonus","datetime","membercount","coin","subject","lesson","remainbonus" };
		return columns;
	}

	/**
	 * Every value is cast to String, so a non-String entry throws ClassCastException, which each
	 * caller's catch handles.
	 */
	private static void fillCustomer(Customer item, ArrayList values) {
		item.setId((String) values.get(0));
		item.setName((String) values.get(1));
		item.setPass((String) values.get(2));
		item.setLongName((String) values.get(3));
		item.setLevel((String) values.get(4));
		item.setLang((String) values.get(5));
		item.setSid((String) values.get(6));
		item.setEmail((String) values.get(7));
		item.setPhone((String) values.get(8));
		item.setSign((String) values.get(9));
		item.setFace((String) values.get(10));
		item.setFaceUrl((String) values.get(11));
		item.setAge((String) values.get(12));
		item.setSex((String) values.get(13));
		item.setCity((String) values.get(14));
		item.setWork((String) values.get(15));
		item.setHobby((String) values.get(16));
		item.setActCount((String) values.get(17));
		item.setBlogCount((String) values.get(18));
		item.setUptime((String) values.get(19));
		item.setMember((String) values.get(20));
		item.setStartTime((String) values.get(21));
		item.setMemberDay((String) values.get(22));
		item.setHeadImage((String) values.get(23));
		item.setFansCount((String) values.get(24));
		item.setTotalBonus((String) values.get(25));
		item.setWeekBonus((String) values.get(26));
		item.setDateTime((String) values.get(27));
		item.setMemberCount((String) values.get(28));
		item.setCoin((String) values.get(29));
		item.setSubject((String) values.get(30));
		item.setLesson((String) values.get(31));
		item.setRemainBonus((String) values.get(32));

	}

	/**
	 * 保存
	 */
	public boolean save(Customer item) {
		// A customer with no name is neither written nor deleted, and false is returned at once.
		if (item.getName() == null)
			return false;

		// This check sits outside the try, so anything that getDelete or Integer.valueOf throws
		// reaches the caller. A delete flag of 1 removes the row and returns false even when the
		// delete worked, so false by itself does not mean failure.
		if (Integer.valueOf(item.getDelete()) == 1) {
			deleteCustomer(item);
			return false;
		} else {
			boolean result = false;
			ContentValues cv = new ContentValues();
			cv.put("id", item.getId());
			cv.put("name", item.getName());
			cv.put("pass", item.getPass());
			cv.put("longname", item.getLongName());
			cv.put("level", item.getLevel());
			cv.put("lang", item.getLang());
			// When sid is null it is left out of the values, so an update keeps the stored sid
			// instead of clearing it, and an insert leaves the column unset.
			if (item.getSid() != null)
				cv.put("sid", item.getSid());
			cv.put("email", item.getEmail());
			cv.put("phone", item.getPhone());
			cv.put("sign", item.getSign());
			cv.put("face", item.getFace());
			cv.put("faceurl", item.getFaceUrl());
			cv.put("age", item.getAge());
			cv.put("sex", item.getSex());
			cv.put("city", item.getCity());
			cv.put("work", item.getWork());
			cv.put("hobby", item.getHobby());
			cv.put("actcount", item.getActCount());
			cv.put("blogcount", item.getBlogCount());
			cv.put("uptime", item.getUptime());
			cv.put("member", item.getMember());
			cv.put("memberday", item.getMemberDay());
			cv.put("starttime", item.getStartTime());
			cv.put("headimage", item.getHeadImage());
			cv.put("fanscount", item.getFansCount());
			cv.put("totalbonus", item.getTotalBonus());
			cv.put("weekbonus", item.getWeekBonus());
			cv.put("datetime", item.getDateTime());
			cv.put("membercount", item.getMemberCount());
			cv.put("coin", item.getCoin());
			cv.put("subject", item.getSubject());
			cv.put("lesson", item.getLesson());
			cv.put("remainbonus", item.getRemainBonus());
			
			String[] selectionArgs = { item.getId() };
			try {

				if (this.exists("id=?", selectionArgs)) {
					this.update(cv, "id=?", selectionArgs);
				} else {
					// The value that insert returns is stored as the item's id, so the caller's
					// object carries the key of the new row.
					String id = String.valueOf(this.insert(cv));
					item.setId(id);
				}
				result = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

	}

	private boolean deleteCustomer(Customer item) {

		boolean result = false;
		String selection = "id=?";
		String[] selectionArgs = { item.getId() };
		try {

			if (this.exists(selection, selectionArgs)) {
				this.delete("id=?", selectionArgs);
			}
			// result becomes true whether or not a row matched, and save ignores the result
			// anyway.
			result = true;
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return result;
	}

	public Customer findById(String id) {
		Customer item = null;
		String selection = "id=? ";
		String[] selectionArgs = { id };
		try {
			// The first row with this id is returned, or null when no row matches or the query
			// throws.
			ArrayList values = this.queryFirstRow(selection, selectionArgs);
			if (values.size() > 0) {
				item = new Customer();
				fillCustomer(item, values);
			}
		} catch (Exception e) {

			e.printStackTrace();
			item = null;
		}
		return item;
	}

	public Customer findByNameAndPass(String name, String pass) {
		Customer item = null;
		// Both name and pass must match the stored text exactly, and only the first matching row
		// is used.
		String selection = "name=? AND pass=? ";
		String[] selectionArgs = { name, pass };
		try {
			ArrayList values = this.queryFirstRow(selection, selectionArgs);
			if (values.size() > 0) {
				item = new Customer();
				fillCustomer(item, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}

	/**
	 * Returns one flat list: a header Customer, up to 15 customers ranked by fans, a second
	 * header, then up to 15 ranked by coin, so at most 32 items. With 3 customers in lang, the
	 * list holds 8: header, 3, header, 3.
	 */
	public ArrayList findRankings(String lang) {

		ArrayList items = new ArrayList();

		items.addAll(findFansRanking(lang));

		items.addAll(findCoinRanking(lang));

		return items;
	}

	private ArrayList findFansRanking(String lang) {
		ArrayList items = new ArrayList();
		Customer ranking = new Customer();
		// A header is a Customer whose only set fields are an empty id and a list title as its
		// name.
		ranking.setId("");
		ranking.setName("人气排行榜(粉丝)");
		items.add(ranking);

		try {
			// Highest fanscount comes first, and the result is limited to 15 rows for this lang.
			String order = "fanscount desc";
			String limit = "15";
			String selection = "lang=? ";
			String[] selectionArgs = { lang };
			ArrayList records = this.queryRowsOrdered(selection, selectionArgs,
					order, limit);
			int size = records.size();

			for (int i = 0; i < size; i++) {
				ArrayList values = (ArrayList) records.get(i);
				Customer item = new Customer();
				fillCustomer(item, values);
				items.add(item);
			}
		} catch (Exception e) {
			// On an exception, the header and any customers already added are still returned.
			e.printStackTrace();
		}

		return items;
	}

	private ArrayList findCoinRanking(String lang) {
		ArrayList items = new ArrayList();
		Customer ranking = new Customer();
		ranking.setId("");
		ranking.setName("财富排行榜(言值)");
		items.add(ranking);

		try {
			// Same as findFansRanking but ordered by coin, so a customer can appear in both lists.
			String order = "coin desc";
			String limit = "15";
			String selection = "lang=? ";
			String[] selectionArgs = { lang };
			ArrayList records = this.queryRowsOrdered(selection, selectionArgs,
					order, limit);
			int size = records.size();

			for (int i = 0; i < size; i++) {
				ArrayList values = (ArrayList) records.get(i);
				Customer item = new Customer();
				fillCustomer(item, values);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}
}
