/*
 * Holds a profile response; the baby sex and age values come as three numbered pairs of fixed
 * string fields rather than a list.
 */
package com.velmelio.parent.bean;

public class MyInfoBean {
	public int retcode;
	public String msg;
	public InfoBean data;
	public class InfoBean{
		public String head_pic;
		public String alias;
		public String sex;
		public String user_icon;
		public String region;
		public String signature;
		public String babysex1;
		public String babyage1;
		public String babysex2;
		public String babyage2;
		public String babysex3;
		public String babyage3;

	}
	
}
