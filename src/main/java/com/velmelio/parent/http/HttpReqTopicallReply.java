/*
 * Request for the replies of one topic. topic_id is the only parameter, and no user id is sent.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 话题回复列表接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqTopicallReply extends HttpRequest {

	private String topic_id;

	public HttpReqTopicallReply() {
		this.funcName = "User/TopicallReply";
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
}
