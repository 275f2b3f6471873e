/*
 * Shows the service terms page in the base activity's WebView, after setting the inherited view as
 * content and adding the back title bar.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

public class AcceptServiceH5Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		initBackTitle("title", true);
		mWebView.loadUrl("https://t.rentcar.example/saturn/server/app/term.html");
	}

}
