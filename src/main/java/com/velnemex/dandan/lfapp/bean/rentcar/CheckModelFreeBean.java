/*
 * Holds a fee string, a BigDecimal deposit and an int flag; the getters turn a null fee into an
 * empty string and a null deposit into BigDecimal.ZERO.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CheckModelFreeBean extends SuperHttpBean implements Serializable{
	private String total_fee;
	private BigDecimal deposit_fee;
	/**
	 * Reads 0 when unset, so 0 also stands for a missing value.
	 */
	private int is_login;

	public String getTotal_fee() {
		return total_fee==null?"":total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public BigDecimal getDeposit_fee() {
		return deposit_fee==null? BigDecimal.ZERO :deposit_fee;
	}
	public void setDeposit_fee(BigDecimal deposit_fee) {
		this.deposit_fee = deposit_fee;
	}
	public int getIs_login() {
		return is_login;
	}
	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}


	
	
}
