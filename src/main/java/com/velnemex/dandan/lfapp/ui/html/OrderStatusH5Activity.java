/*
 * Order detail screen that sets up its title with initBackTitle and loads one fixed web page,
 * reading nothing from the launching intent.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 订单详情Activity
 */
public class OrderStatusH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/chartered_plane_pop.html");
    }
}
