/*
 * Serializable coupon with display text, expiry, a numeric value and a type; text getters turn
 * null into empty strings.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import java.io.Serializable;
import java.math.BigDecimal;

public class Coupon implements Serializable {
	private String show_type;
	private String expired_time;
	private String show_value;
	private BigDecimal value;
	private String coupon;
	private int type;

	public String getShow_type() {
		return show_type == null ? "" : show_type;
	}

	public String getExpired_time() {
		return expired_time == null ? "" : expired_time;
	}

	public String getShow_value() {
		return show_value == null ? "" : show_value;
	}

	/**
	 * Kept as BigDecimal so amounts add without binary rounding. Null becomes BigDecimal.ZERO, so
	 * a missing value adds nothing to a sum.
	 */
	public BigDecimal getValue() {
		return value == null ? BigDecimal.ZERO : value;
	}

	public String getCoupon() {
		return coupon == null ? "" : coupon;
	}

	public int getType() {
		return type;
	}
}
