/*
 * Holds one goods detail response; prices, stock, buy count and iscollect are all strings, with a
 * single picture plus a pictures list.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class GoodsDetalsBean {
	public int retcode;
	public String msg;
	public DataBean data;

	public class DataBean {
		public String introduction;
		public String  iscollect;
		public String goods_id;
		public String goods_name;
		public String picture;
		public String buy_count;
		public String old_price;
		public String price;
		public String stock;
		public List<String> pictures;
	}
}
