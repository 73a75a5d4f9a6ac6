/*
 * Login request carrying device_token, mobile and password as plain strings. The constructor fixes
 * funcName, and the fields have setters only, so this class never reads them back.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 登录接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqLogin extends HttpRequest {

	private String device_token;
	private String mobile;
	private String password;

	public HttpReqLogin() {
		this.funcName = "User/Login";
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
