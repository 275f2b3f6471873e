/*
 * Response holding token, alias, user_id and user_type as strings. Each getter replaces a missing
 * value with an empty string, never null.
 */
package com.velnemex.dandan.lfapp.bean.user;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class LoginResponse extends SuperHttpBean {
	private String token;
	private String alias;
	private String user_id;
	private String user_type;

	public String getToken() {
		return token == null ? "" : token;
	}

	public String getAlias() {
		return alias == null ? "" : alias;
	}

	public String getUser_id() {
		return user_id == null ? "" : user_id;
	}

	public String getUser_type() {
		return user_type == null ? "" : user_type;
	}
}
