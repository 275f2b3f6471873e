/*
 * Base screen for H5 pages. On creation it removes the title bar, locks the screen to portrait and
 * checks the stored login values. If any value is missing, it closes itself and opens
 * LoginActivity. Subclasses get helpers to call once their layout is set: a title bar with a back
 * button, a shared progress dialog, a toast for server messages and a customer-service call
 * dialog. Resume and pause are forwarded to JPushInterface and MobclickAgent. The progress dialog
 * is dismissed on finish and on destroy so it does not outlive the screen.
 */
package com.velnemex.dandan.lfapp.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.common.ui.annotation.utils.DialogProgressUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.config.VelneMexConfig;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.widget.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseH5Activity extends FragmentActivity {

    protected Context mContext;
    protected View leftTitleBtn;

    /**
     * initLogin sets session to the stored userid and ck joined by an ampersand; for example, 12
     * and abc give 12&abc.
     */
    public String session, userid, ck;
    private String passwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mContext must be set before initLogin, because initLogin reads preferences through it.
        mContext = this;
        // finish only schedules the close, so a subclass's onCreate still runs after this call
        // returns, even when the user is being sent to login.
        initLogin();
    }

    public void initLogin() {
        // Each read falls back to an empty default when the key is absent, so a missing key counts
        // the same as an empty stored value.
        String passwd = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "passwd", "");
        String userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
        String ck = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "ck", "");
        session = userid + "&" + ck;
        // Any one of the three values being empty is enough to redirect to login.
        if (passwd.equals("") || userid.equals("") || ck.equals("")) {
            finish();
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }



    /**
     * The translucent status flag is applied only on API 19 and above, where it exists. The tint
     * manager is still created and set to black on every version.
     */
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.black);
    }

    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit is set or cleared, so the other window flags are kept. setAttributes
        // then applies the change to the window.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 设置标题和返回按钮
     */

    protected void initBackTitle(String title, boolean isgone) {
        // Precondition: call this after setContentView with a layout that has title_tv,
        // right_views and btn_left_close. Otherwise findViewById returns null and the following
        // calls throw.
        TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
        title_tv.setText(title);
        View rightView = this.findViewById(R.id.right_views);
        if (isgone) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setVisibility(View.VISIBLE);
        }
        leftTitleBtn = findViewById(R.id.btn_left_close);
        leftTitleBtn.setBackgroundResource(R.drawable.common_title_back_white);
        leftTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * The one-argument form always hides the right-hand views.
     */
    protected void initBackTitle(String title) {
        initBackTitle(title, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 开启加载进度条
     *
     * @param msg
     */
    public void showProgress(String msg) {
        // All three progress helpers go through DialogProgressUtil.getInstance with this screen's
        // context.
        DialogProgressUtil.getInstance(mContext).showProgress(msg);
    }

    /**
     * 开启加载进度条
     */
    public boolean showProgress(String msg, boolean isCancelable) {
        DialogProgressUtil dialogProgressUtil = DialogProgressUtil.getInstance(mContext);
        // Returns whatever the utility's showProgress reports.
        return dialogProgressUtil.showProgress(msg, isCancelable);
    }

    /**
     * 关闭加载进度条
     */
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

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        //umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forcing the soft input mode to always-hidden on pause keeps the keyboard from popping up
        // again when the window regains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        JPushInterface.onPause(this);
        //umeng
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        // The progress dialog is dismissed before finishing so it is not left on a closing window.
        // onDestroy repeats this for destroys that do not go through finish.
        dismissProgress();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    protected void showHttpResultMsg(SuperHttpBean httpBean) {
        // When the bean is null, nothing is shown.
        if (httpBean != null) {
            JDToast.showText(this, httpBean.getMsg());
        }
    }

    protected void showKefuDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("拨打客服电话\n" + VelneMexConfig.getServerPhone());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The number is read again at tap time.
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + VelneMexConfig.getServerPhone()));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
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

}
