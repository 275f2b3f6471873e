/*
 * Serializable, read-only user profile. Every getter turns a missing field into an empty string,
 * so views can show any of them without null checks.
 */
package com.velnemex.dandan.lfapp.bean.mian;

import java.io.Serializable;

public class LoginUserBean implements Serializable {
	private String avatar;
	private String nickname;
	private String note;
	private String sex;

	public String getAvatar() {
		return avatar == null ? "" : avatar;
	}

	public String getNickname() {
		return nickname == null ? "" : nickname;
	}

	public String getNote() {
		return note == null ? "" : note;
	}

	public String getSex() {
		return sex == null ? "" : sex;
	}
}
