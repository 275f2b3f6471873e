/*
 * ListView subclass that only passes through the standard constructors for code and XML inflation.
 * All its behavior, including fast scrolling over sections, comes from ListView itself.
 */
package com.dorravik.common.ui.annotation.widgets.indexablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带索引的列表，适配器实现 SectionIndexer 时快速滑动按分组定位。
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
