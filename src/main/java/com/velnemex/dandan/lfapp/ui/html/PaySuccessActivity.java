/*
 * Posts a PaySuccessEvent as soon as it is created, which makes subscribed order screens such as
 * OrderNotarizeH5Activity and TimeAdressH5Activity finish, then shows the payment success page.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.bean.Event.PaySuccessEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 支付成功的webActivity
 */
public class PaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        EventBus.getDefault().post(new PaySuccessEvent());
        // 显示返回按钮
        initBackTitle("title", true);

        mWebView.loadUrl("https://app.portal.example/pay-success.html");
    }
}
