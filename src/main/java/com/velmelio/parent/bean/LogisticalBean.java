/*
 * Holds the time and text of one tracking entry; it has getters only, so nothing in this class
 * sets them.
 */
package com.velmelio.parent.bean;

/**
 * 物流跟踪条目
 */
public class LogisticalBean {
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public String getContext() {
		return context;
	}
}
