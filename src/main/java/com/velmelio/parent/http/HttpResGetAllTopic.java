/*
 * Holds one page of topics. The outer object carries retcode and msg through HttpResult and the
 * topic list in data. Every element of that list is another instance with the topic fields filled
 * and its own data left null. The counters replynum, ding and cai are ints; every other server
 * value, including add_time, distance and audiolength, stays a String, so callers parse those
 * themselves.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;
import java.util.List;

/**
 * 话题列表（广场、浏览记录）；字段名与HttpResAnswerQues一致，两者的json互相解析
 */
public class HttpResGetAllTopic extends HttpResult {
	/**
	 * Field names here must stay identical to those in HttpResAnswerQues because JSON from either
	 * class is parsed into the other, so a rename in one silently leaves that value empty in the
	 * other.
	 */
	private String uid;
	private String topic_id;
	private String title;
	private String content;
	private String pic;
	private String audio;
	private String add_time;
	private String distance;
	private String user_icon;
	private String alias;
	private String mobile;
	private String sex;
	private String userrank;
	private String catestr;
	private String dcstatus;
	private String duration;
	/**
	 * If the response omits a counter, it keeps Java's default of 0 rather than null as the String
	 * fields would.
	 */
	private int replynum;
	private int ding;
	private int cai;
	/**
	 * The three booleans start false on every new instance and change only through their setters.
	 */
	private boolean audioIconTag;
	private boolean seekBarBgTag;
	private String audiolength;
	private boolean stopIcon;
	/**
	 * Only a getter exists, so the list is filled only when the response is parsed; on the
	 * elements of the list it stays null.
	 */
	private List<HttpResGetAllTopic> data;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserrank() {
		return userrank;
	}

	public void setUserrank(String userrank) {
		this.userrank = userrank;
	}

	public String getCatestr() {
		return catestr;
	}

	public void setCatestr(String catestr) {
		this.catestr = catestr;
	}

	public String getDcstatus() {
		return dcstatus;
	}

	public void setDcstatus(String dcstatus) {
		this.dcstatus = dcstatus;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getReplynum() {
		return replynum;
	}

	public void setReplynum(int replynum) {
		this.replynum = replynum;
	}

	public int getDing() {
		return ding;
	}

	public void setDing(int ding) {
		this.ding = ding;
	}

	public int getCai() {
		return cai;
	}

	public void setCai(int cai) {
		this.cai = cai;
	}

	public void setAudioIconTag(boolean audioIconTag) {
		this.audioIconTag = audioIconTag;
	}

	public boolean isSeekBarBgTag() {
		return seekBarBgTag;
	}

	public void setSeekBarBgTag(boolean seekBarBgTag) {
		this.seekBarBgTag = seekBarBgTag;
	}

	public String getAudiolength() {
		return audiolength;
	}

	public void setAudiolength(String audiolength) {
		this.audiolength = audiolength;
	}

	public boolean isStopIcon() {
		return stopIcon;
	}

	public void setStopIcon(boolean stopIcon) {
		this.stopIcon = stopIcon;
	}

	public List<HttpResGetAllTopic> getData() {
		return data;
	}
}
