/*
 * Holds one subject as public String fields keyed by COL_ constants, plus an int progress with no
 * key. It also has static helpers over the fixed levelValues tier table: getLevelList builds
 * display labels in table order, getLevelValue maps a list position to its tier, and getLevelIndex
 * maps a tier back to its position. Instance helpers default some nulls (checked, delete, lesson),
 * toggle checked between "1" and "0", and advance member and lesson when incMember is called.
 * getLevelName and getTypeName parse level and typeid as integers to choose a resource string.
 */
package com.qualalio.gongyiguo.model;

import android.content.Context;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseModel;

import java.util.ArrayList;

public class Subject extends BaseModel {
	/**
	 * Each COL_ value matches the field name it labels. progress has no constant.
	 */
	public final static String COL_ID = "id";
	public final static String COL_STATUS = "status";
	public final static String COL_TYPEID = "typeid";
	public final static String COL_LEVEL = "level";
	public final static String COL_TITLE = "title";
	public final static String COL_NAME = "name";
	public final static String COL_DESC = "desc";
	public final static String COL_LONGNAME = "longname";
	public final static String COL_MEMBER = "member";
	public final static String COL_MEMBERCOUNT = "membercount";
	public final static String COL_IMAGE = "image";
	public final static String COL_VIEWCOUNT = "viewcount";
	public final static String COL_REMAINDAY = "remainday";
	public final static String COL_CURRENTVALUE = "currentvalue";
	public final static String COL_TARGETVALUE = "targetvalue";
	public final static String COL_BEGINTIME = "begintime";
	public final static String COL_UPTIME = "uptime";
	public final static String COL_ADDRESS = "address";
	public final static String COL_SEASON = "season";
	public final static String COL_STEP = "step";
	public final static String COL_LESSON = "lesson";
	public final static String COL_FACE = "face";
	public final static String COL_AUTHOR = "author";
	public final static String COL_OWNER = "owner";
	public final static String COL_ONLINE = "online";
	public final static String COL_RECORD = "record";
	public final static String COL_DELETE = "delete";
	public final static String COL_COMMENT = "comment";
	public final static String COL_LANG = "lang";
	public final static String COL_GRADE = "grade";
	public final static String COL_CHECKED = "checked";

	/**
	 * String codes for typeid values. No method in this class compares against them.
	 */
	public final static String TYPE_LESSON = "0";
	public final static String TYPE_READER = "1";
	public final static String TYPE_GRADEVIDEO = "2";
	public final static String TYPE_LESSONSTART = "100";

	public String id;
	public String status;
	public String typeid;
	public String level;
	public String title;
	public String name;
	public String desc;
	public String longname;
	public String member;
	public String membercount;
	public String image;
	public String viewcount;
	public String remainday;
	public String currentvalue;
	public String targetvalue;
	public String begintime;
	public String uptime;
	public String address;
	public String season;
	public String step;
	public String lesson;
	public String face;
	public String author;
	public String owner;
	public String online;
	public String record;
	public String delete;
	public String lang;
	public String comment;
	public String grade;
	public String checked;

	/**
	 * The only int field. It defaults to 0 and is read and written only by direct access.
	 */
	public int progress;

	// 级别的分级对照表
	private static Integer[] levelValues = new Integer[] { 0, 1, 5, 10, 20, 30, 40, 50, 80, 100, 120, 150, 180, 200, 230, 260,
			300, 350, 400, 450, 500, 580, 680, 780, 880, 980 };

	/**
	 * Linear search for an exact tier. Integer == int unboxes, so it compares values, not
	 * references. A value missing from the table also returns 0, the same as tier 0: 20 gives 4,
	 * 25 gives 0.
	 */
	public static int getLevelIndex(int value) {
		int r = 0;
		for (int i = 0; i < levelValues.length; i++) {
			if (levelValues[i] == value) {
				r = i;
				break;
			}
		}
		return r;
	}

	/**
	 * Position 0 is labelled with the freetry string instead of "0" plus the month suffix. Every
	 * later position i shows levelValues[i]. A chosen list position maps back to its tier through
	 * getLevelValue, e.g. position 3 gives 10.
	 */
	public static ArrayList getLevelList(final Context ctx) {
		// The list has exactly levelValues.length entries in table order, so a position in it
		// lines up with getLevelValue and getLevelIndex.
		ArrayList<String> al = new ArrayList<String>();
		al.add(ctx.getResources().getString(R.string.freetry));
		for (int i = 1; i < levelValues.length; i++) {
			al.add(levelValues[i] + ctx.getResources().getString(R.string.yuanmonth));
		}
		return al;
	}

	public static int getLevelValue(int i) {
		// Positions outside the table give 0, the freetry tier: 25 gives 980, 26 gives 0.
		return (i >= 0 && i < levelValues.length) ? levelValues[i] : 0;
	}

	public void check() {
		// check and uncheck write the same "1"/"0" values that getChecked reports.
		checked = "1";
	}

	public String getAddress() {
		return address;
	}

	public String getAuthor() {
		return author;
	}

	public String getBeginTime() {
		return begintime;
	}

	public String getChecked() {
		// A null checked reads as "1", so an item never checked or unchecked counts as checked.
		return checked == null ? "1" : checked;
	}

	public String getComment() {
		return comment;
	}

	public String getCurrentValue() {
		return currentvalue;
	}

	public String getDelete() {
		// A null delete reads as "0" without changing the field.
		return (delete == null ? "0" : delete);
	}

	public String getDesc() {
		return desc;
	}

	public String getFace() {
		return face;
	}

	public String getGrade() {
		return grade;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getLang() {
		return lang;
	}

	public String getLesson() {
		// Defaults to "0" here, where Study.getLesson defaults to "1".
		return (lesson == null ? "0" : lesson);
	}

	public String getLevel() {
		return level;
	}

	public String getLevelName(final Context ctx) {
		// Needs a non-null ctx and a numeric level: Integer.valueOf throws NumberFormatException
		// for null or non-numeric text. Any level of 0 or below, for example "0" or "-5", gets the
		// freetry label.
		if (Integer.valueOf(level) <= 0) {
			return ctx.getResources().getString(R.string.freetry);
		}
		// Passes level and comment as the two format arguments of the yuanlesson string, in that
		// order.
		return String.format(ctx.getResources().getString(R.string.yuanlesson), getLevel(), getComment());
	}

	public String getLongName() {
		return longname;
	}

	public String getMainImage() {
		// Same replace-every-"thumb" rule as Study.getMainImage. A null image gives null.
		return (image != null ? image.replace("thumb", "main") : null);
	}

	public String getMember() {
		return member;
	}

	public String getMemberCount() {
		return membercount;
	}

	public String getName() {
		return name;
	}

	public String getOnline() {
		return online;
	}

	public String getOwner() {
		return owner;
	}

	public String getRecord() {
		return record;
	}

	public String getRemainDay() {
		return remainday;
	}

	public String getSeason() {
		return season;
	}

	public String getStatus() {
		return status;
	}

	public String getStep() {
		return step;
	}

	public String getTargetValue() {
		return targetvalue;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeId() {
		return typeid;
	}

	/**
	 * Same lookup and fallbacks as Study.getTypeName, except that a null or non-numeric typeid
	 * throws NumberFormatException here.
	 */
	public String getTypeName(final Context ctx) {
		String s = "未知";
		if (ctx != null) {
			final String[] name = ctx.getResources().getStringArray(R.array.study_type);
			// Unlike Study.getTypeName, the parse is not caught, so the exception reaches the
			// caller. A ctx of null skips the parse and returns "未知".
			final int i = Integer.valueOf(typeid);
			if (i >= 0 && i < name.length) {
				s = name[i];
			}
		}
		return s;
	}

	public String getUptime() {
		return uptime;
	}

	public String getViewCount() {
		return viewcount;
	}

	public void incMember() {
		// member must be non-null, because equals is called on it. "0" becomes "1" and "1" becomes
		// "2". Any other value, such as "2", is left unchanged.
		if (member.equals("0")) {
			member = "1";
		} else if (member.equals("1")) {
			member = "2";
		}
		// lesson is set to "1" even when member did not change.
		lesson = "1"; // 加入即有第一课
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public void setAuthor(final String author) {
		this.author = author;
	}

	public void setBeginTime(final String begintime) {
		this.begintime = begintime;
	}

	public void setChecked(final String checked) {
		this.checked = checked;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public void setCurrentValue(final String currentvalue) {
		this.currentvalue = currentvalue;
	}

	public void setDelete(final String delete) {
		this.delete = delete;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	public void setFace(final String face) {
		this.face = face;
	}

	public void setGrade(final String grade) {
		this.grade = grade;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setImage(final String image) {
		this.image = image;
	}

	public void setLang(final String lang) {
		this.lang = lang;
	}

	public void setLesson(final String lesson) {
		this.lesson = lesson;
	}

	public void setLevel(final String level) {
		this.level = level;
	}

	public void setLongName(final String longname) {
		this.longname = longname;
	}

	public void setMember(final String member) {
		this.member = member;
	}

	public void setMemberCount(final String membercount) {
		this.membercount = membercount;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setOnline(final String online) {
		this.online = online;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public void setRecord(final String record) {
		this.record = record;
	}

	public void setRemainDay(final String remainday) {
		this.remainday = remainday;
	}

	public void setSeason(final String season) {
		this.season = season;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setStep(final String step) {
		this.step = step;
	}

	public void setTargetValue(final String targetvalue) {
		this.targetvalue = targetvalue;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setTypeId(final String typeid) {
		this.typeid = typeid;
	}

	public void setUptime(final String uptime) {
		this.uptime = uptime;
	}

	public void setViewCount(final String viewcount) {
		this.viewcount = viewcount;
	}

	@Override
	public String toString() {
		// Prints only identity and lesson-position fields for logging. level, checked and progress
		// are left out.
		return "id=" + id + " typeid=" + typeid + " title=" + title + " name=" + name + " season=" + season
				+ " lesson=" + lesson + " member=" + member + " desc=" + desc;
	}

	public void uncheck() {
		checked = "0";
	}
}
