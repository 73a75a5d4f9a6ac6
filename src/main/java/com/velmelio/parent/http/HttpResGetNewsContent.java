/*
 * Holds one news detail response. Unlike the list responses, data is a single nested instance of
 * the same class whose fields carry the article, while the outer instance carries only retcode and
 * msg. Fields have getters only, so they are filled by parsing.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpResult;

/**
 * 资讯详情
 */
public class HttpResGetNewsContent extends HttpResult {
	private String cate;
	private String title;
	private String content;
	private String alias;
	private String sex;
	private String create_time;
	private String icon;
	private HttpResGetNewsContent data;

	public String getCate() {
		return cate;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAlias() {
		return alias;
	}

	public String getSex() {
		return sex;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getIcon() {
		return icon;
	}

	public HttpResGetNewsContent getData() {
		return data;
	}
}
