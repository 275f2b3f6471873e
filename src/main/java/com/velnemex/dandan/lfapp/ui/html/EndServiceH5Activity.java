/*
 * Shows the service-finished screen: it sets the inherited view as content, calls
 * initBackTitle("title", true), then loads chartered_plane_pop.html into mWebView.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 *
 * 服务结束页面
 */
public class EndServiceH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.h5host.example/chartered_plane_pop.html");
    }
}
