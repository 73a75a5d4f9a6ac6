/*
 * Request for accepting a friend request. The constructor sets funcName, and sid, which has a
 * setter but no getter here, is its only parameter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 接受好友请求接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqAcceptFriend extends HttpRequest {

	private String sid;

	public HttpReqAcceptFriend() {
		this.funcName = "Friends/AcceptFriend";
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
