/*
 * Describes the nearby-people response. The outer instance gets retcode and msg from HttpResult
 * and the list of people in data. Each element is the same class holding one person's fields, with
 * its own data null.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;
import java.util.List;

/**
 * 附近的人列表
 */
public class HttpResGetNbyPeop extends HttpResult {
	/**
	 * The person's id is named fuid here, not uid as in the other responses, so code shared
	 * between lists cannot read ids by one common name.
	 */
	private String fuid;
	private String alias;
	private String user_icon;
	private String sex;
	private String signature;
	private String userrank;
	/**
	 * distance arrives as a String, so any sorting or unit formatting has to parse it first.
	 */
	private String distance;
	private String remark;
	private List<HttpResGetNbyPeop> data;

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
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

	public String getUserrank() {
		return userrank;
	}

	public void setUserrank(String userrank) {
		this.userrank = userrank;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<HttpResGetNbyPeop> getData() {
		return data;
	}
}
