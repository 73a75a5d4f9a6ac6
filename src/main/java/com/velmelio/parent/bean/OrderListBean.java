/*
 * Holds an order list response with retcode as a string and one Data entry per order, every field
 * a string, including amount, count, status and the contact and address.
 */
package com.velmelio.parent.bean;

import java.util.List;

public class OrderListBean {
	public String retcode;
	public List<Data> data;

	public class Data {
		public String add_time;
		public String product_count;
		public String order_sn;
		public String order_amount;
		public String contact;
		public String store_name;
		public String price;
		public String address;
		public String order_status;
		public String goods_name;
		public String order_id;
		public String name;
		public String comment;
		public String sfk;
		public String picture;
		public String number;
	}
}
