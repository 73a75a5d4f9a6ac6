/*
 * Request for a user's friend list. funcName is fixed in the constructor, and uid, set through
 * setUid, is its only parameter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 好友列表接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqGetFriendList extends HttpRequest {

	private String uid;

	public HttpReqGetFriendList() {
		this.funcName = "Friends/GetFriendList";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
