/*
 * Shows a toast at once. The two-argument helpers pick long or short duration and delegate to the
 * three-argument version, which must run on a thread with a Looper.
 */
package com.dorravik.common.ui.annotation.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class JDToast {

	public static void showText(Context context, String text) {
		showText(context, text, Toast.LENGTH_LONG);
	}

	public static void showShortText(Context context, String text) {
		showText(context, text, Toast.LENGTH_SHORT);
	}

	public static void showText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
