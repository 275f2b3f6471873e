/*
 * Shows a self-drive order detail page. Its parameters come either from a stored push flag with a
 * carId, or from the query of the launching URI. The activity is subscribed to EventBus between
 * onCreate and onDestroy, and it finishes on a SendSessionEvent or a PaySuccessEvent.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.bean.Event.PaySuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.SendSessionEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 自驾车订单详情
 */
public class TimeAdressH5Activity extends BaseActivity {
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        initBackTitle("title", true);
        EventBus.getDefault().register(this);
        boolean isPush = SharedPreferenceUtil.getBooleanByKey(mContext, "isPush", false);

        if (isPush) {
            // Clears the flag before loading so the push route is taken only once; later launches
            // parse the intent URI instead.
            SharedPreferenceUtil.putBooleanByKey(mContext, "isPush", false);
            String carId = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "carId", "1");
            // The carId, which defaults to "1", is appended directly after '?' with no parameter
            // name.
            mWebView.loadUrl("https://app.portal.example/selforderinform.html?" + carId);
        } else {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            String substr = uri.toString();
            Log.e("webappBookingDetail", uri + "");
            // 取第二个"?"之后的参数
            query = substr.substring(substr.indexOf("?") + 1);
            // If the URI has a single '?', indexOf returns -1 here and substring(0) keeps the
            // whole query, so "x?id=5" still yields "id=5".
            query = query.substring(query.indexOf("?") + 1);
            Log.e("webappBookingsub", query);
            mWebView.loadUrl("https://app.portal.example/selforderinform.html?" + query);
        }
    }

    public void onEventMainThread(SendSessionEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 支付成功
     */
    public void onEventMainThread(PaySuccessEvent event) {
        Log.e("devlog", "PaySuccessEvent");
        finish();
    }
}
