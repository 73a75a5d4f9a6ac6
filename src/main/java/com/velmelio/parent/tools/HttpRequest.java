/*
 * Base for API requests that are themselves parameter sets: getFuncName prefixes the fixed base
 * address to funcName, and genParams copies String fields into the params by reflection.
 */
package com.velmelio.parent.tools;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.tsz.afinal.http.AjaxParams;

/**
 * 接口请求基类：子类在构造方法中设置funcName，参数放在子类的String字段里，字段名即参数名
 * 
 */
@SuppressWarnings("serial")
public abstract class HttpRequest extends AjaxParams implements Serializable {
	private static final String BASE_URL = "http://203.0.113.10:92/api/";

	protected String funcName;

	/**
	 * 接口完整地址
	 */
	public String getFuncName() {
		return BASE_URL + funcName;
	}

	/**
	 * 检测参数：把子类中不为空的String字段按字段名放入请求参数（funcName在本类中声明，不会被放入）
	 */
	public void genParams() {
		// Only the concrete class's own fields are read; e.g. for HttpReqRegist with mobile set
		// and alias null, only mobile is put.
		for (Field field : getClass().getDeclaredFields()) {
			if (field.getType() != String.class || field.isSynthetic()
					|| Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				String value = (String) field.get(this);
				if (value != null) {
					put(field.getName(), value);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
