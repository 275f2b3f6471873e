/*
 * Opens the payment failure page and passes it the payment type and order id, both found by
 * substring search in the launching intent's data URI.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 * 支付失败的webActivity
 */
public class PayFailureActivity extends BaseActivity {
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 显示返回按钮
        initBackTitle("title", true);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String substr = uri.toString();
        int payIndex;
        int orderidStart;
        String payType = null;
        String text = null;
        // Only "alipay" or "wxpay" is recognised, with "alipay" checked first. If neither appears
        // anywhere in the URI, payType stays null and the page receives the text "null".
        if (substr.contains("alipay") ) {
            payIndex = substr.indexOf("alipay");
            payType = substr.substring(payIndex, payIndex + "alipay".length());
        }
       else if (substr.contains("wxpay") ) {
            payIndex = substr.indexOf("wxpay");
            payType = substr.substring(payIndex, payIndex + "wxpay".length());
        }

        if (substr.contains("orderid") ) {
            orderidStart = substr.indexOf("orderid");
            text = substr.substring(orderidStart);
            // Splitting on '=' or '&' leaves the value at index 1, so "orderid=88&x=1" gives "88";
            // with no orderid, the field stays null.
            orderid = text.split("[=&]")[1];

        }

        mWebView.loadUrl("https://app.portal.example/pay-fail.html?pay="
                + payType + "&orderid=" + orderid);
    }
}
