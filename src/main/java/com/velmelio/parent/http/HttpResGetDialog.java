/*
 * Plain holder for one conversation list entry with name, content, time and picture as Strings. It
 * does not extend HttpResult, so it carries no retcode, msg or nested list.
 */
package com.velmelio.parent.http;

/**
 * 会话列表条目
 */
public class HttpResGetDialog {
	private String name;
	private String content;
	private String time;
	private String picture;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
