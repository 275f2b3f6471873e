/*
 * Captures device and app details once at startup into public static strings, and keeps the
 * running application object in a static field. onCreate fills both, so the strings stay empty and
 * getInstance returns null until the system has created the application.
 */
package com.dorravik.common.ui.annotation.baseapplication;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用基类，启动时记录终端与版本信息，供请求公参使用。
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	/** 系统版本，如 15 */
	public static String terminalVersion = "";
	/** 应用版本名 */
	public static String versionName = "";
	/** 厂商 */
	public static String vendor = "";
	/** 设备标识 */
	public static String terminalIMEI = "";
	/** 品牌 */
	public static String terminalBrand = "";
	/** 型号 */
	public static String terminalModel = "";

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initTerminalInfo();
	}

	private void initTerminalInfo() {
		terminalVersion = valueOf(Build.VERSION.RELEASE);
		terminalBrand = valueOf(Build.BRAND);
		terminalModel = valueOf(Build.MODEL);
		vendor = valueOf(Build.MANUFACTURER);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A failed package lookup leaves versionName empty instead of stopping startup.
			versionName = valueOf(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		// Filled from the ANDROID_ID secure setting, and a null result becomes an empty string.
		terminalIMEI = valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * Maps null to an empty string, so every public field is non-null after startup.
	 */
	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
