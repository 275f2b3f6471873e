/*
 * Parses text of the form key={value}; keeping the resultStatus and result values and ignoring
 * other keys.
 */
package com.velnemex.dandan.lfapp.bean.alipay;

import android.text.TextUtils;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Splits after each "};", so "resultStatus={A};memo={};result={B}" gives three parts, and
		// parts without "={" are skipped.
		for (String param : rawResult.split("(?<=\\});")) {
			int start = param.indexOf("={");
			int end = param.lastIndexOf("}");
			if (start < 0 || end < start) {
				continue;
			}
			String key = param.substring(0, start).trim();
			// The value is everything between the first "={" and the last "}". Both fields stay
			// null on empty input or when the key is absent.
			String value = param.substring(start + 2, end);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
