/*
 * The my-vehicles web page, which adds an add-car button and closes itself when a ZhengYiYueEvent
 * is posted. onCreate registers with the default EventBus, shows the button and loads myCar.html.
 * onDestroy unregisters.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.ZhengYiYueEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 *
 * 我的车辆页面
 */
public class MyCarH5Activity extends BaseActivity {

    /**
     * Add-car image button, looked up from the inherited content view in onCreate.
     */
    private ImageView rightBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        EventBus.getDefault().register(this);
        initBackTitle("title", true);
        // The cast assumes the content view contains an ImageView with id iv_add_car. Without one,
        // findViewById returns null and the next line throws.
        rightBtn = (ImageView) findViewById(R.id.iv_add_car);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Each tap starts a new AddCarH5Activity on top of this one.
                intent.setClass(mContext, AddCarH5Activity.class);
                startActivity(intent);
            }
        });
        mWebView.loadUrl("https://app.h5host.example/myCar.html");
    }

    /**
     * Logs under the "pcw" tag, then finishes. The event's contents are ignored.
     */
    public void onEventMainThread(ZhengYiYueEvent event){
        Log.e("pcw", "我的车辆");
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
