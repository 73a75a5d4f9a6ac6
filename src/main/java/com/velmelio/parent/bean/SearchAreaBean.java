/*
 * Same shape as AreaBean; SearchAreaAdapter reads region_name from each getAreaData entry in data.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class SearchAreaBean {
	public int retcode;
	public String msg;
	public List<getAreaData> data;

	public class getAreaData {
		public String region_id;
		public String region_name;

	}

}
