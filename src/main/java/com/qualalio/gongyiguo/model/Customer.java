/*
 * Holds one user's profile as strings, plus login state and display counters, and turns some of
 * those strings into labels. getInstance hands out one shared instance created on first use, so
 * the login flag and the index counters on it are seen by every caller that goes through it.
 * Getters for id, level, member, delete, lesson, subject and lang substitute a default when the
 * field is null; the other getters return the field as is. The static level helpers parse a
 * numeric string and map it to a label or a color resource, and getSubjectLevel reads its label
 * from a string array resource.
 */
package com.qualalio.gongyiguo.model;

import android.content.Context;
import android.util.Log;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseModel;

/**
 * 个人实体类
 */
public class Customer extends BaseModel {
	/**
	 * Public and mutable: setting it back to null makes the next getInstance call build a fresh,
	 * empty Customer.
	 */
	public static Customer customer = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static Customer getInstance() {
		if(customer == null)
		    customer = new Customer();
		return customer;
	}
	
	/**
	 * The string constants spell the names of the public fields below, one per field, e.g.
	 * COL_FACEURL is "faceurl".
	 */
	public static final String COL_ID = "id";
	public static final String COL_NAME = "name";
	public static final String COL_PASS = "pass";
	public static final String COL_EMAIL = "email";
	public static final String COL_PHONE = "phone";
	public static final String COL_LONGNAME = "longname";
	public static final String COL_FACE = "face";
	public static final String COL_FACEURL = "faceurl";
	public static final String COL_SIGN = "sign";
	public static final String COL_SEX = "sex";
	public static final String COL_AGE = "age";
	public static final String COL_BLOGCOUNT = "blogcount";
	public static final String COL_FANSCOUNT = "fanscount";
	public static final String COL_ACTCOUNT = "actcount";
	public static final String COL_STORYCOUNT = "storycount";
	public static final String COL_MEMBERCOUNT = "membercount";
	public static final String COL_CITY = "city";
	public static final String COL_WORK = "work";
	public static final String COL_HOBBY = "hobby";
	public static final String COL_LEVEL = "level";
	public static final String COL_COIN = "coin";
	public static final String COL_REMAINBONUS = "remainbonus";
	public static final String COL_WEEKBONUS = "weekbonus";
	public static final String COL_TOTALBONUS = "totalbonus";
	public static final String COL_UPTIME = "uptime";
	public static final String COL_DATETIME = "datetime";
	public static final String COL_MEMBER = "member";
	public static final String COL_MEMBERDAY = "memberday";
	public static final String COL_STARTTIME = "starttime";
	public static final String COL_HEADIMAGE = "headimage";
	public static final String COL_SID = "sid";
	public static final String COL_DELETE = "delete";
	public static final String COL_SUBJECT = "subject";
	public static final String COL_LANG = "lang";
	public static final String COL_LESSON = "lesson";
	
	public String id;
	public String name;
	public String pass;
	public String longname;
	public String email;
	public String phone;
	public String face;
	public String faceurl;
	public String sign;
	public String sex;
	public String age;
	public String blogcount;
	public String fanscount;
	public String actcount;
	public String storycount;
	public String membercount;
	public String city;
	public String work;
	public String hobby;
	public String uptime;
	public String level;
	public String member;
	public String memberday;
	public String starttime;
	public String coin;
	public String remainbonus;
	public String weekbonus;
	public String totalbonus;
	public String datetime;
	public String headimage;
	public String sid;
	public String delete;
	public String subject;
	public String lang;
	public String lesson;
	
	public boolean isLogin = false;	//当前是否是登录状态
	/**
	 * Counters read and advanced by getShowIndex; showIndex serves any type other than subject,
	 * study and member.
	 */
	public int showIndex = 0;
	public int subjectIndex = 0;
	public int studyIndex = 0;
	public int memberIndex = 0;
	public int times;
	
	public Customer(){}
	
	/**
	 * A null id reads as "0", so callers never get null from this getter even before setId.
	 */
	public String getId() {
		return (id == null) ? "0" : id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getLongName() {
		return longname;
	}
	public void setLongName(String longname) {
		this.longname = longname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getFaceUrl() {
		return faceurl;
	}
	public void setFaceUrl(String faceurl) {
		this.faceurl = faceurl;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getBlogCount() {
		return blogcount;
	}
	public void setBlogCount(String blogcount) {
		this.blogcount = blogcount;
	}
	public String getFansCount() {
		return fanscount;
	}
	public void setFansCount(String fanscount) {
		this.fanscount = fanscount;
	}
	public String getActCount() {
		return actcount;
	}
	public void setActCount(String actcount) {
		this.actcount = actcount;
	}
	public String getStoryCount() {
		return storycount;
	}
	public void setStoryCount(String storycount) {
		this.storycount = storycount;
	}
	public String getMemberCount() {
		return membercount;
	}
	public void setMemberCount(String membercount) {
		this.membercount = membercount;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getUptime() {
		return uptime;
	}
	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
	
	public String getLevel() {
		return level == null ? "0" : level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
	public Boolean getLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	public String getMember() {
		return (member == null) ? "0" : member;
	}
	
	/**
	 * Maps the numeric member field to a role label by overwriting str at each threshold, so the
	 * highest threshold reached wins: "25" passes 10 and 20 but not 30 and yields "导师", while
	 * anything below 10, or a null member, yields the empty string. A non-numeric member makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String getMemberStr() {
		int mem = 0;
		if(member != null)
			mem = Integer.valueOf(member);
		String str = "";
		if(mem >= 10)
			str = "助理";
		if(mem >= 20)
			str = "导师";
		if(mem >= 30)
			str = "管理";
		if(mem >= 40)
			str = "未知";
		return str;
	}
	
	public void setMember(String member) {
		this.member = member;
	}
	
	public String getMemberDay() {
		return memberday;
	}
	public void setMemberDay(String memberday) {
		this.memberday = memberday;
	}
	public String getStartTime() {
		return starttime;
	}
	public void setStartTime(String starttime) {
		this.starttime = starttime;
	}
	public String getHeadImage() {
		return headimage;
	}
	public void setHeadImage(String headimage) {
		this.headimage = headimage;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getDateTime() {
		return datetime;
	}
	public void setDateTime(String datetime) {
		this.datetime = datetime;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getRemainBonus() {
		return remainbonus;
	}
	public void setRemainBonus(String remainbonus) {
		this.remainbonus = remainbonus;
	}
	public String getWeekBonus() {
		return weekbonus;
	}
	public void setWeekBonus(String weekbonus) {
		this.weekbonus = weekbonus;
	}
	public String getTotalBonus() {
		return totalbonus;
	}
	public void setTotalBonus(String totalbonus) {
		this.totalbonus = totalbonus;
	}
	public String getDelete() {
		return (delete == null) ? "0" : delete;
	}
	public void setDelete(String delete) {
		this.delete = delete;
	}
	public String getSubject() {
		// A null subject defaults to "1", unlike the "0" used for id, level, member, delete and
		// lesson.
		return subject == null ? "1" : subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLang() {
		return lang == null ? "1" : lang;
	}
	
	/**
	 * Parses getLang(), so a null lang counts as 1 and gives "中文"; 2 gives "English"; any other
	 * number returns the raw field, e.g. "3" returns "3". The local int shadows the field, which
	 * is why the fallback reads this.lang.
	 */
	public String getLangName() {
		int lang = Integer.valueOf(getLang());
		if(lang == 1)
		    return "中文";
		else if(lang == 2)
		    return "English";
		else
			return this.lang;
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getLesson() {
		return (lesson == null) ? "0" : lesson;
	}
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
    
	//级别
	public String getMyLevelName() {
		// Passes the raw field rather than getLevel(); getLevelName treats a null level as 0 on
		// its own.
		return getLevelName(this.level);
	}
	
	/**
	 * Returns a color resource id, not a color value. Null, zero, negatives and anything above 5
	 * fall back to R.color.level0; for example "3" returns R.color.level3.
	 */
	public static int getLevelColor(String level) {
		int lev = 0;
		if(level != null)
			lev = Integer.valueOf(level);
		int color = R.color.level0;
		if(lev > 0) {
			if(lev == 1)
			    color = R.color.level1;
			else if(lev == 2)
			    color = R.color.level2;
			else if(lev == 3)
			    color = R.color.level3;
			else if(lev == 4)
			    color = R.color.level4;
			else if(lev == 5)
			    color = R.color.level5;
		}
		return color;
	}
	
	/**
	 * Logs each lookup, then maps 1 to 10 to "1级" through "10级". Everything else, including null
	 * and 0, keeps the default "1级", so level 0 and level 1 show the same label.
	 */
	public static String getLevelName(String level) {
		Log.d("Customer", "level=" + level);
		int lev = 0;
		if(level != null)
			lev = Integer.valueOf(level);
		String lname = "1级";
		switch(lev) {
			case 1 : lname = "1级"; break;
		    case 2 : lname = "2级"; break;
		    case 3 : lname = "3级"; break;
		    case 4 : lname = "4级"; break;
		    case 5 : lname = "5级"; break;
		    case 6 : lname = "6级"; break;
		    case 7 : lname = "7级"; break;
		    case 8 : lname = "8级"; break;
		    case 9 : lname = "9级"; break;
		    case 10: lname = "10级"; break;
		}
		return lname;
	}
	
	/**
	 * Older label set: 1 to 5 map to named ranks, and any other value, including null, gives "无".
	 */
	public static String getLevelOldName(String level) {
		Log.d("Customer", "level=" + level);
		int lev = 0;
		if(level != null)
			lev = Integer.valueOf(level);
		String lname = "无";
		if(lev == 1)
		    lname = "元始";
		else if(lev == 2)
		    lname = "敢说";
		else if(lev == 3)
		    lname = "有说";
		else if(lev == 4)
		    lname = "戏说";
		else if(lev == 5)
		    lname = "导师";
		return lname;
	}
	
	/**
	 * The index comes from lesson (a null lesson reads as 0, as in getLesson), not subject. A null
	 * context or an index outside the member_level array gives "未知".
	 */
	public String getSubjectLevel(Context context) {
		String subject = "未知";
		if(context == null)
			return subject;
		String array[] = context.getResources().getStringArray(R.array.member_level);
		int index = Integer.valueOf(getLesson());
		// With lesson "2" and a five-entry array this picks array[2]; a negative lesson is
		// rejected by the lower bound.
		if(index >= 0 && index < array.length)
			subject = array[index];
		return subject;
	}
	
	/**
	 * Hands out sequence numbers per type by post-increment: the first call with "subject" returns
	 * 0, the next returns 1, and so on, each type on its own counter; any unrecognised type shares
	 * showIndex. Nothing in this class resets the counters, and a null type throws
	 * NullPointerException from equals.
	 */
	public int getShowIndex(String type) {
		if(type.equals("subject")) {
			subjectIndex ++;
		    return subjectIndex - 1;
		} else if(type.equals("study")) {
			studyIndex ++;
		    return studyIndex - 1;
		} else if(type.equals("member")) {
			memberIndex ++;
		    return memberIndex - 1;
		} else {
			showIndex ++;
		    return showIndex - 1;
		}
	}
	
	@Override
	public String toString() {
		// Lists a subset of fields; email, phone, age, the counts, datetime, delete and the coin
		// and bonus values are left out.
		String str = "Customer["
			+ " id:" + id + " name:" + name + " pass:" + pass
			+ " longname:" + longname + " face:" + face + " faceurl:" + faceurl
			+ " sign:" + sign + " sex:" + sex + " city:" + city
			+ " work:" + work + " hobby:" + hobby + " uptime:" + uptime
			+ " member:" + member + " memberday:" + memberday + " starttime:" + starttime
			+ " headimage:" + headimage + " sid:" + sid
			+ " subject:" + subject + " lang:" + lang + " level:" + level
			+ " lesson:" + lesson + " ]";
		return str;
	}
}
