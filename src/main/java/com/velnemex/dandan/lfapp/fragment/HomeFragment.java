/*
 * Shows a city-specific home web page in a WebView inside a LinearLayout built in code, or a fixed
 * error image when there is no active network. The page URL comes from the stored "cityId"
 * preference. After the first full load, the stored userid and ck are passed to the page through
 * its w_showUserInfo JavaScript function. EventBus drives reloads: a login event builds a new
 * WebView on the current url, and a city selection stores the new URL so the next onStart rebuilds
 * the page. The WebView is kept in view across onDestroyView, so a later initFragment reattaches
 * it instead of loading again.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.CitySelectUrlEvent;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.SelfDriverEvent;

import de.greenrobot.event.EventBus;

public class HomeFragment extends BaseFragment {
    /**
     * Holds the WebView saved in onDestroyView; while it is null, initFragment builds the
     * container and page from scratch.
     */
    private View view = null;
    private WebView webView;
    private LinearLayout rootView = null;
    /**
     * Each CitySelectUrlEvent replaces this value; onStart loads it only when that event also set
     * isSelect.
     */
    private String cityUrl = "https://app.example/home.html?cityid=1";
    private String userid;
    private String ck;
    /**
     * Makes the user info call run once per WebView; initWebView sets it back to true for each new
     * WebView.
     */
    private boolean isProgress = true;
    private boolean isSelect;
    private String url;

    @Override
    protected View initFragment() {
        // initFragment can run again for the same instance, so registering is guarded; the only
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        boolean isNetWork = isNetWorkConnect();
        if (view == null) {
            rootView = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            // With no stored city the default "1" gives a URL ending in cityid=1.
            String cityId = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "cityId", "1");
            url = "https://app.example/home.html?cityid=" + cityId;
            if (isNetWork) {
                initWebView(url);
            } else {
                ImageView imageView = showRequestError();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                float scale = mActivity.getResources().getDisplayMetrics().density;
                // Converts dp to pixels with rounding; at density 2.0 this gives (int)(720.5) =
                // 720 px wide and 320 px high.
                p.width = (int)(360 * scale + 0.5f);
                p.height = (int)(160 * scale + 0.5f);
                rootView.setGravity(Gravity.CENTER);
                rootView.addView(imageView, p);
            }
        } else {
            // The saved WebView still holds its loaded page; removeAllViews first drops whatever
            // child the container had.
            rootView.removeAllViews();
            rootView.addView(view);
        }
        return rootView;
    }

    private ImageView showRequestError() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.falali));
        return imageView;
    }

    private void initWebView(String url) {
        isProgress = true;
        webView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the later javascript: call to w_showUserInfo to run in the
        // page.
        webSettings.setJavaScriptEnabled(true);

        // Empty defaults mean a user with nothing stored sends just "&"; userid "42" and ck "abc"
        // send '42&abc'.
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");
        // Removes the error image or an earlier WebView, so the container only ever holds the
        // newest page.
        rootView.removeAllViews();
        rootView.addView(webView);
        webView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the first 100 seen after initWebView triggers the call, because isProgress
                // is cleared before loading the script.
                if (newProgress == 100) {
                    if(isProgress){
                        isProgress = false;
                        webView.loadUrl("javascript:w_showUserInfo(\'" + userid + "&"+ ck + "\')");
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself. Any other
                // scheme, such as tel:, goes to the system as ACTION_VIEW, and returning true
                // keeps the current page.
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }
                Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //没有应用能打开这个链接，留在当前页面
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the WebView so the next initFragment reattaches it rather than creating and
        // loading a new one.
        view = webView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isNetWorkConnect() {
        // Only checks that an active network exists, not whether it is connected.
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info!=null;
    }

    /**
     * A new WebView is built so the userid and ck written at login are re-read from preferences
     * and sent to the page.
     */
    public void onEventMainThread(LoginSuccessEvent event){
        initWebView(url);
    }

    /**
     * Doesn't reload by itself; it stores the URL and the cityid query value (…?cityid=5 stores
     * "5") and forwards the URL as a SelfDriverEvent. The reload happens in onStart when isSelect
     * is true.
     */
    public void onEventMainThread(CitySelectUrlEvent event){
        cityUrl = event.cityUrl;
        isSelect = event.isSelect;
        url = cityUrl;
        SharedPreferenceUtil.putStringValueByKey(mActivity, "cityUrl", cityUrl);
        SharedPreferenceUtil.putStringValueByKey(mActivity, "cityId", Uri.parse(cityUrl).getQueryParameter("cityid"));
        EventBus.getDefault().post(new SelfDriverEvent(cityUrl));
        SharedPreferenceUtil.putBooleanByKey(mActivity, "isSelect", isSelect);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // isSelect is cleared after the rebuild, so later onStart calls don't reload the page
        // again.
        if(isSelect){
            initWebView(cityUrl);
            isSelect = false;
        }
    }
}
