/*
 * Shows an order confirmation web page for the order id in the launching intent's data URI, and
 * reloads it with a coupon id whenever a Refresh event arrives. After a coupon reload, a progress
 * callback pushes the stored userid and ck into the page once, through a JavaScript call. The
 * activity is an EventBus subscriber from onCreate to onDestroy and finishes when a
 * PaySuccessEvent is posted, for example by PaySuccessActivity.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.bean.Event.PaySuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.Refresh;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 订单确认Activity
 */
public class OrderNotarizeH5Activity extends BaseActivity {

    private String couponid;
    /**
     * Base page address holding only the orderid query, kept so each coupon reload can add its own
     * couponid parameter.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 显示返回按钮
        initBackTitle("title", true);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String substr = uri.toString();
        Log.e("webappOrderNotarize", uri + "");
        int orderidIndex = substr.indexOf("orderid");
        // Skips "orderid" plus one separator character, so data ending in "?orderid=123" yields
        // "123"; any later parameters stay attached, and the URI must contain "orderid".
        String orderid = substr.substring(orderidIndex + ("orderid").length() + 1);
        Log.e("webappOrderNotarize11", orderid + "");
        url = "https://app.portal.example/selforderconfirm.html?orderid=" + orderid;
        // The first load uses couponid 0 and goes straight to the WebView, so the user-info push
        // set up in initWebView does not run for it.
        mWebView.loadUrl(url + "&couponid=0");
    }

    /**
     * One-shot guard, because onProgressChanged can report 100 more than once; initWebView resets
     * it so each reload sends user info exactly once.
     */
    private boolean isProgress = true;

    private void initWebView(String urlWeb) {
        isProgress = true;
        mWebView.loadUrl(urlWeb);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 页面加载完成后只传一次用户信息
                if (newProgress == 100 && isProgress) {
                    isProgress = false;
                    // Sends userid and ck as a single quoted string joined by '&' to the page's
                    // w_showUserInfo function.
                    mWebView.loadUrl("javascript:w_showUserInfo('" + userid + "&" + ck + "')");
                }
            }
        });
    }

    /**
     * 选择优惠券时
     */
    public void onEventMainThread(Refresh event) {
        couponid = event.couponid;
        // Built from the saved url each time, so repeated coupon choices replace the couponid
        // instead of stacking it.
        String url2 = url + "&couponid=" + couponid;
        initWebView(url2);
    }

    /**
     * 支付成功的通知
     */
    public void onEventMainThread(PaySuccessEvent event) {
        Log.e("devlog", "PaySuccessEvent");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);

    }

}
