/*
 * Holds only a data object with alias, mobile and user_icon; there is no return code field.
 */
package com.velmelio.parent.bean;

public class Headbean {
	public Data data;
	public class Data{
		public String alias;
		public String mobile;
		public String user_icon;
	}
}
