/*
 * Shows the order-centre web page: it sets the inherited view as content, calls
 * initBackTitle("title", true), then loads orderCenter.html into mWebView.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 *
 * 订单中心界面
 */
public class OrderCenterH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.h5host.example/orderCenter.html");
    }
}
