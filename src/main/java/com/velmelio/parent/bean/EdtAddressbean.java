/*
 * Holds a single address record response, including uid and isdefault, under an int retcode.
 */
package com.velmelio.parent.bean;

public class EdtAddressbean {
	public int retcode;
	public Data data;
	public class Data{
		public String uid;
		public String area;
		public String address;
		public String addr_id;
		public String name;
		public String isdefault;
		public String contact;
	}
}
