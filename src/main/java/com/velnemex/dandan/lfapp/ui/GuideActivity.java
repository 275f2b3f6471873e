/*
 * Shows a first-launch guide: a ViewPager with one centred TextView for each entry of pages, and a
 * start button that records the guide as seen and closes the screen. The adapter builds each
 * page's view when asked and returns that view as the page key, so isViewFromObject compares by
 * identity and destroyItem can cast the key back to a View.
 */
package com.velnemex.dandan.lfapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends Activity {

	private final String[] pages = { "随时随地，轻松租车", "专业司机，贴心服务", "安全出行，从这里开始" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView textView = new TextView(GuideActivity.this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				textView.setTextColor(0xFF333333);
				textView.setText(pages[position]);
				container.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return textView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores false under isShowGuide before closing, so the flag is written even if
				// the user never swiped to the last page; the button works from any page.
				SharedPreferenceUtil.putBooleanByKey(GuideActivity.this, "isShowGuide", false);
				finish();
			}
		});
	}
}
