/*
 * Opens the voucher-choice web page for one order, taking the order id from the data URI of the
 * intent that launched it.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

/**
 *  订单选择抵扣券页面
 */
public class ChooseTicketH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        Intent intent = getIntent();
        String link = intent.getData().toString();//安链接传过来的数据的处理
        // Keeps everything after "orderid" plus one separator character. For example,
        // ...?orderid=42 gives 42. The launching intent must carry a data URI, or getData()
        // returns null and toString throws. If "orderid" is absent, indexOf gives -1 and the text
        // from index 7 is used.
        String orderid = link.substring(link.indexOf("orderid") + "orderid".length() + 1);
        mWebView.loadUrl("https://app.h5host.example/chooseTicket.html?orderid=" + orderid);
    }
}
