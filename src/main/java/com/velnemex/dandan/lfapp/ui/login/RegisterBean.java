package com.velnemex.dandan.lfapp.ui.login;

import java.io.Serializable;

public class RegisterBean implements Serializable {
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
		private String passwd;
		private String userid;
		private String ck;

		public String getPasswd() {
			return passwd == null ? "" : passwd;
		}

		public String getUserid() {
			return userid == null ? "" : userid;
		}

		public String getCk() {
			return ck == null ? "" : ck;
		}
	}
}
