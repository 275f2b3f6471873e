/*
 * Response pairing an optional in-progress order with one page of history orders and the total
 * page count. The list is never null, and total_page reads 0 when absent.
 */
package com.velnemex.dandan.lfapp.bean.order;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.util.ArrayList;
import java.util.List;

public class SummaryBean extends SuperHttpBean {
	private OnDoingOrder now_order_info;
	private List<HistoryOrder> orders;
	private int total_page;

	public OnDoingOrder getNow_order_info() {
		return now_order_info;
	}

	public List<HistoryOrder> getOrders() {
		if (orders == null) {
			orders = new ArrayList<HistoryOrder>();
		}
		return orders;
	}

	public int getTotal_page() {
		return total_page;
	}
}
