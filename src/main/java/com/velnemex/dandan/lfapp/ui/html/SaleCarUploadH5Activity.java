/*
 * Car sale upload screen: it sets up the title and loads one fixed web page, with no intent data
 * and no event subscriptions.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 出售车辆 上传
 */
public class SaleCarUploadH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 显示返回按钮
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/chartered_plane_pop.html");
    }
}
