/*
 * Holds a count response: retcode, msg, and three string counts under data.
 */
package com.velmelio.parent.bean;

public class MyCountBean {
	public int retcode;
	public String msg;
	public DataBean data;

	public class DataBean {
		public String myjf;
		public String myhf;
		public String mytw;
	}
}
