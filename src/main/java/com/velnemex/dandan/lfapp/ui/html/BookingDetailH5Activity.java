/*
 * Shows the car detail page, taking its query either from stored push data or from the launching
 * intent's URI. A PaySuccessEvent or SendSessionEvent closes the activity while it is registered
 * with EventBus.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.bean.Event.PaySuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.SendSessionEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

public class BookingDetailH5Activity extends BaseActivity {
	private String substring;
	private boolean isPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		initBackTitle("title", true);
		EventBus.getDefault().register(this);

		isPush = SharedPreferenceUtil.getBooleanByKey(mContext, "isPush", false);
		// The isPush flag is cleared before loading, so only the first open after a push uses the
		// stored carId, which defaults to 1. Later opens read the intent instead.
		if(isPush){
			Log.e("rentcarB","Jhhahahahahahahahah");
			SharedPreferenceUtil.putBooleanByKey(mContext,"isPush",false);
			String carId = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "carId", "1");
			mWebView.loadUrl("https://app.rentcar.example/carinform.html?"+carId);
		}else{
			Intent intent = getIntent();
			Uri data = intent.getData();
			String string = data.toString();
			Log.e("rentcarBookingDetail", ""+data);
			int index = string.indexOf('?');//获取第一个？的位置
			String substring1 = string.substring(index+1);//取第一个？之后的内容
			int index1 = substring1.indexOf('?');//再次获取？的位置，只保留第二个？之后的内容
			// If the URI has only one question mark, index1 is -1 and everything after the first
			// one is kept.
			substring = substring1.substring(index1 + 1);
			Log.e("rentcarBookingsub",  substring);
			mWebView.loadUrl("https://app.rentcar.example/carinform.html?"+substring);
		}
	}
	public void onEventMainThread(SendSessionEvent event) {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	public void onEventMainThread(PaySuccessEvent event) {
		Log.e("devB", "PaySuccessEvent");
		finish();

	}
}
