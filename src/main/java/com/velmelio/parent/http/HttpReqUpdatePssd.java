/*
 * Password reset request carrying mobile, the new password and the SMS code. The constructor sets
 * funcName, and each field has only a setter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 找回密码（凭验证码重置密码）接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqUpdatePssd extends HttpRequest {

	private String mobile;
	private String password;
	private String code;

	public HttpReqUpdatePssd() {
		this.funcName = "User/UpdatePssd";
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
