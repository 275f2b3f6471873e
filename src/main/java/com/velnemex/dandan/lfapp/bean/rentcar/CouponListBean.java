/*
 * Response carrying one page of coupons plus total_page. The list is created empty when absent,
 * and total_page reads 0 when absent.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.util.ArrayList;
import java.util.List;

public class CouponListBean extends SuperHttpBean {
	private List<Coupon> coupons;
	private int total_page;

	public List<Coupon> getCoupons() {
		if (coupons == null) {
			coupons = new ArrayList<Coupon>();
		}
		return coupons;
	}

	public int getTotal_page() {
		return total_page;
	}
}
