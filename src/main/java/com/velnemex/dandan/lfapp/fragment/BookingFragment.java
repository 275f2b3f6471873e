/*
 * Shows the booking page in a WebView built in code, with city, scene, scene type and brand passed
 * as query parameters. The city is read from shared preferences each time the view is created.
 * Rent scene and rent brand events rebuild the WebView with one of those filters set and the other
 * set to zero. Stored userid and ck are pushed into the page once per load, non-web links go to
 * the system, and the WebView is kept across view destruction so it can be reattached. onStart can
 * replace the page once with a stored city URL.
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
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.RentBrandEvent;
import com.velnemex.dandan.lfapp.bean.Event.RentSceneEvent;
import com.velnemex.dandan.lfapp.bean.Event.UpdataCarEvent;

import de.greenrobot.event.EventBus;

/**
 * 立即租车fragment
 */
public class BookingFragment extends BaseFragment {

    private WebView webView;
    private View view = null;
    private LinearLayout rootView = null;
    private String cityId;
    private String url;
    /**
     * This initial value is replaced in every onStart from the cityUrl preference, so it only
     * lasts until the first start.
     */
    private String cityUrl = "https://app.la-feng.com/booking.html?cityid=1&sceneid=0&scenetype=0&brandid=0";
    private String sceneUrl;
    private String brandUrl;
    private boolean isProgress = true;
    private String userid;
    private String ck;
    private boolean isSelect;
    private boolean isSelectBook;

    @Override
    protected View initFragment() {
        //1.注册eventbus
        EventBus.getDefault().register(this);
        //2.判断网络
        boolean isNetWork = isNetWorkConnect();
        // Read on every view creation. onStart acts on it once and then clears the field, but not
        // the preference.
        isSelectBook = SharedPreferenceUtil.getBooleanByKey(mActivity, "isSelect", false);
        cityId = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "cityId", "1");
        // With the default cityId "1", every other filter is 0.
        url = "https://app.la-feng.com/booking.html?cityid=" + cityId + "&sceneid=0&scenetype=0&brandid=0";
        // Later view creations reattach the saved WebView and ignore the freshly built url.
        if (view == null) {
            rootView = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            if (isNetWork) {
                initWebView(url);
            } else {
                ImageView imageView = showRequestError();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                float scale = mActivity.getResources().getDisplayMetrics().density;
                int imageWidth = 360;
                int height = 160;
                p.width = (int) (imageWidth * scale + 0.5f);
                p.height = (int) (height * scale + 0.5f);
                rootView.setGravity(Gravity.CENTER);
                rootView.addView(imageView, p);
            }
        } else {
            rootView.removeAllViews();
            rootView.addView(view);
        }
        return rootView;
    }

    /**
     * Car updates and logins both reload the base url with the current cityId. A new WebView is
     * created, so userid and ck are read again.
     */
    public void onEventMainThread(UpdataCarEvent event) {
        //车辆更新时刷新界面
        initWebView(url);
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        //登录成功的时候刷新界面
        initWebView(url);
    }

    public void onEventMainThread(RentSceneEvent event) {
        String rentSceneId = event.rentSceneId;
        String sceneType = event.sceneType;
        // Brand is fixed at 0 here. For cityId "1", scene "3" and type "2", the query becomes
        // cityid=1&sceneid=3&scenetype=2&brandid=0.
        sceneUrl = "https://app.la-feng.com/booking.html?cityid=" + cityId + "&sceneid=" + rentSceneId + "&scenetype=" + sceneType + "&brandid=" + 0;
        initWebView(sceneUrl);
    }

    public void onEventMainThread(RentBrandEvent event) {
        String brand = event.brand;
        // Scene and scene type are zeroed. For cityId "1" and brand "7", the query becomes
        // cityid=1&sceneid=0&scenetype=0&brandid=7.
        brandUrl = "https://app.la-feng.com/booking.html?cityid=" + cityId + "&sceneid=" + 0 + "&scenetype=" + 0 + "&brandid=" + brand;
        initWebView(brandUrl);
    }

    /**
     * 无网络时显示的图片
     */
    private ImageView showRequestError() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.falali));
        return imageView;
    }

    private void initWebView(String url) {
        // Each call replaces rootView's content with a new WebView, and the flag is reset so that
        // WebView gets its own single user-info injection.
        isProgress = true;
        webView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");
        rootView.removeAllViews();
        rootView.addView(webView);
        //回调加载的progress
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // onProgressChanged can report 100 more than once per load, so the flag lets the
                // call run only once. The argument joins userid and ck with '&'.
                if (newProgress == 100 && isProgress) {
                    isProgress = false;
                    //android回调h5
                    webView.loadUrl("javascript:w_showUserInfo('" + userid + "&" + ck + "')");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isControl = false;
                // Web schemes return false and load in place. Other schemes open through
                // ACTION_VIEW and return true, and if no app accepts them the current page is
                // kept.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //没有应用能打开这个链接，留在当前页面
                    }
                    isControl = true;
                }
                return isControl;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销eventbus;
        EventBus.getDefault().unregister(this);
        // Stored for reattachment in the next initFragment. Unregistering pairs with the register
        // call there.
        view = webView;
    }

    /**
     * //判断网络
     */
    public boolean isNetWorkConnect() {
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        cityUrl = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "cityUrl", "");
        // Every occurrence of "home" in the stored URL becomes "booking". onStart runs after
        // onCreateView, so a load here replaces the WebView that initFragment just created.
        cityUrl = cityUrl.replace("home","booking");
        if (isSelectBook) {
            initWebView(cityUrl);
            isSelectBook = false;
        }
    }
}
