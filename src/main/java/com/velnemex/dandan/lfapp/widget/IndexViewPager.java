/*
 * Returning false from both touch methods means the pager never intercepts or consumes touches, so
 * a swipe never changes the page and touches still reach the pages' views; pages change only
 * through setCurrentItem.
 */
package com.velnemex.dandan.lfapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页内容区域：不能左右滑动切换，只由底部标签切换页面
 */
public class IndexViewPager extends ViewPager {

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
