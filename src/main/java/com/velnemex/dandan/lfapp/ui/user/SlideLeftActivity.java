/*
 * Shows the profile page in a WebView with JavaScript enabled, inside a screen titled as the
 * personal center. It registers with the default EventBus so that a ProfileFinishEvent posted
 * anywhere closes it, and it unregisters in onDestroy.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.ProfileFinishEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseH5Activity;

import de.greenrobot.event.EventBus;

/**
 * @Description: 个人中心页
 */
public class SlideLeftActivity extends BaseH5Activity {
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_slide_left);
	    initBackTitle("个人中心",true);
	    // Paired with the unregister in onDestroy; without that, the bus would keep a reference to
	    // this finished activity.
	    EventBus.getDefault().register(this);
	    
	    webview = (WebView) findViewById(R.id.webview);
    		
    	webview.setHorizontalScrollBarEnabled(false);
    	webview.setVerticalScrollBarEnabled(false);
    	webview.getSettings().setJavaScriptEnabled(true);
    	String url = "http://192.168.1.46/saturn/server/app/profile.html";
    	webview.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Checking for a repeat count of 0 means a held back key triggers finish only once.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		    // Called right after finish so this slide-out animation replaces the default exit
		    // transition.
		    overridePendingTransition(R.anim.keep_middle,R.anim.out_from_left);
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * EventBus finds this method by its name and runs it on the main thread, so calling finish
	 * here is allowed.
	 */
	public void onEventMainThread(ProfileFinishEvent profileFinishEvent) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
