/*
 * Result type that adds to HttpResult a public list of GetCollectBean entries, readable directly
 * or through its getter and setter.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.bean.GetCollectBean;
import com.velmelio.parent.tools.HttpResult;

import java.util.ArrayList;

public class HttpResGetCollectGods extends HttpResult {
	public ArrayList<GetCollectBean> data;

	public ArrayList<GetCollectBean> getData() {
		return data;
	}

	public void setData(ArrayList<GetCollectBean> data) {
		this.data = data;
	}

}
