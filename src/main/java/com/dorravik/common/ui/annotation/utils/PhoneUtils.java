/*
 * Validates mobile numbers after trimming surrounding whitespace.
 */
package com.dorravik.common.ui.annotation.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
	/**
	 * Matches exactly eleven digits: a leading 1, then a digit from 3 to 9, then nine more.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为 11 位手机号码 */
	public static boolean isPhoneNum(String phone) {
		if (phone == null) {
			return false;
		}
		return PHONE_PATTERN.matcher(phone.trim()).matches();
	}
}
