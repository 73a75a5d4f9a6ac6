/*
 * Models the friend list response. One class serves as both the envelope and each entry: the
 * envelope's retcode and msg come from HttpResult and its data holds the entries, while each
 * entry's own data stays null. Only a getter exists for data, so the shown code never fills the
 * list; it is populated from the parsed response.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;
import java.util.List;

/**
 * 好友列表
 */
public class HttpResFriendList extends HttpResult {
	private String uid;
	private String user_icon;
	private String alias;
	private String mobile;
	private String zzid;
	private String friend_uid;
	private List<HttpResFriendList> data;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getZzid() {
		return zzid;
	}

	public void setZzid(String zzid) {
		this.zzid = zzid;
	}

	public String getFriend_uid() {
		return friend_uid;
	}

	public void setFriend_uid(String friend_uid) {
		this.friend_uid = friend_uid;
	}

	public List<HttpResFriendList> getData() {
		return data;
	}
}
