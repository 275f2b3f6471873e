/*
 * Serializable holder for a nested val object carrying result and sign. Getters swap missing
 * values for an empty ValBean or empty strings, so callers never see null.
 */
package com.velnemex.dandan.lfapp.bean.alipay;

import java.io.Serializable;

public class AliPayBean implements Serializable {
	private ValBean val;

	public ValBean getVal() {
		if (val == null) {
			val = new ValBean();
		}
		return val;
	}

	public static class ValBean implements Serializable {
		private String result;
		private String sign;

		public String getResult() {
			return result == null ? "" : result;
		}

		public String getSign() {
			return sign == null ? "" : sign;
		}
	}
}
