/*
 * Holds the replies of a topic. The outer instance carries retcode, msg and the reply list in
 * data; each element is the same class describing one reply, with its own data null.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;
import java.util.List;

/**
 * 话题的回复列表
 */
public class HttpResGetTopicList extends HttpResult {
	private String uid;
	private String content;
	private String alias;
	private String user_icon;
	/**
	 * distance and add_time are kept as the server sends them, as Strings; nothing here converts
	 * them, so formatting falls to the display code.
	 */
	private String distance;
	private String add_time;
	private String sex;
	private String userrank;
	/**
	 * No setter exists, so the list is filled only when the response is parsed.
	 */
	private List<HttpResGetTopicList> data;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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

	public List<HttpResGetTopicList> getData() {
		return data;
	}
}
