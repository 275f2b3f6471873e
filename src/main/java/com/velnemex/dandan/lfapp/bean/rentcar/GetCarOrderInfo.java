/*
 * Response with name, phone, start address and payment method for an order. Each getter returns an
 * empty string when the server omits the field.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class GetCarOrderInfo extends SuperHttpBean {
	private String name;
	private String phone;
	private String start_address;
	private String paymethod;

	public String getName() {
		return name == null ? "" : name;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public String getStart_address() {
		return start_address == null ? "" : start_address;
	}

	public String getPaymethod() {
		return paymethod == null ? "" : paymethod;
	}
}
