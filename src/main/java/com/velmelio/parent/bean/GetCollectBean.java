/*
 * Plain holder for one collected goods entry, with a getter and setter per field and no checks or
 * conversions. Prices stay as text exactly as set, and the pictures array is stored and returned
 * as the same reference.
 */
package com.velmelio.parent.bean;

/**
 * 收藏商品条目
 */
public class GetCollectBean {
	private String pid;
	private String goods_id;
	private String goods_name;
	private String price;
	private String old_price;
	/**
	 * Null until setPictures is called.
	 */
	private String[] pictures;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}

	public String[] getPictures() {
		return pictures;
	}

	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}
}
