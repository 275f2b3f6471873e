package com.dorravik.common.ui.annotation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取，所有键值保存在同一个文件中。Context 为 null 时读取返回默认值，写入不做任何事。
 */
public class SharedPreferenceUtil {
	private static final String PREFS_NAME = "app_config";

	private static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringFromSharedPreference(Context context, String key, String defValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return defValue;
		}
		try {
			return sp.getString(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void putStringValueByKey(Context context, String key, String value) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return;
		}
		sp.edit().putString(key, value).apply();
	}

	public static boolean getBooleanByKey(Context context, String key, boolean defValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return defValue;
		}
		try {
			return sp.getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void putBooleanByKey(Context context, String key, boolean value) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return;
		}
		sp.edit().putBoolean(key, value).apply();
	}

	public static int getIntValueByKey(Context context, String key, int defValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return defValue;
		}
		try {
			return sp.getInt(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static void putIntValueByKey(Context context, String key, int value) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return;
		}
		sp.edit().putInt(key, value).apply();
	}
}
