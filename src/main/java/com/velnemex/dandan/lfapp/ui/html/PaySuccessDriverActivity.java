/*
 * Self-drive version of the payment success screen: it posts PaySuccessEvent on creation so
 * subscribed order screens close, then loads the self-drive success page.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.bean.Event.PaySuccessEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 自驾支付成功页面
 */
public class PaySuccessDriverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        EventBus.getDefault().post(new PaySuccessEvent());
        // 显示返回按钮
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.portal.example/self-success.html");
    }
}
