package com.dorravik.common.ui.annotation.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 提示，可在任意线程调用，总在主线程显示。空文本不显示。
 */
public class JDToast {
	private static Handler mainHandler;

	public static void showText(Context context, String text) {
		showText(context, text, Toast.LENGTH_LONG);
	}

	public static void showShortText(Context context, String text) {
		showText(context, text, Toast.LENGTH_SHORT);
	}

	public static void showText(final Context context, final String text, final int duration) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		synchronized (JDToast.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
