/*
 * Shows the settings screen, where the quit button clears stored user data through MyApplication
 * and then opens LoginActivity. Each information row maps its view id to a fixed web page address,
 * which is handed to MyApplication.redirectWeb. Views and click handlers are bound by xUtils after
 * the layout is set, so that binding must happen before any injected field is used.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SettingActivity extends BaseActivity{
    @ViewInject(R.id.bt_quit)
    private View bt_quit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView, because injection looks the ids up in the inflated layout;
		// bt_quit would be null at the next statement without it.
		ViewUtils.inject(this);
        initBackTitle("设置");
        bt_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// User data is cleared before the login screen starts, so the login screen does
            	// not see the previous session's values.
            	MyApplication.clearUserData();
            	Intent intent = new Intent();
    			intent.setClass(SettingActivity.this,LoginActivity.class);
    			mContext.startActivity(intent);
            }
        });
	}
	
	/**
	 * Every id listed here is routed to this single method, and the switch picks the page by the
	 * clicked view's id.
	 */
	@OnClick({
	    R.id.huiyuan_xieyi,
	    R.id.chengkezhinan,
	    R.id.chezhuzhinan,
	    R.id.shiyongtiaokuan,
	    R.id.shoufeiguize,
	    R.id.zhifushuoming,
	    R.id.dianzishoquan,
	    R.id.fuwubiaozhun,
	    R.id.low,
	    R.id.qsa,
	    R.id.about_velnemex,
	})
	 public void onClick(View v) {
		 MyApplication myApplication = MyApplication.getInstance();
	     // Starts empty; an id that matches no case reaches redirectWeb with this empty string.
	     String url = "";
	     switch (v.getId()) {
	        case R.id.huiyuan_xieyi:
	            url = "http://api.app.example/pages/registration_rgreement.page";
	            break;

	        case R.id.chengkezhinan:
	            url = "http://api.app.example/pages/user_guide.page";
	            break;
	        case R.id.chezhuzhinan:
	            url = "http://api.app.example/pages/driver_agreement.page";
	            break;
	        case R.id.shiyongtiaokuan:
	            url = "http://api.app.example/pages/term.page";
	            break;
	        case R.id.shoufeiguize:
	            url = "http://api.app.example/pages/charge.page";
	            break;
	        case R.id.zhifushuoming:
	            url = "http://api.app.example/pages/pay.page";
	            break;
	        case R.id.dianzishoquan:
	            url = "http://api.app.example/pages/payment_authorization.page";
	            break;
	        case R.id.fuwubiaozhun:
	            url = "http://api.app.example/pages/service_standards.page";
	            break;
	        case R.id.low:
	            url = "http://api.app.example/pages/law.page";
	            break;
	        case R.id.qsa:
	            url = "http://api.app.example/pages/faq.page";
	            break;
	        case R.id.about_velnemex:
	            url = "http://api.app.example/pages/about_us.page";
	            break;
	        default:
	            break;
        }
        myApplication.redirectWeb(url);
    }
}
