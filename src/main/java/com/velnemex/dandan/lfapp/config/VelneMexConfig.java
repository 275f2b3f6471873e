/*
 * Process-wide static holder of the service phone number.
 */
package com.velnemex.dandan.lfapp.config;

import android.text.TextUtils;

/**
 * 应用配置
 */
public class VelneMexConfig {
	/** 客服电话，启动时由系统初始化接口更新 */
	private static String serverPhone = "400-000-0000";

	/**
	 * Null or empty input is ignored, keeping the previous number.
	 */
	public static void setServerPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			serverPhone = phone;
		}
	}

	public static String getServerPhone() {
		return serverPhone;
	}
}
