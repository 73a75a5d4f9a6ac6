/*
 * Request that asks for an SMS code for one mobile number. funcName is set in the constructor, and
 * mobile is the only parameter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 发送短信验证码接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqSendVerCode extends HttpRequest {

	private String mobile;

	public HttpReqSendVerCode() {
		this.funcName = "User/SendVerCode";
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
