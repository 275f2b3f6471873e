/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.velnemex.dandan.lfapp;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.velnemex.dandan.lfapp.permission.JPUSH_MESSAGE";
	}
}
