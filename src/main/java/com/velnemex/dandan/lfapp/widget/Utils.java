/*
 * Returns the display's width or height in pixels as the Context's DisplayMetrics report them.
 */
package com.velnemex.dandan.lfapp.widget;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class Utils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
