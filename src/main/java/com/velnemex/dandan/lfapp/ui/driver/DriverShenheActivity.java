/*
 * Shows a static screen titled for owner certification that only loads its layout and binds the
 * back button, with no data request.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DriverShenheActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_renzhengzhong);
		ViewUtils.inject(this);
		initBackTitle("车主认证");

	}

	@OnClick({ R.id.btn_back })
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		}
	}

}
