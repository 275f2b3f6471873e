/*
 * Gson-mapped payment parameters under val. Getters return empty strings or empty wrappers instead
 * of null, and each wrapper they create is stored, so later calls return the same object.
 */
package com.velnemex.dandan.lfapp.bean.alipay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WxPayBean implements Serializable {
	private ValBean val;

	public ValBean getVal() {
		if (val == null) {
			val = new ValBean();
		}
		return val;
	}

	public static class ValBean implements Serializable {
		private String result;
		private String appid;
		private ZeroKeyBean partnerid;
		private ZeroKeyBean prepay_id;
		private ZeroKeyBean nonce_str;
		private String timestamp;
		/**
		 * package is a Java keyword, so the JSON key maps onto packageX.
		 */
		@SerializedName("package")
		private String packageX;
		private String sign;

		public String getResult() {
			return result == null ? "" : result;
		}

		public String getAppid() {
			return appid == null ? "" : appid;
		}

		public ZeroKeyBean getPartnerid() {
			if (partnerid == null) {
				partnerid = new ZeroKeyBean();
			}
			return partnerid;
		}

		public ZeroKeyBean getPrepay_id() {
			if (prepay_id == null) {
				prepay_id = new ZeroKeyBean();
			}
			return prepay_id;
		}

		public ZeroKeyBean getNonce_str() {
			if (nonce_str == null) {
				nonce_str = new ZeroKeyBean();
			}
			return nonce_str;
		}

		public String getTimestamp() {
			return timestamp == null ? "" : timestamp;
		}

		public String getPackageX() {
			return packageX == null ? "" : packageX;
		}

		public String getSign() {
			return sign == null ? "" : sign;
		}
	}

	public static class ZeroKeyBean implements Serializable {
		/**
		 * These fields arrive as objects keyed "0"; the value under that key is read here, and a
		 * missing key gives an empty string.
		 */
		@SerializedName("0")
		private String value0;

		public String getValue0() {
			return value0 == null ? "" : value0;
		}
	}
}
