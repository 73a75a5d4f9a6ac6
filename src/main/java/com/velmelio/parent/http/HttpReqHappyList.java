/*
 * Request for the happy-family list. Like the nearby request, it carries uid plus lat and lon as
 * strings, each filled by its own setter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 幸福家列表接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqHappyList extends HttpRequest {

	private String uid;
	private String lon;
	private String lat;

	public HttpReqHappyList() {
		this.funcName = "Friends/HappyList";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
