/*
 * Parameterless request; the constructor only points the inherited funcName at the guide endpoint
 * path.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 获取引导页内容
 * 
 */
@SuppressWarnings("serial")
public class HttpReqGetGuide extends HttpRequest {
	public HttpReqGetGuide() {
		this.funcName = "Api/getGuide";
	}
}
