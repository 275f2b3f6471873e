/*
 * Response holding a list of CarBean; getCars creates and keeps an empty list when none came back,
 * so it never returns null.
 */
package com.velnemex.dandan.lfapp.ui.user;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionCarListBean extends SuperHttpBean {
	private List<CarBean> cars;

	public List<CarBean> getCars() {
		if (cars == null) {
			cars = new ArrayList<CarBean>();
		}
		return cars;
	}
}
