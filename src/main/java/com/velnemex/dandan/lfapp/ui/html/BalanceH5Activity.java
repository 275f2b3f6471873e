/*
 * Shows the balance web page and reloads it after a payment. Once loading reaches 100 percent, it
 * pushes the stored userid and ck into the page through w_showUserInfo. Every PayEvent arms a
 * reload: for alipay it reloads at once, and for other pay types the static payReload flag defers
 * the reload to the next onResume. The isProgress flag makes the script call happen once per
 * reload.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.bean.Event.PayEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

public class BalanceH5Activity extends BaseActivity {

	/**
	 * The field is static, so the pending-reload flag is shared by every instance and outlives any
	 * single one within the process.
	 */
	private static boolean payReload = false;
	private TextView rightBtn;
	private boolean isProgress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(view);
		initBackTitle("title", true);
		mWebView.loadUrl("https://app.rentcar.example/balance.html");
	}

	public void onEventMainThread(PayEvent event) {
		isProgress = true;
		payReload = true;
		// The alipay path clears the flag so that onResume will not reload a second time after
		// this immediate reload.
		if ("alipay".equals(event.payType)) {
			payReload = false;
			mWebView.reload();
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
					if (newProgress == 100 && isProgress) {
						isProgress = false;
						mWebView.loadUrl("javascript:w_showUserInfo('"
								+ userid + "&" + ck
								+ "')");
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For other pay types the reload waits until the activity is back in front.
		if (payReload) {
			payReload = false;
			mWebView.reload();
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
					if (newProgress == 100 && isProgress) {
						isProgress = false;
						mWebView.loadUrl("javascript:w_showUserInfo('"
								+ userid + "&" + ck
								+ "')");
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
