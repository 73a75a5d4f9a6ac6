/*
 * Holds a request token and, in data, a nested instance of this class whose token is read one
 * level down.
 */
package com.velmelio.parent.http;

public class HttpResGetReqToken {
	private String req_token;
	private HttpResGetReqToken data;

	public String getReq_token() {
		return req_token;
	}

	public void setReq_token(String req_token) {
		this.req_token = req_token;
	}

	public HttpResGetReqToken getData() {
		return data;
	}

	public void setData(HttpResGetReqToken data) {
		this.data = data;
	}

}
