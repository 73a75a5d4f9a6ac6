/*
 * Plain holder for one chat record with tabName, content, time and picture, all Strings. Unlike
 * the list responses, it does not extend HttpResult and has no data list.
 */
package com.velmelio.parent.http;

/**
 * 聊天记录条目
 */
public class HttpResGetChattRecords {
	private String tabName;
	private String content;
	private String time;
	private String picture;

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
