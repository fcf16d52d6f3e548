/*
 * Holds one study item as public String fields keyed by COL_ constants, plus two int progress
 * counters that have no key. Most accessors return fields as they are. getDelete, getDirect and
 * getLesson substitute a default for null, and getTarget also writes its default back into the
 * field. getLevelName and getTypeName turn the numeric level and typeid strings into labels from
 * Android string-array resources, falling back to "未知". getMainImage derives a second image path
 * from image by text replacement.
 */
package com.qualalio.gongyiguo.model;

import android.content.Context;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseModel;

public class Study extends BaseModel {
	/**
	 * Each COL_ value matches the field name it labels. readProgress and recordProgress have no
	 * constant.
	 */
	public final static String COL_ID = "id";
	public final static String COL_SUBJECTID = "subjectid";
	public final static String COL_SUBTITLE = "subtitle";
	public final static String COL_STATUS = "status";
	public final static String COL_TYPEID = "typeid";
	public final static String COL_LEVEL = "level";
	public final static String COL_TITLE = "title";
	public final static String COL_NAME = "name";
	public final static String COL_LONGNAME = "longname";
	public final static String COL_DESC = "desc";
	public final static String COL_LESSON = "lesson";
	public final static String COL_MEMBER = "member";
	public final static String COL_MEMBERCOUNT = "membercount";
	public final static String COL_IMAGE = "image";
	public final static String COL_IMAGES = "images";
	public final static String COL_VIEWCOUNT = "viewcount";
	public final static String COL_REMAINDAY = "remainday";
	public final static String COL_CURRENTVALUE = "currentvalue";
	public final static String COL_TARGETVALUE = "targetvalue";
	public final static String COL_BEGINTIME = "begintime";
	public final static String COL_UPTIME = "uptime";
	public final static String COL_ADDRESS = "address";
	public final static String COL_FACE = "face";
	public final static String COL_AUTHOR = "author";
	public final static String COL_DIRECT = "direct";
	public final static String COL_RECORD = "record";
	public final static String COL_DELETE = "delete";
	public final static String COL_COMMENT = "comment";
	public final static String COL_LANG = "lang";
	public final static String COL_TARGET = "target";

	public String id;
	public String subjectid;
	public String subtitle;
	public String status;
	public String typeid;
	public String level;
	public String title;
	public String name;
	public String longname;
	public String desc;
	public String lesson;
	public String member;
	public String membercount;
	public String image;
	public String images;
	public String viewcount;
	public String remainday;
	public String currentvalue;
	public String targetvalue;
	public String begintime;
	public String uptime;
	public String address;
	public String face;
	public String author;
	public String direct;
	public String record;
	public String delete;
	public String lang;
	public String comment;
	public String target;

	/**
	 * The only non-String state. They start at 0 and are changed only through their setters or by
	 * direct field access.
	 */
	public int readProgress;
	public int recordProgress;

	@Override
	public String toString() {
		// Prints a fixed subset of fields for logging. Progress, status, level, lang and several
		// others are left out.
		return "id=" + id + " typeid=" + typeid + " direct=" + direct + " subjectid=" + subjectid + " subtitle="
				+ subtitle + " member=" + member + " title=" + title + " image=" + image + " name=" + name + " images="
				+ images + " desc=" + desc;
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

	public String getComment() {
		return comment;
	}

	public String getCurrentValue() {
		return currentvalue;
	}

	public String getDelete() {
		// A null delete reads as "0", but the field itself stays null.
		return (delete == null ? "0" : delete);
	}

	public String getDesc() {
		return desc;
	}

	public String getDirect() {
		// Same null-to-"0" default as getDelete, without changing the field.
		return (direct == null ? "0" : direct);
	}

	public String getFace() {
		return face;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getImages() {
		return images;
	}

	public String getLang() {
		return lang;
	}

	public String getLesson() {
		// Defaults to "1" when lesson is null. Subject.getLesson uses "0" for the same case.
		return (lesson == null ? "1" : lesson);
	}

	public String getLevel() {
		return level;
	}
	
	/**
	 * Maps level to an entry of the study_level array. A null context, a null or non-numeric level
	 * or an index outside the array gives "未知".
	 */
	public String getLevelName(final Context context) {
		String s = "未知";
		if (context != null) {
			final String[] name = context.getResources().getStringArray(R.array.study_level);
			int i = -1;
			try {
				// Integer.valueOf hands the string to Integer.parseInt, which throws
				// NumberFormatException for null as well as for text such as "abc" or "1.5", so
				// the catch covers both.
				i = Integer.valueOf(level);
			} catch (NumberFormatException e) {
				// a null or non-numeric level stays outside the array
			}
			// Bounds check on the parsed index: with a 4-entry array, level "3" picks name[3],
			// while "4" or "-1" leave s as "未知".
			if (i >= 0 && i < name.length) {
				s = name[i];
			}
		}
		return s;
	}

	public String getLongName() {
		return longname;
	}

	public String getMainImage() {
		// String.replace changes every occurrence, so "/thumb/a_thumb.jpg" becomes
		// "/main/a_main.jpg". A null image gives null rather than throwing.
		return image != null ? image.replace("thumb", "main") : null;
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

	public int getReadProgress() {
		return readProgress;
	}

	public String getRecord() {
		return record;
	}

	public int getRecordProgress() {
		return recordProgress;
	}

	public String getRemainDay() {
		return remainday;
	}

	public String getStatus() {
		return status;
	}

	public String getSubTitle() {
		return subtitle;
	}

	public String getSubjectId() {
		return subjectid;
	}

	public String getTarget() {
		// Unlike the other defaults, this stores "0" into target on the first call, so later
		// direct reads of the public field also see "0".
		if (target == null)
			target = "0";
		return target;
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
	 * Same lookup as getLevelName but over study_type. A null or non-numeric typeid also gives
	 * "未知" here.
	 */
	public String getTypeName(final Context context) {
		String s = "未知";
		if (context != null) {
			final String[] name = context.getResources().getStringArray(R.array.study_type);
			int i = -1;
			try {
				// Same parse as getLevelName: a failed parse keeps i at -1, which the bounds test
				// below rejects.
				i = Integer.valueOf(typeid);
			} catch (NumberFormatException e) {
				// a null or non-numeric typeid stays outside the array
			}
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

	public void setAddress(final String address) {
		this.address = address;
	}

	public void setAuthor(final String author) {
		this.author = author;
	}

	public void setBeginTime(final String begintime) {
		this.begintime = begintime;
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

	public void setDirect(final String direct) {
		this.direct = direct;
	}

	public void setFace(final String face) {
		this.face = face;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setImage(final String image) {
		this.image = image;
	}

	public void setImages(final String images) {
		this.images = images;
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

	/**
	 * Stored exactly as given. No method here limits the range of either counter.
	 */
	public void setReadProgress(final int readProgress) {
		this.readProgress = readProgress;
	}

	public void setRecord(final String record) {
		this.record = record;
	}

	public void setRecordProgress(final int recordProgress) {
		this.recordProgress = recordProgress;
	}

	public void setRemainDay(final String remainday) {
		this.remainday = remainday;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setSubTitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSubjectId(final String subjectid) {
		this.subjectid = subjectid;
	}

	public void setTarget(final String target) {
		this.target = target;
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
}
