/*
 * Response carrying order_id and bill_no, both read as empty strings rather than null when the
 * server leaves them out.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class CommitFormBean extends SuperHttpBean {
	private String order_id;
	private String bill_no;

	public String getOrder_id() {
		return order_id == null ? "" : order_id;
	}

	public String getBill_no() {
		return bill_no == null ? "" : bill_no;
	}
}
