/*
 * Real-name verification screen that loads the same fixed driver profile page as
 * ProfileDriverH5Activity under an initBackTitle title bar.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 *  实名认证
 */
public class RealRenZhengH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/profileDriver.html");
    }
}
