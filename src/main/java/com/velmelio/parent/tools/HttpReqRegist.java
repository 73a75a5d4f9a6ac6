/*
 * Registration request. The constructor fixes the endpoint name appended to the base address, and
 * the setters fill String fields that genParams turns into request parameters named exactly like
 * the fields.
 */
package com.velmelio.parent.tools;

/**
 * 注册接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqRegist extends HttpRequest {

	/**
	 * Fields left null are not sent.
	 */
	private String code;
	private String device_token;
	private String mobile;
	private String password;
	private String user_icon;
	private String sex;
	private String alias;

	public HttpReqRegist() {
		this.funcName = "User/Regist";
	}

	public void setCode(String code) {
		this.code = code;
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

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
