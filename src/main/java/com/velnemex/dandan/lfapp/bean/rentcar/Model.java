/*
 * Serializable car model with only an id and an image, both empty strings when absent.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import java.io.Serializable;

public class Model implements Serializable {
	private String id;
	private String image;

	public String getId() {
		return id == null ? "" : id;
	}

	public String getImage() {
		return image == null ? "" : image;
	}
}
