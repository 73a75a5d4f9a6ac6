/*
 * Carries the same uid and topic_id pair as HttpReqSupportTopic, but with its own funcName set in
 * the constructor.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 踩话题接口（再次提交为取消）
 * 
 */
@SuppressWarnings("serial")
public class HttpReqOnPost extends HttpRequest {

	private String uid;
	private String topic_id;

	public HttpReqOnPost() {
		this.funcName = "User/OnPost";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
}
