/*
 * Stores Study objects in the SQLite table "study" and reads them back, using the query, exists,
 * insert, update and delete helpers of the SqliteTable base class. Each reader builds a where
 * clause with ? placeholders and bound arguments, gets rows as lists of values, and copies each
 * value by position into a new Study. The positions follow getColumns. save either updates or
 * inserts a row keyed by id, or deletes it when the study's delete flag is 1. onCreateTable builds
 * the current schema in one statement, and onUpgradeTable brings older tables up to it step by
 * step.
 */
package com.qualalio.gongyiguo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualalio.gongyiguo.base.SqliteTable;
import com.qualalio.gongyiguo.model.Study;

import java.util.ArrayList;

/**
 * study 表的读写
 */
public final class StudyDao extends SqliteTable {
	/**
	 * Used in the CREATE, ALTER and UPDATE statements below and passed to the base constructor, so
	 * renaming it points every query at a different table.
	 */
	private static String tableName = "study";
	@SuppressWarnings("unused")
	private Context context;

	public StudyDao(Context context) {
		// The 13 equals the highest target that onUpgradeTable handles: its last step adds direct
		// only when newversion is above 12.
		super(context, tableName, 13);
		this.context = context;
	}

	/**
	 * Returns studies of one subject as Study objects, highest lesson first. With allLessons true
	 * it returns every lesson of the subject, and with false it limits them as the comment below
	 * describes.
	 */
	public final ArrayList getStudiesBySubject(String subjectid,String lesson,boolean allLessons) {
		ArrayList list = new ArrayList();
		try {
			String order = "lesson desc";
			String sql = "subjectid=?";
			String[] args = new String[] { subjectid };
			if(!allLessons) {
				// lesson has INTEGER affinity, so SQLite compares the bound text numerically.
				// Lesson "10" counts as greater than "9", not smaller. With allLessons false, rows
				// from the given lesson down are returned, highest first.
				sql = sql+" AND lesson<=?";
				args = new String[] { subjectid, lesson };
			}
			String pageSize = "100";
			ArrayList rows;
			// When subjectid is null or empty, the query has no where clause at all, so the lesson
			// limit is dropped too and rows of every subject come back.
			if (subjectid != null && !subjectid.equals(""))
				rows = queryRowsOrdered(sql, args, order, pageSize);
			else
				rows = queryRowsOrdered(null, null, order, pageSize);
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				Study study = new Study();
				study.setId((String) row.get(0));
				study.setImage((String) row.get(1));
				study.setTitle((String) row.get(2));
				study.setTypeId((String) row.get(3));
				study.setLevel((String) row.get(4));
				study.setImages((String) row.get(5));
				// Index 6 (desc) is skipped, so studies from this list have no desc. Only getStudy
				// fills it.
				study.setRecord((String) row.get(7));
				study.setComment((String) row.get(8));
				study.setAuthor((String) row.get(9));
				study.setFace((String) row.get(10));
				study.setName((String) row.get(11));
				study.setStatus((String) row.get(12));
				study.setMember((String) row.get(13));
				study.setBeginTime((String) row.get(14));
				study.setLang((String) row.get(15));
				study.setLesson((String) row.get(16));
				study.setViewCount((String) row.get(17));
				study.setSubjectId((String) row.get(18));
				study.setSubTitle((String) row.get(19));
				study.setTarget((String) row.get(20));
				study.setDirect((String) row.get(21));
				study.setUptime((String) row.get(22));
				list.add(study);
			}
		} catch (Exception e) {
			// Any failure ends the loop, and the method returns the studies added so far. Callers
			// get a partial or empty list, never null.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据用户获取文章
	 */
	public final ArrayList getStudiesByAuthor(String user,boolean myTarget) {
		// Returns articles with subjectid 0 that belong to a user, newest id first. myTarget
		// widens the match from the user's own rows to rows where the user is either author or
		// target.
		ArrayList list = new ArrayList();
		try {
			String order = "id desc";
			// level is declared TEXT, so SQLite compares it with 0 as text: "1" and "10" pass,
			// while "0" and "" do not.
			String sql = "subjectid=0 AND author=? AND level>0";
			// This branch also drops the level>0 condition, so rows with any level match when
			// myTarget is set.
			if(myTarget)
				sql = "subjectid=0 AND (author=? "+" or target=?)";
			
			// The user value is bound to each placeholder in the where clause: one, or two with
			// myTarget.
			String[] args = myTarget ? new String[] { user, user } : new String[] { user };
			
			String pageSize = "100";
			ArrayList rows;
			// A null or empty user replaces the whole clause, so every row in the table comes
			// back, including rows with a nonzero subjectid.
			if (user != null && !user.equals(""))
				rows = queryRowsOrdered(sql, args, order, pageSize);
			else
				rows = queryRowsOrdered(null, null, order, pageSize);
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				Study study = new Study();
				study.setId((String) row.get(0));
				study.setImage((String) row.get(1));
				study.setTitle((String) row.get(2));
				study.setTypeId((String) row.get(3));
				study.setLevel((String) row.get(4));
				study.setImages((String) row.get(5));
				study.setRecord((String) row.get(7));
				study.setComment((String) row.get(8));
				study.setAuthor((String) row.get(9));
				study.setFace((String) row.get(10));
				study.setName((String) row.get(11));
				study.setStatus((String) row.get(12));
				study.setMember((String) row.get(13));
				study.setBeginTime((String) row.get(14));
				study.setLang((String) row.get(15));
				study.setLesson((String) row.get(16));
				study.setViewCount((String) row.get(17));
				study.setSubjectId((String) row.get(18));
				study.setSubTitle((String) row.get(19));
				study.setTarget((String) row.get(20));
				study.setDirect((String) row.get(21));
				study.setUptime((String) row.get(22));
				list.add(study);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Fetches up to a page of 30 articles in one language whose id is above begin, for refreshing
	 * toward newer content.
	 */
	public final ArrayList loadNewerStudies(String lang,String begin) {
		ArrayList list = new ArrayList();
		try {
			String order = "id desc";
			// id and lang have INTEGER affinity, so the bound text is compared as a number. With
			// begin "95", id 100 passes and id 9 does not.
			String sql = "subjectid=0 AND id>? AND level >0 AND lang =?";
			String pageSize = "30";
			// The array order must follow the placeholders: begin for id>?, then lang.
			ArrayList rows = queryRowsOrdered(sql, new String[] { begin,lang }, order, pageSize);
			int size = rows.size();

			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				Study study = new Study();
				study.setId((String) row.get(0));
				study.setImage((String) row.get(1));
				study.setTitle((String) row.get(2));
				study.setTypeId((String) row.get(3));
				study.setLevel((String) row.get(4));
				study.setImages((String) row.get(5));
				study.setRecord((String) row.get(7));
				study.setComment((String) row.get(8));
				study.setAuthor((String) row.get(9));
				study.setFace((String) row.get(10));
				study.setName((String) row.get(11));
				study.setStatus((String) row.get(12));
				study.setMember((String) row.get(13));
				study.setBeginTime((String) row.get(14));
				study.setLang((String) row.get(15));
				study.setLesson((String) row.get(16));
				study.setViewCount((String) row.get(17));
				study.setSubjectId((String) row.get(18));
				study.setSubTitle((String) row.get(19));
				study.setTarget((String) row.get(20));
				study.setDirect((String) row.get(21));
				study.setUptime((String) row.get(22));

				list.add(study);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Mirror of loadNewerStudies for paging back from end. It has no level>0 condition, so rows of
	 * any level are included. With id desc, the ids just below end come first.
	 */
	public final ArrayList loadOlderStudies(String lang,String end) {
		ArrayList list = new ArrayList();
		try {
			String order = "id desc";
			String sql = "subjectid=0 AND id<? AND lang =?";
			String pageSize = "30";
			ArrayList rows = queryRowsOrdered(sql, new String[] { end,lang }, order, pageSize);
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				Study study = new Study();
				study.setId((String) row.get(0));
				study.setImage((String) row.get(1));
				study.setTitle((String) row.get(2));
				study.setTypeId((String) row.get(3));
				study.setLevel((String) row.get(4));
				study.setImages((String) row.get(5));
				study.setRecord((String) row.get(7));
				study.setComment((String) row.get(8));
				study.setAuthor((String) row.get(9));
				study.setFace((String) row.get(10));
				study.setName((String) row.get(11));
				study.setStatus((String) row.get(12));
				study.setMember((String) row.get(13));
				study.setBeginTime((String) row.get(14));
				study.setLang((String) row.get(15));
				study.setLesson((String) row.get(16));
				study.setViewCount((String) row.get(17));
				study.setSubjectId((String) row.get(18));
				study.setSubTitle((String) row.get(19));
				study.setTarget((String) row.get(20));
				study.setDirect((String) row.get(21));
				study.setUptime((String) row.get(22));
				list.add(study);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Applies one Study to the table: rows flagged for deletion are removed, and all others are
	 * written with every column.
	 */
	public final boolean save(Study study) {
		boolean result = true;
		// The flag is parsed outside the try, so a non-numeric value throws NumberFormatException
		// to the caller. "1" deletes, while null or any other number saves.
		if (study.getDelete() != null && Integer.valueOf(study.getDelete()) == 1) {
			result = delete(study);
		} else {
			ContentValues values = new ContentValues();
			values.put("id", study.getId());
			values.put("image", study.getImage());
			values.put("title", study.getTitle());
			values.put("typeid", study.getTypeId());
			values.put("level", study.getLevel());
			values.put("images", study.getImages());
			// desc is written here even though the list readers never read it back. Only getStudy
			// does.
			values.put("desc", study.getDesc());
			values.put("record", study.getRecord());
			values.put("comment", study.getComment());
			values.put("author", study.getAuthor());
			values.put("face", study.getFace());
			values.put("name", study.getName());
			values.put("status", study.getStatus());
			values.put("member", study.getMember());
			values.put("begintime", study.getBeginTime());
			values.put("lang", study.getLang());
			values.put("lesson", study.getLesson());
			values.put("viewcount", study.getViewCount());
			values.put("subjectid", study.getSubjectId());
			values.put("subtitle", study.getSubTitle());
			values.put("target", study.getTarget());
			values.put("direct", study.getDirect());
			values.put("uptime", study.getUptime());
			String where = "id=?";
			String[] selectionArgs = new String[] { study.getId() };
			try {
				// exists decides between update and insert on the same id=? clause, so saving a
				// study whose id is already stored replaces that row instead of adding a second
				// one.
				if (exists(where, selectionArgs)) {
					update(values, where, selectionArgs);
				} else {
					insert(values);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only an exception from exists, update or insert makes save return false.
				result = false;
			}
		}
		return result;
	}

	/**
	 * Removes the row whose id matches the study. It returns true even when no such row exists.
	 * False comes only from an exception.
	 */
	public final boolean delete(Study study) {
		boolean result = true;
		String where = "id=?";
		String[] selectionArgs = new String[] { study.getId() };
		try {
			if (exists(where, selectionArgs)) {
				delete(where, selectionArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Loads one full study by id, including desc, or returns null.
	 */
	public final Study getStudy(String id) {
		Study study = null;
		// A null id, or one that parses to 0 or less, returns null without a query. A non-numeric
		// id throws NumberFormatException, since the parse sits outside the try.
		if (id != null && Integer.valueOf(id) > 0) {
			String where = "id=?";
			String[] selectionArgs = new String[] { id };
			try {
				ArrayList row = queryFirstRow(where, selectionArgs);
				study = new Study();
				// An empty row list means no row matched, so the Study just created is dropped and
				// null is returned.
				if (row.size() == 0) {
					study = null;
				} else {
					study.setId((String) row.get(0));
					study.setImage((String) row.get(1));
					study.setTitle((String) row.get(2));
					study.setTypeId((String) row.get(3));
					study.setLevel((String) row.get(4));
					study.setImages((String) row.get(5));
					// This is the only reader that copies index 6 into the study.
					study.setDesc((String) row.get(6));
					study.setRecord((String) row.get(7));
					study.setComment((String) row.get(8));
					study.setAuthor((String) row.get(9));
					study.setFace((String) row.get(10));
					study.setName((String) row.get(11));
					study.setStatus((String) row.get(12));
					study.setMember((String) row.get(13));
					study.setBeginTime((String) row.get(14));
					study.setLang((String) row.get(15));
					study.setLesson((String) row.get(16));
					study.setViewCount((String) row.get(17));
					study.setSubjectId((String) row.get(18));
					study.setSubTitle((String) row.get(19));
					study.setTarget((String) row.get(20));
					study.setDirect((String) row.get(21));
					study.setUptime((String) row.get(22));
				} 
			} catch (Exception e) {
				e.printStackTrace();
				study = null;
			}
		}
		return study;
	}

	/**
	 * The names and their order match the columns in onCreateTable. Adding a column means changing
	 * both places and every row.get index that follows it.
	 */
	@Override
	protected final String[] getColumns() {
		// The row lists read by index elsewhere in this class rely on this order: 0 is id, 6 is
		// desc, 16 is lesson, 22 is uptime. Inserting or reordering a name here shifts every
		// row.get(n) below.
		return new String[] { "id", "image", "title", "typeid", "level", "images", "desc", "record", "comment",
				"author", "face", "name", "status", "member", "begintime", "lang", "lesson", "viewcount", "subjectid",
				"subtitle", "target", "direct", "uptime" };
	}

	@Override
	protected final String getTableName() {
		return tableName;
	}

	@Override
	protected final void onCreateTable(SQLiteDatabase db) {
		// A new table gets every column that the upgrade steps add one by one, with the same types
		// and defaults. Any new upgrade step needs its column added here as well.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(tableName).append(" (");
		builder.append("id INTEGER PRIMARY KEY, ");
		builder.append("image TEXT, ");
		builder.append("title TEXT, ");
		builder.append("typeid TEXT, ");
		builder.append("level TEXT, ");
		builder.append("images TEXT, ");
		builder.append("desc TEXT, ");
		builder.append("record TEXT, ");
		builder.append("comment TEXT, ");
		builder.append("author TEXT, ");
		builder.append("face TEXT, ");
		builder.append("name TEXT, ");
		builder.append("status INTEGER DEFAULT 0, ");
		builder.append("member INTEGER DEFAULT 1, ");
		builder.append("begintime DATETIME, ");
		builder.append("lang INTEGER DEFAULT 1, ");
		// Declared INTEGER, so comparisons and ordering on lesson elsewhere in this class are
		// numeric, even though values are bound as strings.
		builder.append("lesson INTEGER DEFAULT 0, ");
		builder.append("viewcount INTEGER DEFAULT 0, ");
		builder.append("subjectid INTEGER DEFAULT 0, ");
		builder.append("subtitle TEXT, ");
		builder.append("target INTEGER DEFAULT 0, ");
		builder.append("direct INTEGER DEFAULT 0, ");
		// A row inserted without uptime gets the local date and time as text in the form
		// year-month-day hour:minute:second.
		builder.append("uptime DATE DEFAULT (datetime('now', 'localtime')));");
		db.execSQL(builder.toString());
	}

	@Override
	protected final void onUpgradeTable(SQLiteDatabase db, int oldversion, int newversion) {
		// 从旧版本开始依次执行后续各版本的升级步骤
		switch (oldversion) {
		// The cases have no break, so execution starts at oldversion and falls through every later
		// case. Each step still checks newversion. For example, from 5 to 8 it adds begintime,
		// lang and lesson, then skips the steps for 8 and above.
		case 1:
			if (newversion > 1) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				// SQLite column names are case-insensitive, so STATUS here is the same column as
				// status in onCreateTable and in getColumns.
				builder.append(" ").append("ADD COLUMN STATUS INTEGER DEFAULT 0;");
				db.execSQL(builder.toString());
			}
		case 2:
			if (newversion > 2) {
				StringBuilder builder = new StringBuilder();
				// This step must run before the next one. Rows with level 0 become 1 first, and
				// then rows with typeid 0 are set back to level 0. In the reverse order, those
				// typeid-0 rows would end with level 1.
				builder.append(" ").append("UPDATE").append(" ").append(tableName).append(" SET level=1 WHERE level=0;");
				db.execSQL(builder.toString());
			}
		case 3:
			if (newversion > 3) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("UPDATE").append(" ").append(tableName)
						.append(" SET level=0 WHERE typeid=0;");
				db.execSQL(builder.toString());
			}
		case 4:
			if (newversion > 4) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN MEMBER INTEGER DEFAULT 1;");
				db.execSQL(builder.toString());
			}
		case 5:
			if (newversion > 5) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN begintime DATETIME");
				db.execSQL(builder.toString());
			}
		case 6:
			if (newversion > 6) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN LANG INTEGER DEFAULT 1;");
				db.execSQL(builder.toString());
			}
		case 7:
			if (newversion > 7) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN LESSON INTEGER DEFAULT 0;");
				db.execSQL(builder.toString());
			}
		case 8:
			if (newversion > 8) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN VIEWCOUNT INTEGER DEFAULT 0;");
				db.execSQL(builder.toString());
			}
		case 9:
			if (newversion > 9) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN SUBJECTID INTEGER DEFAULT 0;");
				db.execSQL(builder.toString());
			}
		case 10:
			if (newversion > 10) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN TARGET INTEGER DEFAULT 0;");
				db.execSQL(builder.toString());
			}
		case 11:
			if (newversion > 11) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN SUBTITLE TEXT;");
				db.execSQL(builder.toString());
			}
		case 12:
			if (newversion > 12) {
				StringBuilder builder = new StringBuilder();
				builder.append(" ").append("ALTER").append(" TABLE ").append(tableName);
				builder.append(" ").append("ADD COLUMN DIRECT INTEGER DEFAULT 0;");
				db.execSQL(builder.toString());
			}
		// An oldversion outside 1 to 12 matches no case and changes nothing. A new step belongs
		// just above this label, as the next case with its own newversion check, so that the
		// fall-through reaches it.
		default:
			break;
		}
	}

	/**
	 * Returns a subject's studies in ascending lesson order. It is otherwise the same as
	 * getStudiesBySubject with allLessons true, including the unfiltered query when subjectid is
	 * null or empty.
	 */
	public final ArrayList getLessonsBySubject(String subjectid) {
		ArrayList list = new ArrayList();
		try {
			// lesson is INTEGER, so this sorts 2 before 10.
			String order = "lesson";
			String sql = "subjectid=? ";
			String[] args = new String[] { subjectid };
			String pageSize = "100";
			ArrayList rows;
			if (subjectid != null && !subjectid.equals(""))
				rows = queryRowsOrdered(sql, args, order, pageSize);
			else
				rows = queryRowsOrdered(null, null, order, pageSize);
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				Study study = new Study();
				study.setId((String) row.get(0));
				study.setImage((String) row.get(1));
				study.setTitle((String) row.get(2));
				study.setTypeId((String) row.get(3));
				study.setLevel((String) row.get(4));
				study.setImages((String) row.get(5));
				study.setRecord((String) row.get(7));
				study.setComment((String) row.get(8));
				study.setAuthor((String) row.get(9));
				study.setFace((String) row.get(10));
				study.setName((String) row.get(11));
				study.setStatus((String) row.get(12));
				study.setMember((String) row.get(13));
				study.setBeginTime((String) row.get(14));
				study.setLang((String) row.get(15));
				study.setLesson((String) row.get(16));
				study.setViewCount((String) row.get(17));
				study.setSubjectId((String) row.get(18));
				study.setSubTitle((String) row.get(19));
				study.setTarget((String) row.get(20));
				study.setDirect((String) row.get(21));
				study.setUptime((String) row.get(22));
				list.add(study);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds a list for one lesson in one language: a header entry first, then that lesson's
	 * articles with subjectid 0, newest uptime first.
	 */
	public final ArrayList getLessonsWithHeader(String lang, String lesson) {
		ArrayList list = new ArrayList();
		try {
			String order = "uptime desc";
			String sql = "subjectid=0 AND lesson=? and lang =?";
			String[] args = new String[] { lesson ,lang};
			String pageSize = "100";
			ArrayList rows;
			// Unlike the other readers, there is no check for empty arguments here. The clause is
			// always filtered by lesson and lang.
			rows = queryRowsOrdered(sql, args, order, pageSize);
			{
				// 首行为课时标题
				Study header = new Study();
				// The empty id sets the header apart from real rows, whose id is an INTEGER
				// PRIMARY KEY. For lesson "3" the title becomes 第3课时. The header is added even
				// when no article matches, so the list has one entry unless the query fails first.
				header.setId("");
				header.setTitle("第"+lesson+"课时");
				list.add(header);
			}
			int size = rows.size();
			for (int i = 0; i < size; i++) {
				ArrayList row = (ArrayList) rows.get(i);
				Study study = new Study();
				study.setId((String) row.get(0));
				study.setImage((String) row.get(1));
				study.setTitle((String) row.get(2));
				study.setTypeId((String) row.get(3));
				study.setLevel((String) row.get(4));
				study.setImages((String) row.get(5));
				study.setRecord((String) row.get(7));
				study.setComment((String) row.get(8));
				study.setAuthor((String) row.get(9));
				study.setFace((String) row.get(10));
				study.setName((String) row.get(11));
				study.setStatus((String) row.get(12));
				study.setMember((String) row.get(13));
				study.setBeginTime((String) row.get(14));
				study.setLang((String) row.get(15));
				study.setLesson((String) row.get(16));
				study.setViewCount((String) row.get(17));
				study.setSubjectId((String) row.get(18));
				study.setSubTitle((String) row.get(19));
				study.setTarget((String) row.get(20));
				study.setDirect((String) row.get(21));
				study.setUptime((String) row.get(22));
				list.add(study);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}
}
