/*
 * Hosts an H5 page in a WebView and bridges it to native features. The page calls methods on the
 * object registered as "AndroidWebView", and the activity answers by running `javascript:w_...`
 * functions in the page. Payments fetch a signed order from the server, then run the Alipay
 * PayTask on a worker thread or send a WeChat PayReq; both results come back through mHandler on
 * the main thread. Photo capture or picking ends in onActivityResult, which stores a bitmap and
 * posts a StartUploadFileEvent that drives the upload and the result callback. The order id,
 * amount and pay type are static, so every instance shares them, and the last pay request wins.
 */
package com.velnemex.dandan.lfapp.ui.baseactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.dorravik.common.ui.annotation.utils.DialogProgressUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.velnemex.dandan.lfapp.InteractionMethodPackaging.UploadPhotoPackaging;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.PayEvent;
import com.velnemex.dandan.lfapp.bean.Event.RefenshProfileEvent;
import com.velnemex.dandan.lfapp.bean.Event.Refresh;
import com.velnemex.dandan.lfapp.bean.Event.StartUploadFileEvent;
import com.velnemex.dandan.lfapp.bean.Event.WxPayStatusEvent;
import com.velnemex.dandan.lfapp.bean.Event.ZhengYiYueEvent;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.alipay.AliPayBean;
import com.velnemex.dandan.lfapp.bean.alipay.PayResult;
import com.velnemex.dandan.lfapp.bean.alipay.WxPayBean;
import com.velnemex.dandan.lfapp.config.VelneMexConfig;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.OKhttpMain;
import com.velnemex.dandan.lfapp.ui.DatePickerPopWindow;
import com.velnemex.dandan.lfapp.ui.H5Bean.UploadBean;
import com.velnemex.dandan.lfapp.widget.SystemBarTintManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class BaseActivity extends FragmentActivity {

    /**
     * Set by n_sendPayInfo or n_sendBalanceStatus and read later by the server calls and mHandler.
     * Being static, they hold whichever instance wrote last.
     */
    private static String balance;
    private static String orderId;
    private static String payType;
    /**
     * Message codes handled by mHandler's switch. The values only need to be distinct from each
     * other.
     */
    private static final int WX_PAY_SUCCESS = 4;
    private static final int WX_PAY_FAIL = 5;
    private static final int SEND_SESSION = 3;
    private static final int SDK_PAY_FLAG = 1;
    private static final int GETCARTIME = 999;
    private static final int ALSOCARTIME = 998;
    private static final int AUSE_REMAIN = 8;
    private static final int UPLOAD_FILE = 2;
    public Activity mActivity;
    protected Context mContext;
    protected TextView title_tv;
    protected WebView mWebView;
    protected View view;
    protected View leftTitleBtn;
    /**
     * Set to true by n_collectCar from the page. Because it is static, the flag set by any
     * instance is seen by all instances and subclasses.
     */
    protected static boolean isReload = false;
    /**
     * First field of the n_uploadPhoto argument. It goes into the stored file name and the upload
     * result string, so a second request before the first result overwrites it.
     */
    private String photoIndex;
    /**
     * Non-null means a stored photo is waiting to upload. onEventMainThread(StartUploadFileEvent)
     * reads it and resets it to null.
     */
    private String filePath;
    private String fileName;
    public String userid,ck;
    private String passwd;
    private IWXAPI api;
    private DatePickerPopWindow popWindow;
    /**
     * Makes sure the user info is pushed into the page only after the first full load, not on
     * every later load.
     */
    private boolean isFirstLoad = true;
    /**
     * Set just before a PayReq is sent and cleared when the status event is consumed. It is per
     * instance, so other open instances ignore the event.
     */
    private boolean wxPayAsked;

    /**
     * Reports the static orderId and the given type to the server under "auseremain"/"useremain".
     * Success only calls super and nothing reaches the page.
     */
    private void startAusereMainHttp( String type){
        OKhttpMain.getInstance().auseremain("auseremain", "useremain", orderId, type, mContext, new GetDataListener<Object>() {
            @Override
            public void onSuccess(String msg, Object bean) {
                super.onSuccess(msg, bean);
            }
        }, Object.class);
    }

    public void onEventMainThread(WxPayStatusEvent event) {
        // every open web screen hears the answer; only the one whose page asked acts on it, once
        if (!wxPayAsked) {
            return;
        }
        wxPayAsked = false;
        String status = event.status;
        // Only status "0" counts as success; any other value goes to the failure branch. Both go
        // through mHandler so they share the same page callbacks as the zero-amount path.
        if ("0".equals(status)) {
            mHandler.sendEmptyMessage(WX_PAY_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(WX_PAY_FAIL);
        }
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        // isFirstLoad is already false, so onProgressChanged does not push w_showUserInfo again
        // after this reload. The page has to call n_sendSession to get the new userid and ck.
        mWebView.reload();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        setActivity(this);
        // Inflated without a parent. title_tv and mWebView come from this tree, not from the
        // activity's content view.
        view = View.inflate(mContext, R.layout.activity_common_webview_h5, null);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        mWebView = (WebView) view.findViewById(R.id.webview);
        // Read once here for the first w_showUserInfo push and for RefenshProfileEvent.
        // n_sendSession re-reads the preferences instead of using these fields.
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "ck", "");
        //1. WebView的设置
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // "AndroidWebView" is the global name the page's JavaScript uses. Only methods annotated
        // @JavascriptInterface are callable, and they run on a WebView worker thread rather than
        // the main thread.
        mWebView.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        //注册微信API
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        api.registerApp("WX_APP_ID");
        //2. 处理各种通知
        //加载网页
        mWebView.setWebViewClient(new WebViewClient() {

            //返回true表示由应用自己处理该链接，不交给WebView加载

            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果字符窜没有“http”,让它加跳转网页;
                boolean process = false;
                // Any scheme other than http or https (for example tel:) goes to the system as
                // ACTION_VIEW, and returning true stops the WebView from loading it. http and
                // https return false, so the WebView loads them itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link: the page stays as it is
                    }
                    process = true;
                }
                return process;
            }

        });

        //接信信息
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress can reach 100 on several loads; the flag limits the push to the first.
                // With userid "u1" and ck "abc" this runs w_showUserInfo('u1&abc').
                if (progress == 100 && isFirstLoad) {
                    isFirstLoad = false;
                    //加载完首页之后在这里上传原生
                    mWebView.loadUrl("javascript:w_showUserInfo('" + userid+"&"+ck + "')");
                }
            }


            //获取页面标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Mirrors the page's title. n_updateTitle can replace it later.
                title_tv.setText(title);
            }
        });
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 初始化沉浸式状态栏
     *
     * @param activity
     */

    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.black);
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void startActivity(Intent aIntent) {
        super.startActivity(aIntent);
    }

    /**
     * Looks the views up in the activity's content view. The layout set by the caller must contain
     * title_tv, right_views and btn_left_close, otherwise findViewById returns null and the calls
     * that follow throw.
     */
    protected void initBackTitle(String aTitle, boolean isGoneRightBtn) {
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText(aTitle);
        //设置右边的按钮出现和消失

        View rightBtn = findViewById(R.id.right_views);
        if (isGoneRightBtn) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }
        leftTitleBtn = findViewById(R.id.btn_left_close);
        leftTitleBtn.setBackgroundResource(R.drawable.common_title_back_white);
        leftTitleBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * The one-argument form always hides the right button.
     */
    protected void initBackTitle(String aTitle) {
        initBackTitle(aTitle, true);
    }


    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showProgress(String message) {
        DialogProgressUtil.getInstance(mContext).showProgress(message);
    }

    /**
     * Delegates to the DialogProgressUtil instance for this context and returns its boolean. The
     * checkNet flag is passed through unchanged.
     */
    public boolean showProgress(String message, boolean checkNet) {
        return DialogProgressUtil.getInstance(mContext).showProgress(message, checkNet);
    }


    public void dismissProgress() {
        DialogProgressUtil.getInstance(mContext).dismissProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers only once `view` is attached, and the isRegistered check stops a second
        // registration each time the activity returns to the foreground. Unregistering happens
        // only in onDestroy, so stopped instances in the back stack keep receiving events. That is
        // why the WeChat status and upload handlers guard on wxPayAsked and filePath.
        if (view.getParent() != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush and MobclickAgent resume calls, paired with the pause calls in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the soft keyboard hidden when the window regains focus later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // Dismisses the progress dialog before the activity goes away, so it does not outlive its
        // window.
        dismissProgress();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void showHttpResultMsg(SuperHttpBean superHttpBean) {

        // A null result is ignored; otherwise the server's message is shown as a toast.
        if (superHttpBean != null) {
            JDToast.showText(this, superHttpBean.getMsg());
        }
    }

    protected void showKefuDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("拨打客服电话\n" + VelneMexConfig.getServerPhone());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + VelneMexConfig.getServerPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.createConfirm().show();
    }

    /**
     * 隐藏输入法键盘
     *
     * @param aContext
     * @param selfView
     */
    private void hideInput(Context aContext, View selfView) {
        // Uses the given view's window token, so the view must be attached for the keyboard to be
        // hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) aContext.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(selfView.getWindowToken(), 0);
    }


    /**
     * Opens the return-time picker, which starts from the current time as a 14-digit
     * yyyyMMddHHmmss string. tv2 only closes the popup, and tv4 sends the chosen value to
     * w_showAlsoCarTime.
     */
    public void showDateAlsoPopupWindow() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        popWindow = new DatePickerPopWindow(mContext, df.format(date));
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        popWindow.getContentView().findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });

        popWindow.getContentView().findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) {
                    // scrollListener.onFinished runs before birthday is read, so the value sent is
                    // whatever the picker holds after that call.
                    popWindow.scrollListener.onFinished();
                    String dataAlsoBirthday = popWindow.birthday;
                    mWebView.loadUrl("javascript:w_showAlsoCarTime('" + dataAlsoBirthday + "')"); //H5
                    Log.e("dataAlsoBirthday", dataAlsoBirthday);
                    popWindow.dismiss();
                }
            }
        });
        // Dims the window to half opacity while the popup shows. Every way of closing it ends in
        // dismiss, and the dismiss listener restores alpha 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Anchored to the WebView and shown at the bottom of the screen.
        popWindow.showAtLocation((View) findViewById(R.id.webview), Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                Log.e("Hello", lp.toString());
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Same as showDateAlsoPopupWindow, but built with the application context. The confirm button
     * sends the value to w_showGetCarTime instead.
     */
    public void showDatePickPopupWindow() {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        popWindow = new DatePickerPopWindow(getApplicationContext(), df.format(date));
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        popWindow.getContentView().findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }
        });

        popWindow.getContentView().findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.scrollListener.onFinished();
                    String dataPickBirthday = popWindow.birthday;
                    mWebView.loadUrl("javascript:w_showGetCarTime('" + dataPickBirthday + "')"); //H5
                    Log.e("WZlogWZCbirthday", dataPickBirthday);
                    popWindow.dismiss();
                }
            }
        });
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindow.showAtLocation((View) findViewById(R.id.webview), Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                Log.e("Hello", lp.toString());
                getWindow().setAttributes(lp);
            }
        });
    }

    //添加JS接口的
    protected class JsInterface implements JsNativeInterface{

        @JavascriptInterface
        @Override
        public void n_sendPayInfo(String o) {

            Log.e("pcw", "payType : " + o);

            // The argument is "type&orderId&amount". For example, "alipay&123&9.90" sets orderId
            // "123", balance "9.90" and payType "0", while "wxpay&..." sets payType "1". Any other
            // first token does nothing.
            String[] str = o.split("&");
            if (str[0].equals("alipay")) {
                orderId = str[1];
                balance = str[2];
                payType = "0";
                startAlipayHttp();  //获取阿里的http
            } else if (str[0].equals("wxpay")) {
                orderId = str[1];
                balance = str[2];
                payType = "1";
                startWxPayHttp();
            }

        }
        //添加JS接口的
        @JavascriptInterface
        public void  n_sendBalanceStatus(String orderidBalance){
            // Pays the order with amount "0" through the Alipay sign request. A server result of
            // "success" then takes the AUSE_REMAIN path in mHandler.
            orderId = orderidBalance;
            balance ="0";
            payType = "0";
            startAlipayHttp();
        }

        @Override
        @JavascriptInterface
        public void n_uploadPhoto(String i_t) {
            // The argument is "index&mode". With "paizhao" the camera opens under request code 99;
            // with "choose" the picker opens under 98. Both codes match onActivityResult. For
            // example, "2&choose" sets photoIndex "2".
            String[] index_uploadtypes = i_t.split("&");
            photoIndex = index_uploadtypes[0];
            Intent intent = new Intent();
            if("paizhao"  .equals(index_uploadtypes[1])){
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); //拍照
                startActivityForResult(intent, 99);  //进行了一次活动的跳转
            }else if("choose"  .equals(index_uploadtypes[1])){
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Below API 19 the older GET_CONTENT picker is used; from 19 on, OPEN_DOCUMENT is
                // used.
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                startActivityForResult(intent, 98);
            }


        }

        //添加JS接口的的原生接受的H5提示的预约上传时间
        @Override
        @JavascriptInterface
        public void n_sendTime(String aTime) {
            hideInput(mContext, mWebView);
            // "0" opens the pick-up time picker and "1" the return time picker; other values are
            // ignored. The popups are opened through mHandler because they must be shown on the
            // main thread.
            if ("0".equals(aTime)) {
                Message msg = Message.obtain();
                msg.what = GETCARTIME;
                mHandler.sendMessage(msg);
            } else if ("1".equals(aTime)) {
                Message msg = Message.obtain();
                msg.what = ALSOCARTIME;
                mHandler.sendMessage(msg);
            }
        }

        /**
         *更新Title
         * 更新边标题
         */
        @Override
        @JavascriptInterface
        public void n_updateTitle(final String s) {
            // Posted to the UI thread because bridge calls arrive on a WebView worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title_tv.setText(s);
                }
            });
        }


        @Override
        @JavascriptInterface
        public void n_sendSession(String aChan) {
            Message msg = Message.obtain();
            // Re-reads the preferences so the page gets the current login. The reply goes through
            // mHandler because loadUrl must run on the main thread.
            String userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
            String ck = SharedPreferenceUtil
                    .getStringFromSharedPreference(mContext, "ck", "");
            msg.obj = userid + "&" + ck;
            msg.what = SEND_SESSION;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void n_sendTicket(String aTicket) {
            // Hands the ticket to EventBus subscribers as a Refresh event, then closes this
            // screen.
            EventBus.getDefault().post(new Refresh(aTicket));
            finish();
        }

        @Override
        @JavascriptInterface
        public void n_closeUI() {
            finish();
        }

        @JavascriptInterface
        public void n_collectCar(){
            // Only sets the shared flag; nothing else happens here.
            isReload = true;
        }

        @JavascriptInterface
        public void n_zhenYiYue(){
            Log.e("pcw", "n_zhenYiYue");
            // Posts the event before finishing, so subscribers still hear it after this screen
            // closes.
            EventBus.getDefault().post(new ZhengYiYueEvent());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 takes the camera thumbnail from the "data" extra, and 98 decodes the picked
        // content URI. Both name the file "upload_<userid>_<photoIndex>_<millis>.jpg" (for example
        // upload_u1_2_<millis>.jpg), store it and post StartUploadFileEvent. A cancelled request
        // gives null data and does nothing.
        if (requestCode == 99) {
            if (data != null) {
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                UploadPhotoPackaging upload = new UploadPhotoPackaging(mContext);
                String userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
                StringBuilder sb = new StringBuilder();
                sb.append("upload_")
                        .append(userid)
                        .append("_")
                        .append(photoIndex)
                        .append("_")
                        .append(System.currentTimeMillis())
                        .append(".jpg");
                fileName = sb.toString();
                filePath = upload.storagePhoto(fileName, bm);
                // Every registered instance receives this event. filePath being set on this
                // instance is what makes only this one upload.
                EventBus.getDefault().post(new StartUploadFileEvent(photoIndex));
            }
        } else if (requestCode == 98) {  //WebView里面操作的选择选择存储的相册的路径的数据
            if(data != null){
                Uri uri = data.getData();
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                UploadPhotoPackaging upload = new UploadPhotoPackaging(mContext);
                String userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
                StringBuilder sb = new StringBuilder();
                sb.append("upload_")
                        .append(userid)
                        .append("_")
                        .append(photoIndex)
                        .append("_")
                        .append(System.currentTimeMillis())
                        .append(".jpg");
                fileName = sb.toString();
                filePath = upload.storagePhoto(fileName, bm);
                EventBus.getDefault().post(new StartUploadFileEvent(photoIndex));

            }
        }

    }
    public void onEventMainThread(StartUploadFileEvent event) {
        // every open web screen hears the event; only the one holding a new photo uploads it, once
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        // Cleared before the upload starts, so a second delivery of the event does not upload the
        // same file again.
        filePath = null;
        startUploadFileHttp(fileName, file);
        Log.e("wzc","开始了");
    }


    private void startUploadFileHttp(String fileName, File file) {
        // On success the parsed UploadBean goes to handleUploadResultRep. onFailure only calls
        // super, so a network failure sends nothing back to the page.
        OKhttpMain.getInstance().uploadFile("afile", "upload", fileName, file, mContext, new GetDataListener<UploadBean>() {
            @Override
            public void onSuccess(String msg, Object bean) {
                super.onSuccess(msg, bean);
                UploadBean data = (UploadBean) bean;
                handleUploadResultRep(data);

            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
            }

        }, UploadBean.class);
    }

    /**
     * With err 0 the page gets "index&srcname&true" (for example "2&a.jpg&true"); any other err
     * gives "index&400&false". Both go through UPLOAD_FILE. Only success also posts
     * RefenshProfileEvent with the userid and ck read in onCreate. A null bean is ignored.
     */
    private void handleUploadResultRep(UploadBean data) {
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            if (data.getErr() == 0) {
                sb.append(photoIndex)
                        .append("&")
                        .append(data.getVal().getSrcname())
                        .append("&")
                        .append("true");
                String s = sb.toString();
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = UPLOAD_FILE;
                mHandler.sendMessage(msg);
                EventBus.getDefault().post(new RefenshProfileEvent(userid,ck));
            } else {
                sb.append(photoIndex)
                        .append("&")
                        .append("400")
                        .append("&")
                        .append("false");
                String s = sb.toString();
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = UPLOAD_FILE;
                mHandler.sendMessage(msg);
            }
        }
    }

    public void startAlipayHttp() {
        // Asks the server to sign the static orderId and balance. A failed request only shows a
        // network-failure toast and gives the page no result.
        OKhttpMain.getInstance().getAliSign("aalipaysign", "sign", orderId, balance, mContext, new GetDataListener<AliPayBean>() {
            @Override
            public void onSuccess(String msg, Object bean) {
                super.onSuccess(msg, bean);
                AliPayBean data = (AliPayBean) bean;
                handleAliPayReq(data);
            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
                Toast.makeText(mContext, "支付失败请检查网络", Toast.LENGTH_SHORT).show();
            }
        }, AliPayBean.class);
    }

    private void handleAliPayReq(final AliPayBean bean) {

        Log.e("weizhicheng", bean.getVal().getResult());
        //0元支付之后返回的处理
        if (bean.getVal().getResult().equals("success")) {
            mHandler.sendEmptyMessage(AUSE_REMAIN);
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {// 构造PayTask 对象
                    PayTask alipay = new PayTask(BaseActivity.this);                                             // 调用支付接口，获取支付结果
                    String sign = bean.getVal().getSign();
                    // pay blocks until the payment UI finishes, which is why this runs on its own
                    // thread. The raw result string is sent to mHandler as SDK_PAY_FLAG.
                    String result = alipay.pay(sign);  //调用第三方的SDK表示获取到了结果
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);  //启动线程为了不让主线程发生阻塞
            payThread.start();
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so every case runs where the
     * WebView and toasts may be touched. Bridge calls, the pay thread and EventBus handlers all
     * reach the page through here.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unused")

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {  //支付宝的回调回来的数据
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PayEvent("alipay"));

                        if(balance.equals("0")){
                            startAusereMainHttp( "0");
                        }

                        mWebView.loadUrl("javascript:w_showPayResult('0&alipay')");
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (!TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(mContext, "resultStatus" + resultStatus, Toast.LENGTH_SHORT).show();
                                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                                mWebView.loadUrl("javascript:w_showPayResult('1&alipay')");
                            }
                        }
                    }
                    break;
                }
                case UPLOAD_FILE: {  //上传结果通知H5
                    Log.e("pcw", "UPLOAD_FILE");
                    String info = (String) msg.obj;
                    // info is the string built in handleUploadResultRep, for example
                    // "2&a.jpg&true".
                    mWebView.loadUrl("javascript:w_showUploadResult('" + info + "')");
                    Log.e("pcw", "w_showUploadResult");
                    break;
                }
                case WX_PAY_SUCCESS: {
                    Toast.makeText(mContext, "微信支付成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PayEvent("wxpay"));
                    // Mirrors the Alipay success branch, but reports with the stored payType
                    // instead of a fixed "0".
                    if(balance.equals("0")){
                        startAusereMainHttp(payType);
                    }

                    mWebView.loadUrl("javascript:w_showPayResult('0&wxpay')");
                    break;
                }
                case SEND_SESSION: {
                    // msg.obj is "userid&ck" as built in n_sendSession.
                    mWebView.loadUrl("javascript:w_showUserInfo('" + msg.obj + "')");
                    break;
                }
                case WX_PAY_FAIL: {
                    mWebView.loadUrl("javascript:w_showPayResult('1&wxpay')");
                    break;
                }
                case GETCARTIME: {
                    showDatePickPopupWindow();
                    break;
                }

                case ALSOCARTIME: { //预约还车的时间
                    showDateAlsoPopupWindow();
                    break;
                }

                case AUSE_REMAIN:{  //0元支付H5
                    // This is the zero-amount path. It tells the page the method named by payType
                    // succeeded ("0" for Alipay, otherwise WeChat) and always reports to the
                    // server, whatever the balance.
                    if(payType.equals("0")){
                        mWebView.loadUrl("javascript:w_showPayResult('0&alipay')");
                    }else {
                        mWebView.loadUrl("javascript:w_showPayResult('0&wxpay')");
                    }

                    startAusereMainHttp(payType);
                    break;
                }


            }
        }
    };

    public void startWxPayHttp() {
        Log.e("33333", balance);
        // Asks the server for WeChat pay parameters for the static orderId and balance. A failed
        // request only shows a network-failure toast.
        OKhttpMain.getInstance().getWxSign("awxsign", "sign", orderId, balance, mContext, new GetDataListener<WxPayBean>() {
            @Override
            public void onSuccess(String msg, Object bean) {
                super.onSuccess(msg, bean);
                WxPayBean data = (WxPayBean) bean;
                handleWxPay(data);
            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
                Toast.makeText(mContext, "支付失败请检查网络", Toast.LENGTH_SHORT).show();
            }
        }, WxPayBean.class);
    }

    private void handleWxPay(WxPayBean element) {
        Log.e("4444", element.getVal().getResult());
        WxPayBean.ValBean val = element.getVal();
        // As with Alipay, "success" means no payment is needed and goes to AUSE_REMAIN. Otherwise
        // the PayReq is filled from the server fields: the wrapped ids are read with getValue0,
        // and the timestamp becomes a string by concatenation.
        if (val.getResult().equals("success")) {
            mHandler.sendEmptyMessage(AUSE_REMAIN);
        } else {
            PayReq req = new PayReq();

            req.appId = val.getAppid();

            req.partnerId = val.getPartnerid().getValue0();

            req.prepayId = val.getPrepay_id().getValue0();

            req.nonceStr = val.getNonce_str().getValue0();

            req.timeStamp = val.getTimestamp() + "";

            req.packageValue = val.getPackageX();

            req.sign = val.getSign();

            // Set before sendReq so the WxPayStatusEvent that follows finds this instance waiting.
            // Instances that sent no request ignore that event.
            wxPayAsked = true;
            api.sendReq(req);




        }
    }
}
