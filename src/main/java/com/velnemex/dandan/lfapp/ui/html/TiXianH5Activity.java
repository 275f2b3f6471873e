/*
 * Withdrawal screen that sets up its title and loads a fixed withdrawal page, with no parameters
 * and no event handling.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 提现Activity
 */
public class TiXianH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 显示返回按钮
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/tixian.html");
    }
}
