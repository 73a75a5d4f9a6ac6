/*
 * Reply request carrying the reply content, the replying uid and the target topic_id, each set
 * through its own setter. The constructor fixes funcName.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 回复话题接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqReplyTopic extends HttpRequest {

	private String content;
	private String uid;
	private String topic_id;

	public HttpReqReplyTopic() {
		this.funcName = "User/ReplyTopic";
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
}
