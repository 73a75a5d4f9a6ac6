/*
 * Result type adding a zzid string and, in data, a nested instance of this class whose zzid is
 * read one level down.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;

public class HttpResIfFriend extends HttpResult {
	private String zzid;
	private HttpResIfFriend data;

	public String getZzid() {
		return zzid;
	}

	public void setZzid(String zzid) {
		this.zzid = zzid;
	}

	public HttpResIfFriend getData() {
		return data;
	}

	public void setData(HttpResIfFriend data) {
		this.data = data;
	}

}
