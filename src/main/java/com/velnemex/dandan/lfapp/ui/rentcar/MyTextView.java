/*
 * A TextView that also carries a time string apart from its displayed text; getTime returns
 * exactly what setTime stored, null until it is set, with no parsing or format check.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带时间值的文本框，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class MyTextView extends TextView {

	private String time;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
