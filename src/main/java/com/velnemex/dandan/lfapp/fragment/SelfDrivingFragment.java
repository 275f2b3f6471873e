/*
 * Hosts a WebView showing a rental web page whose query string carries city, scene, scene type and
 * brand id. EventBus events build a new URL and call initWebView, which always creates a new
 * WebView, swaps it into rootView and loads that URL. When the first load of each WebView reaches
 * 100% on the same host as its start URL, it calls the page's w_showUserInfo with the stored
 * userid and ck. The last WebView is kept in view so a recreated fragment view reattaches it
 * instead of reloading, and with no active network an error image is shown instead.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.DriverBrandEvent;
import com.velnemex.dandan.lfapp.bean.Event.DriverSceneEvent;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.SelfDriverEvent;
import com.velnemex.dandan.lfapp.bean.Event.UpdataCarEvent;

import de.greenrobot.event.EventBus;

/**
 * 自驾fragment
 *
 */
public class SelfDrivingFragment extends BaseFragment {

    /**
     * Always the most recently created WebView; each initWebView replaces it.
     */
    private WebView webView;
    /**
     * Set from webView in onPause and onDestroyView; while non-null, initFragment reattaches it
     * instead of loading anew.
     */
    private View view = null;
    private LinearLayout rootView = null;
    private String userid;
    private String ck;
    /**
     * Starts from the "cityId" preference (default "1") and is replaced by the cityid parameter of
     * a SelfDriverEvent URL.
     */
    private String cityId;
    /**
     * Page reloaded by the car-update and login events; rebuilt in initFragment and replaced by
     * SelfDriverEvent.
     */
    private String url;
    private String sceneUrl;
    private String brandUrl;
    private String cityUrl = "https://app.rental.example/rentcar.html?cityid=1&sceneid=0&scenetype=0&brandid=0";
    /**
     * Makes the user-info call run once per WebView: reset to true by initWebView and cleared at
     * the first 100% progress.
     */
    private boolean isProgress = true;


    @Override
    protected View initFragment() {
        // Registered on every initFragment and unregistered in onDestroyView, so each registration
        // is paired with one view lifetime.
        EventBus.getDefault().register(this);
        final boolean isNetWork = isNetWorkConnect();
        cityId = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "cityId", "1");
        // Base URL for the stored city with scene, scene type and brand all set to 0.
        url = "https://app.rental.example/rentcar.html?cityid=" + cityId + "&sceneid=0&scenetype=0&brandid=0";
        if (view == null) {
            rootView = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            if (isNetWork) {
                initWebView(url);
            } else {
                ImageView imageView = showRequestError();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                float density = mActivity.getResources().getDisplayMetrics().density;
                // Converts 360 x 160 dp to pixels, rounding with +0.5; at density 3.0 the image is
                // 1080 x 480 px.
                p.width = (int) (360 * density + 0.5f);
                p.height = (int) (160 * density + 0.5f);
                rootView.setGravity(Gravity.CENTER);
                rootView.addView(imageView, p);
            }
        } else {
            // Reattaches the remembered WebView with its page and history, without checking the
            // network again.
            rootView.removeAllViews();
            rootView.addView(view);
        }
        return rootView;
    }

    /**
     * updata car
     **/
    public void onEventMainThread(UpdataCarEvent updataCarEvent) {
        // Rebuilds the page from url, so userid and ck are read again and passed to the new page.
        initWebView(url);
    }

    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent){
        initWebView(url);
    }

    /**
     * driver scene
     **/

    public void onEventMainThread(DriverSceneEvent driverSceneEvent) {
        final String driverSceneId = driverSceneEvent.driverSceneId;
        final String sceneType = driverSceneEvent.sceneType;
        // A scene selection keeps the current city and resets the brand to 0.
        sceneUrl = "https://app.rental.example/rentcar.html?cityid=" + cityId + "&sceneid=" + driverSceneId + "&scenetype=" + sceneType + "&brandid=0";
        initWebView(sceneUrl);
    }


    /**
     * driver brand
     **/

    public void onEventMainThread(DriverBrandEvent driverBrandEvent) {
        final String brand = driverBrandEvent.brand;
        // A brand selection keeps the current city and resets scene and scene type to 0.
        brandUrl = "https://app.rental.example/rentcar.html?cityid=" + cityId + "&sceneid=0&scenetype=0&brandid=" + brand;
        initWebView(brandUrl);
    }

    private ImageView showRequestError() {
        ImageView imageView = new ImageView(mActivity);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.falali);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    private void initWebView(String url) {
        // Kept final so the progress callback can compare against the URL this WebView started
        // with, even after url fields change.
        final String startUrl = url;
        isProgress = true;
        webView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Read after loadUrl is called but before the progress callback can run, since
        // WebChromeClient callbacks arrive later on the main thread.
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");
        rootView.removeAllViews();
        rootView.addView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the first 100% progress counts; a later page load in the same WebView does
                // not repeat the call.
                if (newProgress == 100 && isProgress) {
                    isProgress = false;
                    // If the first finished page is on another host, e.g. after a redirect, the
                    // user info is not sent, and because isProgress is already false it is never
                    // sent for this WebView.
                    if (isSameHost(view.getUrl(), startUrl)) {
                        // userid and ck are joined with "&" into one single-quoted string
                        // argument.
                        webView.loadUrl("javascript:w_showUserInfo('" + userid + "&" + ck + "')");
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links return false so the WebView loads them itself; any other
                // scheme returns true and is handed to other apps as an ACTION_VIEW intent.
                boolean result = false;
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    result = false;
                } else {
                    result = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //没有应用能打开这个链接，留在当前页面
                    }
                }
                return result;
            }
        });
    }

    /**
     * Compares hosts case-insensitively, so "APP.rental.example" matches "app.rental.example"; a
     * null URL or a URL with no host returns false.
     */
    private static boolean isSameHost(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the WebView alive across view recreation so initFragment can reattach it.
        view = webView;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断网络是否可以连接
     **/
    public boolean isNetWorkConnect() {
        // Returns true whenever an active NetworkInfo exists, without asking whether it is
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Defaults to "" and has every occurrence of "home" changed to "rentcar".
        cityUrl = SharedPreferenceUtil.getStringFromSharedPreference(mActivity,"cityUrl","");
        cityUrl = cityUrl.replace("home","rentcar");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also saved on pause, so the view is remembered even if onDestroyView has not run yet.
        view = webView;
    }

    /**
     * showCityUrl
     **/
    public void onEventMainThread(SelfDriverEvent selfDriverEvent) {
        // The event carries a full page URL; after the "home" to "rentcar" swap its cityid
        // parameter becomes cityId, so later scene and brand URLs use the same city, and url is
        // updated so update and login events reload this page.
        cityUrl = selfDriverEvent.city;
        cityUrl = cityUrl.replace("home","rentcar");
        cityId = Uri.parse(cityUrl).getQueryParameter("cityid");
        url = cityUrl;
        initWebView(cityUrl);
    }
}
