/*
 * Describes one shared item, such as a recording, picture or document, with the author's identity
 * copied in, the study and subject it belongs to, file and link details, reply and agree data, and
 * local playback and upload state. The Customer constructor fills the author fields through
 * Customer's defaulting getters and stamps uptime with TimeUtils.now(); the User constructor sets
 * fewer fields and leaves the rest at Java defaults. Many string getters substitute "0" for null,
 * and deleteFile removes the named file from the ImageCache cache path.
 */
package com.qualalio.gongyiguo.model;

import com.qualalio.gongyiguo.base.BaseModel;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.TimeUtils;

import java.io.File;

/**
 * 资料类Record
 * 包括录音、照片、文档资料等
 */
public class Record extends BaseModel {
	public String id;			//云端的id号
	public String studyid;
	public String author;		//用户id
	public String name;		//用户名称
	public String level;		//用户级别
	public String member;		//用户是否是会员
	public String face;		//用户头像
	public String subject;		//学科
	public String title;		//标题
	public String time;		//录音：时长(秒)	图片：尺寸	资料：页数
	public String filename;	//文件名
	public String image;		//图片名称
	public String url;			//下载链接
	public String uptime;
	public String pagetimes;
	public String type;
	public String reply;		//回复的id号
	public String replyname;	//回复的作者名称
	public String top;
	public String agree;
	/**
	 * Local boolean flag, separate from the string value kept in agree.
	 */
	public boolean agreed;
	
	public boolean playing;		//该记录是否在播放中
	public boolean sync;
	public int timecount;
	/**
	 * Holds one of the STATUS_ values below; the Customer constructor starts it at STATUS_INIT and
	 * the User constructor leaves it at the int default 0, which is the same value.
	 */
	public int status;				//记录的状态
	public final static int STATUS_INIT 		= 0;	//初始状态，手动开始前
	public final static int STATUS_AUTO 		= 1;	//自动开始pad录音时状态
	public final static int STATUS_UPLOAD 		= 2;	//正在上传中
	public final static int STATUS_SYNC 		= 3;	//同步完成
	
	/**
	 * Plain ints while the type field is a String; the Customer constructor writes "0", the text
	 * of TYPE_AUDIO, and getType also reads null as "0".
	 */
	public final static int TYPE_AUDIO 			= 0;
	public final static int TYPE_TEXT 			= 1;
	
	//数据库中表的字段
	public static final String COL_AUTHOR = "author";
	public static final String COL_NAME = "name";
	public static final String COL_FACE = "face";
	public static final String COL_LEVEL = "level";
	public static final String COL_MEMBER = "member";
	public static final String COL_STUDYID = "studyid";
	public static final String COL_SUBJECT = "subject";
	public static final String COL_TITLE = "title";
	public static final String COL_TIME = "time";
	public static final String COL_FILENAME = "filename";
	public static final String COL_IMAGE = "image";
	public static final String COL_UPTIME = "uptime";
	public static final String COL_URL = "url";
	public static final String COL_REPLY = "reply";
	public static final String COL_REPLYNAME = "replyname";
	public static final String COL_TYPE = "type";
	public static final String COL_PAGETIMES = "pagetimes";
	public static final String COL_AGREE = "agree";
	public static final String COL_AGREED = "agreed";
	public static final String COL_PLAYING = "playing";
	public static final String COL_ID = "id";
	public static final String COL_TOP = "top";
	
	public Record() {}
	
	//创建录音
	public Record(Customer customer, String studyid, String filename, String title) {
	    super();
	    // The author fields go through Customer's getters, so a customer with no id, level or
	    // member yields "0" for each instead of null; face takes faceurl and name takes the long
	    // name.
	    this.author = customer.getId();
	    this.face = customer.getFaceUrl();
	    this.name = customer.getLongName();
	    this.level = customer.getLevel();
	    this.member = customer.getMember();

		// filename is written twice; the parameter assignment below is the one that stays. id
		// starts as "0" and url as null.
		this.filename = "";
		this.image = "";
		this.id = "0";
		this.status = STATUS_INIT;
		this.type = "0";
		this.sync = true;
		this.playing = false;
		this.studyid = studyid;
		this.title = title;
		this.filename = filename;
		this.uptime = TimeUtils.now();
		this.url = null;
	}
	
	/**
	 * Builds a lighter record from a User: only author, name, face, title, filename and id are
	 * set, so sync and playing stay false, status is 0 (STATUS_INIT), and level, member and type
	 * read as "0" through their getters.
	 */
	public Record(User user, String title) {
		super();
		this.author = user.getId();
		this.name = user.getLongName();
		this.face = user.getFaceUrl();
		this.title = title;
		
		this.filename = "";
		this.id = "0";
	}
	
	//删除录音文件
	public void deleteFile() {
		// The file is looked up as the cache path with filename appended; a missing file is
		// skipped, and the boolean returned by delete is ignored.
		String path = ImageCache.getCachePath("/");
		File file = new File(path + getFileName());
		if(file.exists()) {
			file.delete();
		}
	}

	@Override
	public String toString() {
		// Prints only name, title, time, filename, uptime and pagetimes.
		return "Record={" 
			+ "  name:"+ name + " title:" + title + " time:" + time
			+ " filename:" + filename + " uptime:" + uptime + " pagetimes:"
			+ pagetimes + " }";
	}
	
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return (level == null) ? "0" : level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMember() {
		return (member == null) ? "0" : member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getStudyId() {
		return studyid;
	}

	public void setStudyId(String studyid) {
		this.studyid = studyid;
	}

	/**
	 * Defaults to "0", not the "1" that Customer.getSubject uses.
	 */
	public String getSubject() {
		return (subject == null) ? "0" : subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFileName() {
		return filename;
	}
	
	public void setFileName(String filename) {
		this.filename = filename;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTop() {
		return (top == null) ? "0" : top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getReply() {
		return (reply == null) ? "0" : reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplyName() {
		// Null reads as the empty string, the only getter in this class with that default.
		return (replyname == null) ? "" : replyname;
	}

	public void setReplyName(String replyname) {
		this.replyname = replyname;
	}

	public boolean getPlaying() {
		return playing;
	}
	
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}
	
	public String getPageTimes() {
		return pagetimes;
	}

	public void setPageTimes(String pagetimes) {
		this.pagetimes = pagetimes;
	}
	
	public int getTimeCount() {
		return timecount;
	}
	public void setTimeCount(int timecount) {
		this.timecount = timecount;
	}
	
	public String getAgree() {
		return (agree == null) ? "0" : agree;
	}
	public void setAgree(String agree) {
		this.agree = agree;
	}

	public boolean getAgreed() {
		return agreed;
	}
	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}
	
	public String getType() {
		return (this.type == null) ? "0" : type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
