/*
 * Shows an order-confirmation web page for the order id taken from the launching intent's data
 * URI, first with coupon 0. When a Refresh event posts a new coupon id, it reloads the page with
 * that coupon. Once that load reaches 100 percent, it calls the page's w_showUserInfo script with
 * the stored userid and ck. A PaySuccessEvent closes the activity, and the EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.bean.Event.PaySuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.Refresh;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

public class AffirmOrderH5Activity extends BaseActivity {

	private String userid;
	private String ck;
	private String url;
	private boolean isProgress = true;// 是否加载完
	private String couponid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		Log.e("devA", "onCreate");
		initBackTitle("title", true);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		Uri data = intent.getData();
		String s = data.toString();
		int i = s.indexOf("orderid") + "orderid".length() + 1;
		String orderid = s.substring(i);
		url = "https://app.rentcar.example/orderconfirm.html?orderid=" + orderid;
		mWebView.loadUrl(url + "&couponid=0");
	}

	// 优惠券变化时重新加载页面
	public void onEventMainThread(Refresh event) {
		couponid = event.couponid;
		String finalUrl = url + "&couponid=" + couponid;
		initWebView(finalUrl);
	}


	private void initWebView(String url) {
		isProgress = true;// 当couponid改变的时候url也会改变，此时需要重新加载，并判断是否加载完
		mWebView.loadUrl(url);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		userid = SharedPreferenceUtil.getStringFromSharedPreference(
				mActivity, "userid", "");
		ck = SharedPreferenceUtil
				.getStringFromSharedPreference(mActivity, "ck", "");
		// 判断页面的加载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The isProgress flag limits the script call to the first time progress reaches
				// 100 after each coupon reload.
				if (newProgress == 100 && isProgress) {
					isProgress = false;
					mWebView.loadUrl("javascript:w_showUserInfo('"
							+ userid + "&" + ck
							+ "')");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(PaySuccessEvent event) {
		Log.e("devB", "PaySuccessEvent");
		finish();

	}
}
