/*
 * Serializable record for one car entry. String getters turn null into empty strings, while int
 * fields stay 0 when never set.
 */
package com.velnemex.dandan.lfapp.bean.driver;

import java.io.Serializable;

public class CarBean implements Serializable {
	private int id;
	private String image2x;
	private int is_on;
	private String showname;
	private String image;
	private String brand_image;
	private String brand_name;
	private String name;
	private int model_id;

	public int getId() {
		return id;
	}

	public String getImage2x() {
		return image2x == null ? "" : image2x;
	}

	/**
	 * Returned as the raw int; the code attaches no meaning to particular values.
	 */
	public int getIs_on() {
		return is_on;
	}

	public String getShowname() {
		return showname == null ? "" : showname;
	}

	public String getImage() {
		return image == null ? "" : image;
	}

	public String getBrand_image() {
		return brand_image == null ? "" : brand_image;
	}

	public String getBrand_name() {
		return brand_name == null ? "" : brand_name;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public int getModel_id() {
		return model_id;
	}
}
