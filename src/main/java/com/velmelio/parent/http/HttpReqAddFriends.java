/*
 * Request for sending a friend request. funcName is set in the constructor, and uid and fuid are
 * filled only through their setters.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 添加好友（发送好友请求）接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqAddFriends extends HttpRequest {

	private String fuid;
	private String uid;

	public HttpReqAddFriends() {
		this.funcName = "Friends/AddFriends";
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
