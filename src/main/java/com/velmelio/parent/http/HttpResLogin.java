/*
 * Holds the login response. data is one nested instance of the same class carrying the user's uid,
 * alias, icon, sex and both tokens, while the outer instance carries retcode and msg. Getters
 * only, so values come from parsing.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;

/**
 * 登录返回的用户信息
 */
public class HttpResLogin extends HttpResult {
	private String uid;
	private String alias;
	private String user_icon;
	private String sex;
	private String req_token;
	private String r_token;
	private HttpResLogin data;

	public String getUid() {
		return uid;
	}

	public String getAlias() {
		return alias;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public String getSex() {
		return sex;
	}

	public String getReq_token() {
		return req_token;
	}

	public String getR_token() {
		return r_token;
	}

	public HttpResLogin getData() {
		return data;
	}
}
