/*
 * Holds four strings and two ints with accessors; every String getter swaps null for an empty
 * string, while updaet_type and last_order_id read 0 until set.
 */
package com.velnemex.dandan.lfapp.bean.mian;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class SystemInit extends SuperHttpBean{

	private String update_url;
	private String now_version;
	private String last_version;
	private int updaet_type;
	private String service_phone;
	private int last_order_id;


	public String getUpdate_url() {
		// Returning an empty string for null means a single isEmpty() check covers both the unset
		// and the blank case.
		return update_url==null?"":update_url;
	}
	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}
	public String getNow_version() {
		return now_version==null?"":now_version;
	}
	public void setNow_version(String now_version) {
		this.now_version = now_version;
	}
	public String getLast_version() {
		return last_version==null?"":last_version;
	}
	public void setLast_version(String last_version) {
		this.last_version = last_version;
	}
	public int getUpdaet_type() {
		return updaet_type;
	}
	public void setUpdaet_type(int updaet_type) {
		this.updaet_type = updaet_type;
	}
	public String getService_phone() {
		return service_phone==null?"":service_phone;
	}
	public void setService_phone(String service_phone) {
		this.service_phone = service_phone;
	}
	public int getLast_order_id() {
		// Reads 0 until setLast_order_id is called, so 0 also stands for a missing value.
		return last_order_id;
	}
	public void setLast_order_id(int last_order_id) {
		this.last_order_id = last_order_id;
	}



}
