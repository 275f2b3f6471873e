// Stand-in for the Alipay SDK (com.alipay.sdk.app): no payment is made. pay() answers
// "cancelled by user" (6001) unless a test has called setNextPaid(true), which makes the next
// answer paid (9000), after telling the server that the order string's out_trade_no is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PayNotice;

public class PayTask {

	private static final AtomicBoolean nextPaid = new AtomicBoolean(false);

	public PayTask(Activity activity) {
	}

	public static void setNextPaid(boolean paid) {
		nextPaid.set(paid);
	}

	public String pay(String orderInfo) {
		if (nextPaid.getAndSet(false)) {
			Matcher trade = Pattern.compile("out_trade_no=\"?([^\"&]*)").matcher(orderInfo);
			PayNotice.paid(trade.find() ? trade.group(1) : "");
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
