/*
 * Shows a web page inside a WebView built in code and links it to native features. initFragment
 * registers for EventBus events and checks the network, then either builds the WebView or shows a
 * fixed error image; if a view was kept from an earlier onDestroyView, it is reattached instead of
 * rebuilt. When a page load reaches 100 percent, the stored userid and ck are pushed into the page
 * once. The page can call n_sendTime through the AndroidWebView bridge, which goes through
 * mHandler to open a date picker, and the confirmed value is sent back through w_showGetCarTime.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.ui.DatePickerPopWindow;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AirPlaneFragment extends BaseFragment {
    private WebView webView;
    /**
     * Holds the WebView saved in onDestroyView. While it is null, initFragment builds its content
     * from scratch. It stays null when the device was offline and no WebView was made, so the next
     * view creation checks the network again.
     */
    private View view = null;
    private LinearLayout rootView = null;
    /**
     * Reset to true by every initWebView, so user info is injected only on the first 100 percent
     * progress report of each new WebView.
     */
    private boolean isProgress = true;
    private String url;
    private String userid;
    private String ck;
    private DatePickerPopWindow popWindow;
    private Context mContext;
    /**
     * This field hides BaseFragment's mHandler, and JsInterface posts to this one. Message 44 is
     * the only one handled, and it opens the date picker on the thread that created the handler,
     * because bridge methods are called off the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 44:
                    showDatePickPopupWindow();
                    break;
            }
        }
    };

    private void showDatePickPopupWindow() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // The picker starts from the current time, formatted as a 14-digit yyyyMMddHHmmss string.
        popWindow = new DatePickerPopWindow(getActivity(), df.format(date));
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        //取消
        popWindow.getContentView().findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });
        //确定日期
        popWindow.getContentView().findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调
                if (popWindow != null && popWindow.isShowing()) {
                    // onFinished runs before the static birthday field is read. That value is then
                    // quoted into a call to the page's w_showGetCarTime.
                    popWindow.scrollListener.onFinished();
                    String dataPickBirthday = DatePickerPopWindow.birthday;
                    webView.loadUrl("javascript:w_showGetCarTime('" + dataPickBirthday + "')");
                    Log.e("WZlogWZCbirthday", dataPickBirthday);
                    popWindow.dismiss();
                }
            }
        });
        //设置背景色
        lp.alpha = 0.5f;//0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        //设置layout在PopupWindow中显示的位置
        popWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景色
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                Log.e("Hello", lp.toString());
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    protected View initFragment() {
        //1.注册eventbus
        EventBus.getDefault().register(this);
        //2.判断网络
        boolean isNetWork = isNetWorkConnect();
        // Only the first view creation builds content. Afterwards the saved WebView is reused with
        // its loaded page and scroll state.
        if (view == null) {
            rootView = new LinearLayout(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            url = "https://app.la-feng.com/new_planeList.html";
            if (isNetWork) {
                initWebView(url);
            } else {
                ImageView imageView = showRequestError();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                float scale = mActivity.getResources().getDisplayMetrics().density;
                int imageWidth = 360;
                int height = 160;
                // Converts dp to pixels with rounding. On a density of 1.5, 360 becomes 540 and
                // 160 becomes 240; on 3.0 they become 1080 and 480.
                p.width = (int) (imageWidth * scale + 0.5f);
                p.height = (int) (height * scale + 0.5f);
                rootView.setGravity(Gravity.CENTER);
                rootView.addView(imageView, p);
            }
        } else {
            // removeAllViews detaches the reused WebView from rootView, the same container that
            // held it before, because addView throws if the child still has a parent.
            rootView.removeAllViews();
            rootView.addView(view);
        }
        return rootView;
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
        // Each call builds a brand new WebView and rereads userid and ck from preferences. A login
        // event therefore reloads the page with fresh values.
        isProgress = true;
        webView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //android与js交互
        webView.addJavascriptInterface(new JsInterface(getContext()), "AndroidWebView");
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");
        rootView.removeAllViews();
        rootView.addView(webView);
        //回调加载的progress
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can report 100 more than once per load, and the flag limits injection
                // to the first. The argument is userid and ck joined by '&', for example "u1&c1".
                if (newProgress == 100 && isProgress) {
                    isProgress = false;
                    webView.loadUrl("javascript:w_showUserInfo('" + userid + "&" + ck + "')");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isControl = false;
                // http and https return false, so the WebView loads them itself. Any other scheme
                // is handed to the system as ACTION_VIEW and returns true, so the WebView never
                // tries to load it. If no app can handle the link, the page stays as it is.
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

    private void hideInput(Context context, View view) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the WebView so the next initFragment can reattach it. Unregistering here pairs
        // with the register call in initFragment, so each view lifetime is registered exactly
        // once.
        view = webView;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus naming convention, so rebuilding the WebView here
     * touches views on the UI thread.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        //登录成功的时候刷新界面
        initWebView(url);
    }

    /**
     * //判断网络
     */
    public boolean isNetWorkConnect() {
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Counts any active network as connected, without checking whether it is currently
        // connected.
        return info != null;
    }

    /**
     * //android与js交互
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void n_sendTime(String timeType) {
            hideInput(mContext,webView);
            // Any other timeType only hides the keyboard.
            if ("0".equals(timeType)) {
                Message msg = Message.obtain();
                msg.what = 44;
                mHandler.sendMessage(msg);
            }
        }
    }
}
