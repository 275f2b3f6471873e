/*
 * Holds one order's values: an int order id, an int rent length, a BigDecimal total and several
 * strings. Every String getter replaces null with an empty string and getTotal_money replaces null
 * with BigDecimal.ZERO, so no getter here returns null. A boolean flag that is not tied to any
 * other field is carried alongside for the caller to set.
 */
package com.velnemex.dandan.lfapp.bean.order;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.math.BigDecimal;

public class HistoryOrder extends SuperHttpBean {
	private int order_id;
	private String model_name;
	private String model_name_cn;
	private String model_image;
	private int rent_long;
	private String rent_time;
	private String rent_money;
	/**
	 * Stored as BigDecimal while the other amounts are strings, so arithmetic can use it directly;
	 * the getter hides null behind BigDecimal.ZERO.
	 */
	private BigDecimal total_money;
	private String create_time;
	private String fee;
	private String status_string;



	public String getCreate_time() {
		return create_time==null?"":create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getFee() {
		return fee==null?"":fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getStatus_string() {
		return status_string==null?"":status_string;
	}

	public void setStatus_string(String status_string) {
		this.status_string = status_string;
	}

	/**
	 * Defaults to false; its setter is named setIsShowItemTitle, so the getter and setter names do
	 * not share the same stem.
	 */
	private boolean isShowItemTitle;

	public boolean isShowItemTitle() {
		return isShowItemTitle;
	}

	public void setIsShowItemTitle(boolean isShowItemTitle) {
		this.isShowItemTitle = isShowItemTitle;
	}

	/**
	 * Exposes order_id under the name getId, and setId writes the same field; there is no
	 * getOrder_id accessor in this class.
	 */
	public int getId() {
		return order_id;
	}

	public void setId(int id) {
		this.order_id = id;
	}

	public String getModel_name() {
		return model_name==null?"":model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getModel_name_cn() {
		return model_name_cn==null?"":model_name_cn;
	}

	public void setModel_name_cn(String model_name_cn) {
		this.model_name_cn = model_name_cn;
	}

	public String getModel_image() {
		return model_image==null?"":model_image;
	}

	public void setModel_image(String model_image) {
		this.model_image = model_image;
	}

	public int getRent_long() {
		return rent_long;
	}

	public void setRent_long(int rent_long) {
		this.rent_long = rent_long;
	}

	public String getRent_money() {
		return rent_money==null?"":rent_money;
	}

	public void setRent_money(String rent_money) {
		this.rent_money = rent_money;
	}

	public BigDecimal getTotal_money() {
		return total_money==null? BigDecimal.ZERO :total_money;
	}

	public void setTotal_money(BigDecimal total_money) {
		this.total_money = total_money;
	}

	public String getRent_time() {
		return rent_time==null?"":rent_time;
	}

	public void setRent_time(String rent_time) {
		this.rent_time = rent_time;
	}






}
