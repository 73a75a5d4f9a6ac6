/*
 * Holds received friend requests. The outer instance carries retcode, msg and the request list in
 * data; each list element is the same class describing one requester, with its own data null.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;
import java.util.List;

/**
 * 新的朋友（收到的好友请求）列表
 */
public class HttpResGetNewFriend extends HttpResult {
	/**
	 * sid and uid are both kept per entry; the shown code reads and writes them independently and
	 * never derives one from the other.
	 */
	private String sid;
	private String uid;
	private String user_icon;
	private String alias;
	private String sex;
	private String signature;
	private String remark;
	private List<HttpResGetNewFriend> data;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<HttpResGetNewFriend> getData() {
		return data;
	}
}
