/*
 * Details of one car for selection: image, names, the speed, powerful, faster and door_sit texts,
 * prices, and the allowed rent lengths as a list of strings. Text getters return empty strings for
 * missing fields. getRent_time_long creates and keeps an empty list, so an empty choice list means
 * none were sent.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.util.ArrayList;
import java.util.List;

public class SelectCarBean extends SuperHttpBean {
	private String image;
	private String name;
	private String name_cn;
	/**
	 * Plain int, read as is; when the server omits it the value is 0.
	 */
	private int is_like;
	private String speed;
	private String powerful;
	private String faster;
	private String door_sit;
	private String rent_price;
	private List<String> rent_time_long;
	private String driver_price;
	/**
	 * Kept next to vouch_price_string, a separate text the server sends; neither is derived from
	 * the other here.
	 */
	private String vouch_price;
	private String vouch_price_string;

	public String getImage() {
		return image == null ? "" : image;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getName_cn() {
		return name_cn == null ? "" : name_cn;
	}

	public int getIs_like() {
		return is_like;
	}

	public String getSpeed() {
		return speed == null ? "" : speed;
	}

	public String getPowerful() {
		return powerful == null ? "" : powerful;
	}

	public String getFaster() {
		return faster == null ? "" : faster;
	}

	public String getDoor_sit() {
		return door_sit == null ? "" : door_sit;
	}

	public String getRent_price() {
		return rent_price == null ? "" : rent_price;
	}

	public List<String> getRent_time_long() {
		if (rent_time_long == null) {
			rent_time_long = new ArrayList<String>();
		}
		return rent_time_long;
	}

	public String getDriver_price() {
		return driver_price == null ? "" : driver_price;
	}

	public String getVouch_price() {
		return vouch_price == null ? "" : vouch_price;
	}

	public String getVouch_price_string() {
		return vouch_price_string == null ? "" : vouch_price_string;
	}
}
