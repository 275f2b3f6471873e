/*
 * Registration failure screen that loads a fixed page, the same one the profile and verification
 * screens use, with no intent data.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 注册失败页面
 */
public class RegisterFailH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/profileDriver.html");
    }
}
