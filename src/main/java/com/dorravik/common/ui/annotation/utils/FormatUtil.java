/*
 * Formats money with two decimals and durations as zero-padded hours, minutes and seconds.
 */
package com.dorravik.common.ui.annotation.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class FormatUtil {
	/** 金额保留两位小数，如 37.5 显示为 37.50；null 显示为 0.00 */
	public static String formatMoney(BigDecimal money) {
		if (money == null) {
			money = BigDecimal.ZERO;
		}
		// Rounds half up, so 2.345 gives 2.35 and 2.344 gives 2.34. toPlainString avoids exponent
		// notation.
		return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 秒数转为 时:分:秒，如 3600 显示为 01:00:00 */
	public static String getSecondFormat(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours are not wrapped at 24: 90061 gives 25:01:01.
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
	}
}
