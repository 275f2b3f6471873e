/*
 * Applies a paging result to a JDListView and its empty-state view.
 */
package com.dorravik.common.ui.annotation.utils;

import android.view.View;

import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;

public class ListViewUtils {
	/**
	 * 根据分页结果切换列表的空数据提示和加载更多。totalPage 不大于 0（如 0,0）时显示空提示并关闭加载更多；
	 * 否则隐藏空提示，page 小于 totalPage 时可以继续加载更多。
	 */
	public static void initEmptyView(JDListView listView, View emptyView, int page, int totalPage) {
		boolean empty = totalPage <= 0;
		if (emptyView != null) {
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
		if (listView != null) {
			// Page 2 of 3 enables loading more, while page 3 of 3 disables it. Either view
			// argument may be null.
			listView.setPullLoadEnable(!empty && page < totalPage);
		}
	}
}
