/*
 * The "more" web page, which closes itself when a MoreFinishEvent is posted, for example by
 * ExitLoginActivity on logout. It registers with the default EventBus after loading more.html and
 * unregisters in onDestroy.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.bean.Event.MoreFinishEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 *
 * 更多界面
 */
public class MoreH5Activity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        mWebView.loadUrl("https://app.h5host.example/more.html");
        EventBus.getDefault().register(this);
    }

    /**
     * Called on the UI thread for each MoreFinishEvent. The event's contents are ignored.
     */
    public void onEventMainThread(MoreFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
