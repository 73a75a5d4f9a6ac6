/*
 * Holds an order-creation response: retCode, a message, and data with sns and amount strings.
 */
package com.velmelio.parent.bean;

public class CreateOrderBean {
	public int retCode;
	public String msg;
	public OrderData data;
	public class OrderData{
		public String sns;
		public String amount;
	}
}
