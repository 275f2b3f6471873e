/*
 * Holds an order's values: an int id, an int rent length and six strings. Each String getter
 * returns an empty string in place of null, and both ints read 0 until set. Unlike HistoryOrder,
 * the id is read through getOrder_id.
 */
package com.velnemex.dandan.lfapp.bean.order;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class OnDoingOrder extends SuperHttpBean {
	private int order_id;
	private String model_name;
	private String model_name_cn;
	private String model_image;
	private String rent_time;
	/**
	 * rent_long is an int while rent_time is a String, so numeric use of the length needs no
	 * parsing.
	 */
	private int rent_long;
	private String start_time;
	private String arrive_time;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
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

	public String getRent_time() {
		return rent_time==null?"":rent_time;
	}

	public void setRent_time(String rent_time) {
		this.rent_time = rent_time;
	}

	public int getRent_long() {
		return rent_long;
	}

	public void setRent_long(int rent_long) {
		this.rent_long = rent_long;
	}

	public String getStart_time() {
		// A missing start time comes back as an empty string, so callers that parse it must handle
		// the empty case.
		return start_time==null?"":start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getArrive_time() {
		return arrive_time==null?"":arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}


}
