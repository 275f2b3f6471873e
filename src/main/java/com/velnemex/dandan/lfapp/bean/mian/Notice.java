/*
 * One notice with a title, a description and a URL to read it; absent fields come back as empty
 * strings, never null.
 */
package com.velnemex.dandan.lfapp.bean.mian;

import java.io.Serializable;

public class Notice implements Serializable {
	private String title;
	private String desc;
	private String read_url;

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getDesc() {
		return desc == null ? "" : desc;
	}

	public String getRead_url() {
		return read_url == null ? "" : read_url;
	}
}
