/*
 * Carries one user's values as four int fields and an account string, each read and written
 * through accessors that apply no defaults.
 */
package com.velnemex.dandan.lfapp.bean.mian;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class MainUserBean extends SuperHttpBean {
	/**
	 * These int fields read 0 when never set, so a stored 0 cannot be told apart from an absent
	 * value.
	 */
	private int is_login;
	private String account;
	private int is_online;
	private int user_type;
	private int need_set_password;

	public int getIs_login() {
		return is_login;
	}

	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}

	public String getAccount() {
		// Unlike the String getters in the sibling beans, this returns null when account was never
		// set.
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getIs_online() {
		return is_online;
	}

	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getNeed_set_password() {
		return need_set_password;
	}

	public void setNeed_set_password(int need_set_password) {
		this.need_set_password = need_set_password;
	}

}
