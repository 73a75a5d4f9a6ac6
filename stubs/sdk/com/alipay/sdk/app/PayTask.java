// Stand-in for the Alipay SDK's PayTask: no payment service; pay answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String testAnswer;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return testAnswer != null ? testAnswer : "resultStatus={6001};memo={用户取消};result={}";
	}

	/** 仅供测试：让pay返回给定结果（如resultStatus={9000}）；传null恢复为未支付 */
	public static void setTestAnswer(String answer) {
		testAnswer = answer;
	}
}
