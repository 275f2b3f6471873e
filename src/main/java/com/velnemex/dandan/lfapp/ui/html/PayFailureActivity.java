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
        int allpay;
        int orderid_end;
        String out_trade_no = null;
        String text = null;
        if (substr.contains("alipay") ) {
            allpay = substr.indexOf("alipay");
            out_trade_no = substr.substring(allpay, allpay + "alipay".length());
        }
       else if (substr.contains("wxpay") ) {
            allpay = substr.indexOf("wxpay");
            out_trade_no = substr.substring(allpay, allpay + "wxpay".length());
        }

        if (substr.contains("orderid") ) {
            orderid_end = substr.indexOf("orderid");
            text = substr.substring(orderid_end);
            orderid = text.split("[=&]")[1];

        }

        mWebView.loadUrl("https://app.portal.example/pay-fail.html?pay="
                + out_trade_no + "&orderid=" + orderid);
    }
}
