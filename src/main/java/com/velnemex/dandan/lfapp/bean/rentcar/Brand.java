/*
 * Brand with id, name and pinYin, whose natural order follows pinYin.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import java.io.Serializable;

public class Brand implements Serializable, Comparable<Brand> {
	private String id;
	private String name;
	private String pinYin;

	public String getId() {
		return id == null ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinYin() {
		return pinYin == null ? "" : pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	@Override
	public int compareTo(Brand another) {
		return getPinYin().compareTo(another.getPinYin());
	}
}
