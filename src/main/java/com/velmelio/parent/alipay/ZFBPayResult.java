/*
 * Holds either prepay fields or the parts of a payment result string split on ";". Only
 * resultStatus and result are kept from that string; other segments such as memo are skipped.
 */
package com.velmelio.parent.alipay;

/**
 * 支付宝支付结果：既是预支付接口返回的JSON（retCode、sign、msg），
 * 也解析支付返回的 resultStatus={..};memo={..};result={..}
 * 
 */
public class ZFBPayResult {
	private String retCode;
	private String sign;
	private String msg;

	private String resultStatus;
	private String result;

	public ZFBPayResult() {
	}

	public ZFBPayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			// Checked first because "resultStatus" also starts with "result".
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		// Takes the text between the key's "={" and the segment's last "}", so "result={abc}"
		// gives "abc".
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	public String getRetCode() {
		return retCode;
	}

	public String getSign() {
		return sign;
	}

	public String getMsg() {
		return msg;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
