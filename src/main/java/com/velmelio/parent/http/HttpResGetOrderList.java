package com.velmelio.parent.http;

/**
 * 订单列表条目
 */
public class HttpResGetOrderList {
}
