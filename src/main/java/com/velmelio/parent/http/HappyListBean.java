/*
 * Plain data holder for a reply: a return code, a message and a list of DataBean entries with
 * per-user fields.
 */
package com.velmelio.parent.http;

import java.util.List;

public class HappyListBean {
	public int retcode;
	public String msg;
	public List<DataBean> data;

	public class DataBean {
		public String fuid;
		public String sex;
		public String head_pic;
		public double distance;
		public String user_icon;
		public String signature;
		public String alias;
		public String xc;
		public int remark;
		public String position;
	}
}
