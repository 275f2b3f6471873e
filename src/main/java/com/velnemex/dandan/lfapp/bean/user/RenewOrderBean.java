/*
 * Response with renew_price, max_renew_long and default_pay_methond. When absent, the price comes
 * back as BigDecimal.ZERO, max_renew_long as 0 and the method as empty text.
 */
package com.velnemex.dandan.lfapp.bean.user;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.math.BigDecimal;

public class RenewOrderBean extends SuperHttpBean {
	private BigDecimal renew_price;
	private int max_renew_long;
	private String default_pay_methond;

	public BigDecimal getRenew_price() {
		return renew_price == null ? BigDecimal.ZERO : renew_price;
	}

	public int getMax_renew_long() {
		return max_renew_long;
	}

	public String getDefault_pay_methond() {
		return default_pay_methond == null ? "" : default_pay_methond;
	}
}
