/*
 * Request that checks an SMS code against a mobile number. code and mobile are set separately, and
 * funcName is fixed in the constructor.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 校验短信验证码接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqVerifiCode extends HttpRequest {

	private String code;
	private String mobile;

	public HttpReqVerifiCode() {
		this.funcName = "User/VerifiCode";
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
