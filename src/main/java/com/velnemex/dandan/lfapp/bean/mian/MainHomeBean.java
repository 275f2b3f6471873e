/*
 * Holds one response's values: a nested MainUserBean, three ints, an image string and a long
 * timestamp, each behind a plain getter and setter pair.
 */
package com.velnemex.dandan.lfapp.bean.mian;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class MainHomeBean extends SuperHttpBean{
	/**
	 * Left null until setUser is called, and getUser returns it unchanged, so callers must check
	 * for null before reading the user's fields.
	 */
	private MainUserBean user;
	private int unread_notices;
	private int driver_now_order;
	private int online_cars_count;
	private String home_bg_image;
	private long TimeStamp;

	public MainUserBean getUser() {
		return user;
	}
	public void setUser(MainUserBean user) {
		this.user = user;
	}
	public int getUnread_notices() {
		return unread_notices;
	}
	public void setUnread_notices(int unread_notices) {
		this.unread_notices = unread_notices;
	}
	public int getDriver_now_order() {
		return driver_now_order;
	}
	public void setDriver_now_order(int driver_now_order) {
		this.driver_now_order = driver_now_order;
	}
	public int getOnline_cars_count() {
		return online_cars_count;
	}
	public void setOnline_cars_count(int online_cars_count) {
		this.online_cars_count = online_cars_count;
	}
	public String getHome_bg_image() {
		// Null becomes an empty string, so callers can use the result without a null check; the
		// stored field itself stays null.
		return home_bg_image==null?"":home_bg_image;
	}
	public void setHome_bg_image(String home_bg_image) {
		this.home_bg_image = home_bg_image;
	}


	public long getTimeStamp() {
		// The backing field is spelled TimeStamp with a capital T; it reads 0 until setTimeStamp
		// is called.
		return TimeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		TimeStamp = timeStamp;
	}
}
