package com.velmelio.parent.http;

/**
 * 浏览记录条目
 */
public class HttpResBrowsHistory {
}
