/*
 * Loads the user info page and keeps the activity registered on the default EventBus from onCreate
 * until onDestroy, when it unregisters.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.os.Bundle;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

public class UserInfoH5Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        EventBus.getDefault().register(this);
        mWebView.loadUrl("https://app.portal.example/userInfo.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
