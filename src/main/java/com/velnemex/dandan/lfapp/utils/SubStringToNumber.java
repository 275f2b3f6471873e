/*
 * Only ASCII digits count and parsing takes just the first run, so a sign or decimal point ends or
 * skips it: -3 gives 3 and 1.5 gives 1. A run longer than the int range makes Integer.parseInt
 * throw NumberFormatException.
 */
package com.velnemex.dandan.lfapp.utils;

/**
 * 取出字符串里的数字，如 "200元/小时" 得到 200
 */
public class SubStringToNumber {

	/** 返回字符串中第一段连续数字的值，没有数字时返回 0 */
	public static int subStringToNumber(String text) {
		if (text == null) {
			return 0;
		}
		int start = -1;
		int end = text.length();
		for (int i = 0; i < text.length(); i++) {
			boolean digit = text.charAt(i) >= '0' && text.charAt(i) <= '9';
			if (start < 0 && digit) {
				start = i;
			} else if (start >= 0 && !digit) {
				end = i;
				break;
			}
		}
		if (start < 0) {
			return 0;
		}
		return Integer.parseInt(text.substring(start, end));
	}
}
