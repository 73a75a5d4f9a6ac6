/*
 * Common retcode and msg shared by every parsed response; getters only.
 */
package com.velmelio.parent.tools;

/**
 * 接口返回的公共部分；data由各子类自己声明
 */
public class HttpResult {
	private String retcode;
	private String msg;

	public String getRetcode() {
		return retcode;
	}

	public String getMsg() {
		return msg;
	}
}
