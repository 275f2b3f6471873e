/*
 * An owner center screen whose three text buttons switch among the cars, orders and income
 * fragments in one container, and whose two other buttons open separate activities. The fragments
 * are created once and then swapped by replaceFragment on each tap, and the selected state on the
 * three buttons marks which one is showing. onCreate has to set up manager before the first
 * replaceFragment call, because that call uses it.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.fragment.BaseFragment;
import com.velnemex.dandan.lfapp.fragment.DriverCarsFragment;
import com.velnemex.dandan.lfapp.fragment.DriverIncomeFragment;
import com.velnemex.dandan.lfapp.fragment.DriverOrderFragment;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 车主中心页面
 */
public class DriverHomeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_driver_car)
	private TextView driverCars;
	@ViewInject(R.id.tv_driver_order)
	private TextView driverOrder;
	@ViewInject(R.id.tv_driver_income)
	private TextView driverIncome;

	private DriverCarsFragment driverCarsFragment; //我的车辆
	private DriverOrderFragment driverOrderFragment;//我的订单
	private DriverIncomeFragment driverIncomeFragment;//收益管理
	/**
	 * Set in initManagerAndSetOnClick; replaceFragment depends on it, so that method runs first.
	 */
	private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_home_list);
		ViewUtils.inject(this);
		initBackTitle("车主中心", false);
		initManagerAndSetOnClick();
		driverCars.setSelected(true);
		initFragment();
		// The cars fragment is shown first, matching the selected state set just above.
		replaceFragment(driverCarsFragment);
	}

	/**
	 * These instances are reused on every switch instead of being built anew on each tap.
	 */
	private void initFragment() {
		driverCarsFragment = new DriverCarsFragment();
		driverOrderFragment = new DriverOrderFragment();
		driverIncomeFragment = new DriverIncomeFragment();
	}

	private void initManagerAndSetOnClick() {
		driverCars.setOnClickListener(this);
		driverOrder.setOnClickListener(this);
		driverIncome.setOnClickListener(this);
		findViewById(R.id.tv_driver_summary).setOnClickListener(this);
		findViewById(R.id.tv_driver_add_car).setOnClickListener(this);
		manager = getSupportFragmentManager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Exactly one of the three buttons is left selected, the one whose fragment is being
		// shown.
		case R.id.tv_driver_car:
			driverCars.setSelected(true);
			driverOrder.setSelected(false);
			driverIncome.setSelected(false);
			replaceFragment(driverCarsFragment);
			break;
		case R.id.tv_driver_order:
			driverCars.setSelected(false);
			driverOrder.setSelected(true);
			driverIncome.setSelected(false);
			replaceFragment(driverOrderFragment);
			break;
		case R.id.tv_driver_income:
			driverCars.setSelected(false);
			driverOrder.setSelected(false);
			driverIncome.setSelected(true);
			replaceFragment(driverIncomeFragment);
			break;
		// These two open other activities and leave the current selection unchanged.
		case R.id.tv_driver_summary:
			startActivity(new Intent(this, DriverOrdersActivity.class));
			break;
		case R.id.tv_driver_add_car:
			startActivity(new Intent(this, AddCarActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * replace swaps out whatever fragment is in the container. No back stack entry is added, so
	 * Back leaves the activity instead of returning to the previous tab.
	 */
	private void replaceFragment(BaseFragment fragment) {
		manager.beginTransaction()
				.replace(R.id.fl_driver_home_fragment, fragment).commit();
	}

}
