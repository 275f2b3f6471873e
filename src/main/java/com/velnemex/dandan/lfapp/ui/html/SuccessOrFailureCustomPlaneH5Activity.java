/*
 * Forwards the query parameters from the launching URI unchanged to the custom-plane result page.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 定制专机结果页面
 */
public class SuccessOrFailureCustomPlaneH5Activity extends BaseActivity {
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 显示返回按钮
        initBackTitle("title", true);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String substr = uri.toString();
        // 取第二个"?"之后的参数
        query = substr.substring(substr.indexOf("?") + 1);
        // With only one '?', indexOf returns -1 and substring(0) keeps the text whole, so "x?a=1"
        // still yields "a=1"; "x?u?a=1" gives "a=1" too.
        query = query.substring(query.indexOf("?") + 1);
        mWebView.loadUrl("https://app.portal.example/din_success.html?" + query);
    }
}
