/*
 * Response carrying a list of Brand items; getBrands stores and returns an empty list when none
 * arrived.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.util.ArrayList;
import java.util.List;

public class BrandListBean extends SuperHttpBean {
	private List<Brand> brands;

	public List<Brand> getBrands() {
		if (brands == null) {
			brands = new ArrayList<Brand>();
		}
		return brands;
	}
}
