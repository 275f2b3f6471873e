/*
 * Shows the recharge-failed web page by setting the inherited view as content and loading
 * chargeFail.html into mWebView, without calling initBackTitle.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 充值失败界面
 */
public class ChargeFailure extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        mWebView.loadUrl("https://app.h5host.example/chargeFail.html");
    }
}
