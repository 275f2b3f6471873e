/*
 * Holds payment confirmation values: string labels and amounts plus four BigDecimal amounts. The
 * four BigDecimal getters return BigDecimal.ZERO for null, while every String getter returns the
 * stored value unchanged, null included. Callers must therefore null-check those strings but can
 * add the BigDecimal amounts directly.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ConfirmPayBean extends SuperHttpBean implements Serializable{

	/**
	 * No setter is declared for this field; getCar_num_string returns it as stored, null included.
	 */
	private String car_num_string;
	private String default_coupon;
	private String default_pay_methond;
	private String rent_time_start_string;
	private String pay_fee;
	/**
	 * car_fee, rent_price, deposit_fee and total_fee are BigDecimal, while pay_fee, coupon_fee,
	 * insurance_moeny and balance are strings. Combining them needs a conversion such as new
	 * BigDecimal(String), which throws on null or non-numeric text.
	 */
	private BigDecimal car_fee;
	private String coupon_fee;
	private BigDecimal rent_price;
	private String insurance_moeny;
	private String total_long_string;
	private String rent_time_end_string;
	private String insurance_string;
	private String balance;
	private BigDecimal deposit_fee;
	private BigDecimal total_fee;

	public void setDefault_coupon(String default_coupon) {
		this.default_coupon = default_coupon;
	}

	public void setDefault_pay_methond(String default_pay_methond) {
		this.default_pay_methond = default_pay_methond;
	}

	public void setRent_time_start_string(String rent_time_start_string) {
		this.rent_time_start_string = rent_time_start_string;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public void setCar_fee(BigDecimal car_fee) {
		this.car_fee = car_fee;
	}

	public void setCoupon_fee(String coupon_fee) {
		this.coupon_fee = coupon_fee;
	}

	public void setRent_price(BigDecimal rent_price) {
		this.rent_price = rent_price;
	}

	public void setTotal_long_string(String total_long_string) {
		this.total_long_string = total_long_string;
	}

	public void setRent_time_end_string(String rent_time_end_string) {
		this.rent_time_end_string = rent_time_end_string;
	}

	public void setInsurance_string(String insurance_string) {
		this.insurance_string = insurance_string;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDeposit_fee(BigDecimal deposit_fee) {
		this.deposit_fee = deposit_fee;
	}

	public void setTotal_fee(BigDecimal total_fee) {
		this.total_fee = total_fee;
	}

	public void setInsurance_moeny(String insurance_moeny) {
		this.insurance_moeny = insurance_moeny;
	}

	public String getCar_num_string() {
		return car_num_string;
	}

	public String getDefault_coupon() {
		return default_coupon;
	}

	public String getDefault_pay_methond() {
		return default_pay_methond;
	}

	public String getRent_time_start_string() {
		return rent_time_start_string;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public BigDecimal getCar_fee() {
		// Defaulting to BigDecimal.ZERO lets a sum such as getCar_fee().add(getDeposit_fee()) run
		// without a null check; with car_fee unset and deposit_fee 50, that sum is 50.
		return car_fee==null? BigDecimal.ZERO :car_fee;
	}

	public String getCoupon_fee() {
		return coupon_fee;
	}

	public BigDecimal getRent_price() {
		return rent_price==null? BigDecimal.ZERO :rent_price;
	}

	public String getTotal_long_string() {
		return total_long_string;
	}

	public String getRent_time_end_string() {
		return rent_time_end_string;
	}

	public String getInsurance_string() {
		return insurance_string;
	}

	public String getBalance() {
		// Returned as stored, so a missing balance comes back as null rather than as an empty
		// string.
		return balance;
	}

	public BigDecimal getDeposit_fee() {
		return deposit_fee==null? BigDecimal.ZERO :deposit_fee;
	}

	public BigDecimal getTotal_fee() {
		return total_fee==null? BigDecimal.ZERO :total_fee;
	}

	public String getInsurance_moeny() {
		return insurance_moeny;
	}
}
