/*
 * Opens the balance-detail web page in the inherited WebView beneath a back title bar.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

public class BalanceDetailH5Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		initBackTitle("title", true);
		mWebView.loadUrl("https://app.rentcar.example/balanceDetail.html");
	}

}
