// Stand-in for the Alipay SDK (com.alipay.sdk.app): no payment is made. pay() answers
// "cancelled by user" (6001) unless a test has called setNextPaid(true), which makes the next
// answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

	private static final AtomicBoolean nextPaid = new AtomicBoolean(false);

	public PayTask(Activity activity) {
	}

	public static void setNextPaid(boolean paid) {
		nextPaid.set(paid);
	}

	public String pay(String orderInfo) {
		if (nextPaid.getAndSet(false)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
