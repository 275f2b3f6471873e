/*
 * Maps each character of a string to a letter. ASCII characters pass through; a character whose
 * GB2312 form is two bytes gets a value from those bytes, and the SEC_POS_VALUES range that holds
 * the value picks the entry of FIRST_LETTERS. Any other character keeps its own value.
 */
package com.velnemex.dandan.lfapp.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字取拼音首字母（按 GB2312 一级汉字的拼音排序区间）
 */
public class ChinaInitial {
	/** 各字母第一个汉字的 GB2312 区位码，最后一项为一级汉字的结束 */
	private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
			5249, 5590};
	private static final char[] FIRST_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

	/**
	 * 取字符串每个字的拼音首字母；字母按 bUpCase 转大小写，其他字符原样保留
	 */
	public static String getPYIndexStr(String strChinese, boolean bUpCase) {
		if (strChinese == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strChinese.length(); i++) {
			char c = getFirstLetter(strChinese.charAt(i));
			sb.append(bUpCase ? Character.toUpperCase(c) : Character.toLowerCase(c));
		}
		return sb.toString();
	}

	private static char getFirstLetter(char ch) {
		if (ch < 128) {
			return ch;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		if (bytes.length != 2) {
			return ch;
		}
		// Each byte less 160 gives one part, the lead byte's part weighted by 100. Range i runs
		// from entry i up to but not including entry i+1.
		int secPosValue = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// The table has one more entry than the letters, so the index i+1 stays in bounds; values
		// below the first entry, or at or above the last one, match nothing.
		for (int i = 0; i < FIRST_LETTERS.length; i++) {
			if (secPosValue >= SEC_POS_VALUES[i] && secPosValue < SEC_POS_VALUES[i + 1]) {
				return FIRST_LETTERS[i];
			}
		}
		return ch;
	}
}
