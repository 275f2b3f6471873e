/*
 * Serializable holder with one public, directly accessed balance field and no null handling.
 */
package com.velnemex.dandan.lfapp.bean.user;

import java.io.Serializable;

public class SetDefaultPayMethodBean implements Serializable {
	public String balance;
}
