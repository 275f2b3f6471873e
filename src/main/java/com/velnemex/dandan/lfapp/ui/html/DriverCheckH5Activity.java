/*
 * Driver-review web page that closes itself when a ZhengYiYueEvent is posted. It registers with
 * the default EventBus in onCreate, finishes in its main-thread handler, and unregisters in
 * onDestroy.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.bean.Event.ZhengYiYueEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 *
 * 司机审核页面
 */
public class DriverCheckH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        EventBus.getDefault().register(this);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.h5host.example/driverCheck.html");
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the UI thread for
     * each ZhengYiYueEvent.
     */
    public void onEventMainThread(ZhengYiYueEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding and calling this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
