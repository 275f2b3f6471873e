/*
 * Shows the private-car carpool list: it sets the inherited view as content, calls
 * initBackTitle("title", true), then loads new_planeList.html into mWebView.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 *
 * 专车拼车列表页面
 */
public class CustomSpellPlaneH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.h5host.example/new_planeList.html");
    }
}
