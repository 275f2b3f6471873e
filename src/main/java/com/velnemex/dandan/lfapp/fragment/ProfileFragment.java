/*
 * Shows the profile web page in a WebView and picks the user page or the driver page from the
 * stored "service" value (0 or 1). It shows an error image instead when there is no active
 * network. The stored userid and ck are sent once per WebView through w_showUserInfo after the
 * first full load. Page script calls back through the "AndroidWebView" interface: n_changeService
 * posts to mHandler, which switches url, rebuilds the WebView, posts ChangeServiceEvent and stores
 * the new service. EventBus events supply new credentials, trigger rebuilds or clear the saved
 * view, and a RefenshProfileEvent makes onResume call the page's w_refresh.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.ChangeServiceEvent;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.ProfileCleanEvnet;
import com.velnemex.dandan.lfapp.bean.Event.RefenshProfileEvent;
import com.velnemex.dandan.lfapp.bean.Event.SendSessionEvent;
import com.velnemex.dandan.lfapp.bean.Event.ZhengYiYueEvent;

import de.greenrobot.event.EventBus;

public class ProfileFragment extends BaseFragment {
    public static final int SEND_SESSION = 99;//向Profile发送session
    /**
     * Message code for the w_refresh call; it differs from 0 and 1, which mHandler uses for the
     * service switch.
     */
    private static final int W_REFRENSH = 88;
    /**
     * Holds the WebView saved in onDestroyView for reuse; ProfileCleanEvnet sets it back to null
     * so the next initFragment builds everything again.
     */
    private View view = null;
    private WebView webView;
    private LinearLayout rootView = null;
    private String session;
    private String userid;
    private String ck;
    private boolean isProgress = true;
    private String url;
    /**
     * RefenshProfileEvent sets this to 1. Nothing in this class sets it back to 0, so every later
     * onResume sends the refresh.
     */
    private int isRefrensh = 0;

    @Override
    protected View initFragment() {
        // Registers unconditionally; the matching unregister is in onDestroyView, so each view
        // lifetime registers once.
        EventBus.getDefault().register(this);
        boolean isNetWork = isNetWorkConnect();
        if (view == null) {
            rootView = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            if (isNetWork) {
                int service = SharedPreferenceUtil.getIntValueByKey(mActivity, "service", 0);
                // A stored service other than 0 or 1 leaves url null and the container empty.
                if (service == 0) {
                    url = "https://app.example/profile.html";
                    initWebView(url);
                } else if (service == 1) {
                    url = "https://app.example/profileDriver.html";
                    initWebView(url);
                }
            } else {
                //无网络时也记下页面地址，登录后按它加载
                url = SharedPreferenceUtil.getIntValueByKey(mActivity, "service", 0) == 1
                        ? "https://app.example/profileDriver.html" : "https://app.example/profile.html";
                // The error image replaces the page until a login or ZhengYiYueEvent builds a
                // WebView on the url recorded above.
                ImageView imageView = showRequestError();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                float scale = mActivity.getResources().getDisplayMetrics().density;
                p.width = (int) (360 * scale + 0.5f);
                p.height = (int) (160 * scale + 0.5f);
                rootView.setGravity(Gravity.CENTER);
                rootView.addView(imageView, p);
            }
        } else {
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
        webSettings.setJavaScriptEnabled(true);
        getActivity().getWindow().getAttributes();
        // Exposes JsInterface to page script under the name AndroidWebView, so the page can call
        // AndroidWebView.n_changeService("driver").
        webView.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");
        rootView.removeAllViews();
        rootView.addView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the first 100 seen after initWebView sends the user info, because
                // isProgress is cleared first.
                if (newProgress == 100) {
                    if (isProgress) {
                        isProgress = false;
                        // Joins the two values with "&"; userid "42" and ck "abc" give '42&abc',
                        // and empty preferences give just "&".
                        webView.loadUrl("javascript:w_showUserInfo(\'" + userid + "&" + ck + "\')");
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside the WebView. Any other scheme goes to the
                // system as ACTION_VIEW, and returning true keeps the current page even when no
                // app can open it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
        // Because unregistering happens here, events posted between onDestroyView and the next
        // initFragment are not received.
        view = webView;
        EventBus.getDefault().unregister(this);
    }


    public boolean isNetWorkConnect() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null;
    }

    public void onEventMainThread(ZhengYiYueEvent event) {
        // Builds a new WebView on the current url, which also re-reads userid and ck from
        // preferences.
        initWebView(url);
    }

    public void onEventMainThread(ProfileCleanEvnet event) {
        // Without a saved view, the next initFragment builds a new container and WebView instead
        // of reattaching the old one.
        view = null;
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        initWebView(url);
    }

    /**
     * Uses the event's values instead of preferences and joins them with " & " including spaces,
     * for example '42 & abc'. webView must already exist when this arrives.
     */
    public void onEventMainThread(SendSessionEvent event) {
        userid = event.userid;
        ck = event.ck;
        webView.loadUrl("javascript:w_showUserInfo('" + userid + " & " + ck + "')");
    }

    public void onEventMainThread(RefenshProfileEvent event) {
        // Only stores the new credentials; the page receives them through w_refresh on the next
        // onResume.
        isRefrensh = 1;
        userid = event.userid;
        ck = event.ck;
    }

    /**
     * JavascriptInterface methods run off the UI thread, so n_changeService only posts messages.
     * This Handler runs on the looper of the thread that creates the fragment and does the WebView
     * work there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    url = "https://app.example/profile.html";
                    initWebView(url);
                    // The page is rebuilt first, then listeners are told of the switch, then the
                    // choice is stored so the next initFragment picks the same page.
                    EventBus.getDefault().post(new ChangeServiceEvent(0));
                    SharedPreferenceUtil.putIntValueByKey(mActivity, "service", 0);
                    break;
                case 1:
                    url = "https://app.example/profileDriver.html";
                    initWebView(url);
                    EventBus.getDefault().post(new ChangeServiceEvent(1));
                    SharedPreferenceUtil.putIntValueByKey(mActivity, "service", 1);
                    break;
                case W_REFRENSH:
                    // The check covers an onResume that comes before any WebView was built, for
                    // example after starting offline.
                    if (webView != null) {
                        webView.loadUrl("javascript:w_refresh(\'" + userid + "&" + ck + "\')");
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (isRefrensh == 1) {
            mHandler.sendEmptyMessage(W_REFRENSH);
        }
    }

    private class JsInterface {

        @JavascriptInterface
        public void n_changeService(String service) {
            // Only the exact strings "user" and "driver" switch pages; any other value, including
            // null, is ignored.
            if ("user".equals(service)) {
                mHandler.sendEmptyMessage(0);
            } else if ("driver".equals(service)) {
                mHandler.sendEmptyMessage(1);
            }
        }

    }
}
