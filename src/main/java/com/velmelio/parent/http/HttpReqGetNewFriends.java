/*
 * Request for incoming friend requests. The constructor sets funcName, and uid is the only
 * parameter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 新的朋友（收到的好友请求）接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqGetNewFriends extends HttpRequest {

	private String uid;

	public HttpReqGetNewFriends() {
		this.funcName = "Friends/GetNewFriends";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
