/*
 * A bare View subclass with the three standard constructors, so it can be created in code or from
 * layout XML. It adds no drawing or state of its own.
 */
package com.dorravik.common.ui.annotation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件。
 */
public class ShSwitchView extends View {

	public ShSwitchView(Context context) {
		super(context);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
