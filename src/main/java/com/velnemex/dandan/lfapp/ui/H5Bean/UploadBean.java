/*
 * Holds an err code and a val object; getVal creates and keeps an empty ValBean when none was set,
 * and getSrcname turns null into an empty string.
 */
package com.velnemex.dandan.lfapp.ui.H5Bean;

import java.io.Serializable;

public class UploadBean implements Serializable {
	private int err;
	private ValBean val;

	public int getErr() {
		return err;
	}

	public ValBean getVal() {
		if (val == null) {
			val = new ValBean();
		}
		return val;
	}

	public static class ValBean implements Serializable {
		private String srcname;

		public String getSrcname() {
			return srcname == null ? "" : srcname;
		}
	}
}
