/*
 * Reads and writes string, boolean and int values in one private preferences file named
 * app_config. Writes use apply, so they update memory at once and reach disk asynchronously.
 */
package com.dorravik.common.ui.annotation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取，所有键值保存在同一个文件中。Context 为 null 时读取字符串和整数返回默认值：
 * 字段初始化（H5FrameWorkActivity 的 service）在 Context 赋值之前就读取。
 */
public class SharedPreferenceUtil {
	private static final String PREFS_NAME = "app_config";

	/**
	 * Every accessor goes through here, so all keys share one namespace. The same key used by two
	 * features overwrites the other's value.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringFromSharedPreference(Context context, String key, String defValue) {
		if (context == null) {
			return defValue;
		}
		return getPreferences(context).getString(key, defValue);
	}

	public static void putStringValueByKey(Context context, String key, String value) {
		// apply returns immediately, and a read right after it already sees the new value because
		// the in-memory copy updates first.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanByKey(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBooleanByKey(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getIntValueByKey(Context context, String key, int defValue) {
		if (context == null) {
			return defValue;
		}
		return getPreferences(context).getInt(key, defValue);
	}

	public static void putIntValueByKey(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}
}
