/*
 * Result type for an order's shipping details: a company name, a tracking number and a list of
 * LogisticalBean entries.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.bean.LogisticalBean;
import com.velmelio.parent.tools.HttpResult;

import java.util.List;

public class HttpResGetOrderExpress extends HttpResult {
	private String logis_company;
	private String logis_number;
	private List<LogisticalBean> info;
	/**
	 * Holds another instance of this same class, so the same three fields can also be read one
	 * level down through getData(); it is null until set.
	 */
	private HttpResGetOrderExpress data;

	public String getLogis_company() {
		return logis_company;
	}

	public void setLogis_company(String logis_company) {
		this.logis_company = logis_company;
	}

	public String getLogis_number() {
		return logis_number;
	}

	public void setLogis_number(String logis_number) {
		this.logis_number = logis_number;
	}

	public List<LogisticalBean> getInfo() {
		return info;
	}

	public void setInfo(List<LogisticalBean> info) {
		this.info = info;
	}

	public HttpResGetOrderExpress getData() {
		return data;
	}

	public void setData(HttpResGetOrderExpress data) {
		this.data = data;
	}

}
