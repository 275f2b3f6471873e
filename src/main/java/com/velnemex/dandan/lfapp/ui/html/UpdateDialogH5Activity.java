/*
 * Upgrade dialog screen that sets up its title and loads a fixed web page, reading nothing from
 * the launching intent.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 升级对话框
 */
public class UpdateDialogH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/chartered_plane_pop.html");
    }
}
