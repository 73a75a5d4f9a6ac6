/*
 * Request for the count of pending friend requests. The constructor sets funcName and setUid fills
 * the single parameter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 待处理好友请求数量接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqGetFrdCount extends HttpRequest {

	private String uid;

	public HttpReqGetFrdCount() {
		this.funcName = "Friends/GetFrdCount";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
