/*
 * Response carrying balance and paymethod as strings, each returned as an empty string when
 * absent.
 */
package com.velnemex.dandan.lfapp.bean.user;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class SetDefaultPayTypeBean extends SuperHttpBean {
	private String balance;
	private String paymethod;

	public String getBalance() {
		return balance == null ? "" : balance;
	}

	public String getPaymethod() {
		return paymethod == null ? "" : paymethod;
	}
}
