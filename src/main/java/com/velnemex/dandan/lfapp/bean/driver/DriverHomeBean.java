/*
 * Response holding the driver's cars and the order in progress. getCars swaps a missing list for
 * an empty one it keeps, while getNow_order_info may return null.
 */
package com.velnemex.dandan.lfapp.bean.driver;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.order.OnDoingOrder;

import java.util.ArrayList;
import java.util.List;

public class DriverHomeBean extends SuperHttpBean {
	private List<CarBean> cars;
	private OnDoingOrder now_order_info;

	public List<CarBean> getCars() {
		if (cars == null) {
			cars = new ArrayList<CarBean>();
		}
		return cars;
	}

	public OnDoingOrder getNow_order_info() {
		return now_order_info;
	}
}
