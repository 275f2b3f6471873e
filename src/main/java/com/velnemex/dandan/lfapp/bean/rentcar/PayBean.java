/*
 * Response with payment status, payment type and a set of signing parameters, all kept as strings
 * and returned as empty strings when absent.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.google.gson.annotations.SerializedName;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class PayBean extends SuperHttpBean {
	private String pay_status;
	private String pay_type;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	/**
	 * The JSON key is the Java keyword package, which cannot be a field name, so Gson maps it onto
	 * package_ through this annotation.
	 */
	@SerializedName("package")
	private String package_;
	private String sign;

	public String getPay_status() {
		return pay_status == null ? "" : pay_status;
	}

	public String getPay_type() {
		return pay_type == null ? "" : pay_type;
	}

	public String getAppid() {
		return appid == null ? "" : appid;
	}

	public String getPartnerid() {
		return partnerid == null ? "" : partnerid;
	}

	public String getPrepayid() {
		return prepayid == null ? "" : prepayid;
	}

	public String getNoncestr() {
		return noncestr == null ? "" : noncestr;
	}

	public String getTimestamp() {
		return timestamp == null ? "" : timestamp;
	}

	public String getPackage_() {
		return package_ == null ? "" : package_;
	}

	public String getSign() {
		return sign == null ? "" : sign;
	}
}
