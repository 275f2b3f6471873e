/*
 * Shows the user's orders as one of two fragments in the fl_fragment container, current orders or
 * history orders, with two tabs to switch between them. orderStatus records which fragment is
 * showing. onCreate shows the current-orders fragment because orderStatus starts at NOW_ORDERS. A
 * tab click replaces the fragment only when the tab differs from orderStatus, then updates it.
 * Each switch also recolours the tabs, so the chosen tab is blue and the other is gray.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.fragment.HistoryOrdersFragment;
import com.velnemex.dandan.lfapp.fragment.NowOrdersFragment;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *我的订单列表页面
 * @see BaseActivity
 */
public class UserOrdersActivity1 extends BaseActivity  {

	@ViewInject(R.id.tv_now_orders)
	private TextView btnNowOrder;
	@ViewInject(R.id.tv_history_orders)
	private TextView btnHistoryOrder;


	private FragmentManager fragmentManager;

	/**
	 * Plain int codes for the two tabs; orderStatus always holds one of them.
	 */
	private int NOW_ORDERS =0;
	private int HISTORY_ORDERS =1;
	private int orderStatus =NOW_ORDERS;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_list_new);
		// Injection runs after setContentView, so the @ViewInject fields and the @OnClick handler
		// bind to views of this layout.
		ViewUtils.inject(this);
		initBackTitle("订单信息");
		fragmentManager = getSupportFragmentManager();
		initFragment();
	}
	 //初始化fragment
	private void initFragment() {
		// When called from onCreate, orderStatus is still NOW_ORDERS, so the first branch runs;
		// the second branch does the same for HISTORY_ORDERS.
		if (orderStatus  ==  NOW_ORDERS){
			FragmentTransaction transaction = fragmentManager.beginTransaction ();
			NowOrdersFragment noworderfragment = new NowOrdersFragment();
			transaction.replace(R.id.fl_fragment,noworderfragment);
			transaction.commit();
		}else if(orderStatus  ==  HISTORY_ORDERS){
			FragmentTransaction transaction = fragmentManager.beginTransaction ();
			HistoryOrdersFragment historyordersfragment = new HistoryOrdersFragment();
			transaction.replace(R.id.fl_fragment,historyordersfragment);
			transaction.commit();
		}

	}

	/**
	 * 现在预约订单或者历史订单点击事件
	 */

	@OnClick( {R.id.tv_now_orders, R.id.tv_history_orders} )
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.tv_now_orders:
				// Tapping the tab that is already shown does nothing, so the visible fragment is
				// not replaced by a fresh instance.
				if (orderStatus != NOW_ORDERS){
					btnNowOrder.setBackgroundColor (getResources ().getColor (android.R.color.holo_blue_bright));
					btnHistoryOrder.setBackgroundColor (getResources ().getColor (R.color.gray3));
					FragmentTransaction transaction = fragmentManager.beginTransaction ();
					NowOrdersFragment noworderfragment = new NowOrdersFragment();
					transaction.replace(R.id.fl_fragment,noworderfragment);
					transaction.commit();
					// orderStatus changes only together with the fragment replacement, so the next
					// click's comparison matches the fragment on screen.
					orderStatus = NOW_ORDERS;
				}
				break;
			case R.id.tv_history_orders:
				if (orderStatus != HISTORY_ORDERS){
					btnHistoryOrder.setBackgroundColor (getResources ().getColor (android.R.color.holo_blue_bright));
					btnNowOrder.setBackgroundColor (getResources ().getColor (R.color.gray3));
					FragmentTransaction transaction = fragmentManager.beginTransaction ();
					HistoryOrdersFragment historyordersfragment = new HistoryOrdersFragment();
					transaction.replace(R.id.fl_fragment,historyordersfragment);
					transaction.commit();
					orderStatus = HISTORY_ORDERS;
				}
				break;
		}

	}

}
