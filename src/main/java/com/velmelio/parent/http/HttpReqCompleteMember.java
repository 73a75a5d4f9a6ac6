/*
 * Request that carries member profile fields: an id, icon, alias, sex, up to three numbered baby
 * age and sex pairs, head picture, signature and region. The constructor fixes the inherited
 * funcName to the CompleteMember endpoint path. Every field is otherwise filled only through its
 * setter, and its getter reads it back unchanged.
 */
package com.velmelio.parent.http;

import com.velmelio.parent.tools.HttpRequest;

/**
 * 完善会员资料接口
 * 
 */
@SuppressWarnings("serial")
public class HttpReqCompleteMember extends HttpRequest {

	/**
	 * All fields, ages included, are strings, so any number formatting is left to the caller.
	 */
	private String uid;
	private String user_icon;
	private String alias;
	private String sex;
	/**
	 * The numbered age fields pair by index with babysex1 to babysex3; a slot that is never set
	 * stays null.
	 */
	private String babyage1;
	private String babyage2;
	private String babyage3;
	private String babysex1;
	private String babysex2;
	private String babysex3;
	private String head_pic;
	private String signature;
	private String region;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBabyage1() {
		return babyage1;
	}

	public void setBabyage1(String babyage1) {
		this.babyage1 = babyage1;
	}

	public String getBabyage2() {
		return babyage2;
	}

	public void setBabyage2(String babyage2) {
		this.babyage2 = babyage2;
	}

	public String getBabyage3() {
		return babyage3;
	}

	public void setBabyage3(String babyage3) {
		this.babyage3 = babyage3;
	}

	public String getBabysex1() {
		return babysex1;
	}

	public void setBabysex1(String babysex1) {
		this.babysex1 = babysex1;
	}

	public String getBabysex2() {
		return babysex2;
	}

	public void setBabysex2(String babysex2) {
		this.babysex2 = babysex2;
	}

	public String getBabysex3() {
		return babysex3;
	}

	public void setBabysex3(String babysex3) {
		this.babysex3 = babysex3;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Only funcName is assigned here, so each profile field starts as null until its setter runs.
	 */
	public HttpReqCompleteMember() {
		this.funcName = "User/CompleteMember";
	}

	@Override
	public String toString() {
		// Concatenates the fields into one line; a null field appears as the text null rather than
		// causing an exception.
		return "HttpReqCompleteMember [uid=" + uid + ", user_icon=" + user_icon
				+ ", alias=" + alias + ", sex=" + sex + ", babyage1="
				+ babyage1 + ", babyage2=" + babyage2 + ", babyage3="
				+ babyage3 + ", babysex1=" + babysex1 + ", babysex2="
				+ babysex2 + ", babysex3=" + babysex3 + ", head_pic="
				+ head_pic + ", signature=" + signature + "]";
	}
}
