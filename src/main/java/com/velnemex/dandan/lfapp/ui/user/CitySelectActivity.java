/*
 * Shows the city names passed in the cityData extra as a list and lets the user pick one. initData
 * builds a second list of home-page URLs, one per city, in the same positions as the names. A tap
 * posts two EventBus events, first the name and then the URL with isSelect set, and closes the
 * screen. The cancel icon and the back key close it without posting anything. Every exit uses the
 * same keep_middle/out_from_right animation.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.CitySelectEvent;
import com.velnemex.dandan.lfapp.bean.Event.CitySelectUrlEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseH5Activity;
import com.velnemex.dandan.lfapp.ui.user.adapter.CitySelectAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseH5Activity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_cancle)
	private ImageView iv_cancle;
	private CitySelectAdapter adapter;
	@ViewInject(R.id.lv_city_list)
	private ListView mCityList;
	private ArrayList<String> cityData;
	private ArrayList<String> urlData;
	private int RESULT_OK = 2;
	List<String> data;

	private String url = "http://203.0.113.46/saturn/server/app/home.html?cityid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		ViewUtils.inject(this);
		tv_title.setText("切换城市");
		adapter = new CitySelectAdapter(mContext);
		mCityList.setAdapter(adapter);
		initData();
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CitySelectEvent event = new CitySelectEvent();
				// The list adds no header views, so the tapped position indexes cityData and
				// urlData directly.
				event.cityName = cityData.get(position);
				EventBus.getDefault().post(event);

				CitySelectUrlEvent urlEvent = new CitySelectUrlEvent();
				urlEvent.cityUrl = urlData.get(position);
				urlEvent.isSelect = true;
				EventBus.getDefault().post(urlEvent);

				// overridePendingTransition is called right after finish so that the closing uses
				// these animations in place of the default.
				finish();
				overridePendingTransition(R.anim.keep_middle,
						R.anim.out_from_right);

			}
		});

		iv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep_middle,
						R.anim.out_from_right);
			}
		});
	}

	private void initData() {
		// The loop below calls cityData.size(), so the cityData extra must be present.
		cityData = getIntent().getStringArrayListExtra("cityData");
		adapter.replaceAll(cityData);

		urlData = new ArrayList<>();

		// city ids start at 1
		for (int i = 1; i < cityData.size() + 1; i++) {
			urlData.add(url + i);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; held-key repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.keep_middle,
					R.anim.out_from_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
