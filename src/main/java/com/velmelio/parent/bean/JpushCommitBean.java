/*
 * Holds a push payload as a text string plus a type declared as Object, so any value can be stored
 * there and readers must cast it themselves.
 */
package com.velmelio.parent.bean;

/**
 * 想极光推服口传的数据
 * 
 */
public class JpushCommitBean {

	private Object type;

	private String txt;

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}

}
