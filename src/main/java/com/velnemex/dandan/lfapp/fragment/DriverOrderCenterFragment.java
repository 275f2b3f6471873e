/*
 * Shows the driver order center as a web page inside the fragment, or an error image when no
 * active network is found. The first build creates a LinearLayout root and either loads the page
 * in a new WebView or adds the image. onDestroyView stores the WebView in view, so a later
 * initFragment puts that same WebView back into the root instead of loading again. Once the page
 * reports full progress, the stored user id and ck value are handed to the page's showInfoFromJava
 * function.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;

/**
 * 司机订单中心
 */
public class DriverOrderCenterFragment extends BaseFragment {

    /**
     * Null until a view destroy has stored the WebView; while null, initFragment takes the
     * first-build path.
     */
    private View view = null;
    private LinearLayout rootView = null;

    private WebView webView;//订单中心
    private String session;
    private String url = "https://app.example/orderCenter.html";


    @Override protected View initFragment() {
        //先判断有无网络
        boolean isNetWorkConnect = isNetWorkConnect();
        if(view==null){
            rootView = new LinearLayout(mActivity);
            ViewGroup.LayoutParams paramsTWo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(paramsTWo);

           if(isNetWorkConnect){
               initWebView(url);
           }else{
               ImageView imageView = showRequestError();
               rootView.addView(imageView);
           }
        }else{
           // Clearing first keeps the reused WebView as the root's only child.
           rootView.removeAllViews();
            rootView.addView(view);
        }
        return rootView;
    }

    private ImageView showRequestError() {
        ImageView imageView = new ImageView(mActivity);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.falali);
        imageView.setImageBitmap(bmp);
        return imageView;
    }

    private void initWebView(String url) {
        /**
         * 使用内嵌的webView
         */
        webView = new WebView(mActivity);
        ViewGroup.LayoutParams WebViewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(WebViewparams);
        webView.loadUrl(url);
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Built as userid, an ampersand, then ck, each read from shared preferences with an empty
        // default; for example "42&abc".
        session = SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "userid", "") + "&" + SharedPreferenceUtil.getStringFromSharedPreference(mActivity, "ck", "");

        rootView.removeAllViews();
        rootView.addView(webView);
        //WebChromeClient是辅助WebView帮助它来解析Javascript、JS脚本、网站图标认证、网页进度条等
        webView.setWebChromeClient(new WebChromeClient(){
            @Override //是用来获知网页的加载进度
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 marks the page as loaded, so the script function it defines can be
                // called with the session string.
                if(newProgress==100){
                    //当数据加载完成后
                    webView.loadUrl("javascript:showInfoFromJava('" + session + "')");
                }
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Keeps the WebView across view destruction so the next initFragment reattaches it. When
        // the network was missing, webView is null and the next build starts fresh.
        view = webView;
    }

    /**
     * 检查网络是否连接
     */
    public boolean isNetWorkConnect() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns true whenever an active network entry exists, without checking its connection
        // state.
        if (info != null) {
            return true;
        }else{
            return false;
        }
    }

}
