/*
 * Binds each Coupon to an item_coupon_list row by copying its show type, expiry time and show
 * value into three text views; the rows set no click handling.
 */
package com.velnemex.dandan.lfapp.ui.rentcar.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.Coupon;

public class CouponListAdapter extends QuickAdapter<Coupon> {
	private Context context;

	public CouponListAdapter(Context context) {
		super(context, R.layout.item_coupon_list);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Coupon item) {
		// The name view shows the coupon's show type; the coupon has no separate name read here.
		helper.setText(R.id.name, item.getShow_type());
		helper.setText(R.id.expired_time, item.getExpired_time());
		helper.setText(R.id.show_value, item.getShow_value());
	}

}
