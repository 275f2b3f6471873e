/*
 * Full detail of one order: name and phone, driver, times, start address, renewal, rank values,
 * pricing and an itemised cost list of name/value pairs. Text getters map null to an empty string.
 * The three rank values and the two length values instead map null or empty to "0", so callers
 * always get a numeric-looking default. time_has_begun is a plain int and reads 0 when absent.
 */
package com.velnemex.dandan.lfapp.bean.order;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderHugeDetail extends SuperHttpBean {
	private String model_image;
	private String model_name_cn;
	private String name;
	private String phone;
	private String driver_name;
	private String driver;
	private String start_time;
	private String end_time;
	private String rent_time;
	private String start_address;
	private String other;
	private String pay_time;
	/**
	 * Read as given; a missing value leaves the int at 0, so 0 cannot be told apart from absent.
	 */
	private int time_has_begun;
	private String renew_time;
	private String renew_money;
	private String car_rank_value;
	private String service_rank_vale;
	private String driver_rank_value;
	private String model_price;
	private String mileage;
	private String rent_long;
	private String renew_long;
	private List<FeeDetailKV> cost_detail;
	private String commission_money;

	public String getModel_image() {
		return model_image == null ? "" : model_image;
	}

	public String getModel_name_cn() {
		return model_name_cn == null ? "" : model_name_cn;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public String getDriver_name() {
		return driver_name == null ? "" : driver_name;
	}

	public String getDriver() {
		return driver == null ? "" : driver;
	}

	public String getStart_time() {
		return start_time == null ? "" : start_time;
	}

	public String getEnd_time() {
		return end_time == null ? "" : end_time;
	}

	public String getRent_time() {
		return rent_time == null ? "" : rent_time;
	}

	public String getStart_address() {
		return start_address == null ? "" : start_address;
	}

	public String getOther() {
		return other == null ? "" : other;
	}

	public String getPay_time() {
		return pay_time == null ? "" : pay_time;
	}

	public int getTime_has_begun() {
		return time_has_begun;
	}

	public String getRenew_time() {
		return renew_time == null ? "" : renew_time;
	}

	public String getRenew_money() {
		return renew_money == null ? "" : renew_money;
	}

	public String getCar_rank_value() {
		// Empty text counts as missing too: null or "" gives "0", while "4.5" is returned
		// unchanged.
		return car_rank_value == null || car_rank_value.length() == 0 ? "0" : car_rank_value;
	}

	public String getService_rank_vale() {
		return service_rank_vale == null || service_rank_vale.length() == 0 ? "0" : service_rank_vale;
	}

	public String getDriver_rank_value() {
		return driver_rank_value == null || driver_rank_value.length() == 0 ? "0" : driver_rank_value;
	}

	public String getModel_price() {
		return model_price == null ? "" : model_price;
	}

	public String getMileage() {
		return mileage == null ? "" : mileage;
	}

	public String getRent_long() {
		// Same rule as the rank getters: null or "" becomes "0". A caller appending a unit
		// therefore shows "0小时" rather than a bare unit.
		return rent_long == null || rent_long.length() == 0 ? "0" : rent_long;
	}

	public String getRenew_long() {
		return renew_long == null || renew_long.length() == 0 ? "0" : renew_long;
	}

	/**
	 * On the first call with no list, creates an empty one and keeps it, so callers may iterate or
	 * add without a null check.
	 */
	public List<FeeDetailKV> getCost_detail() {
		if (cost_detail == null) {
			cost_detail = new ArrayList<FeeDetailKV>();
		}
		return cost_detail;
	}

	public String getCommission_money() {
		return commission_money == null ? "" : commission_money;
	}

	/**
	 * One labelled line of the cost breakdown; both label and value read as empty strings when
	 * absent.
	 */
	public static class FeeDetailKV implements Serializable {
		private String name;
		private String val;

		public String getName() {
			return name == null ? "" : name;
		}

		public String getVal() {
			return val == null ? "" : val;
		}
	}
}
