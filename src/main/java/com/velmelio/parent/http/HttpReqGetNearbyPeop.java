/*
 * Request for nearby people. Besides uid it carries lat and lon as strings, the same text form in
 * which HomeActivity caches them.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 附近的人接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqGetNearbyPeop extends HttpRequest {

	private String lat;
	private String lon;
	private String uid;

	public HttpReqGetNearbyPeop() {
		this.funcName = "Friends/GetNearbyPeop";
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
