/*
 * Opens the news page for city 1. It appends either the stored push page value or the query taken
 * from the intent's URI.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

public class CarNewsH5Activity extends BaseActivity {
	private String substring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		initBackTitle("title", true);
		boolean isPush = SharedPreferenceUtil.getBooleanByKey(mContext, "isPush", false);
		// The push flag is reset on first use, so the stored page, which defaults to 1, is applied
		// only once. Otherwise the text after the URI's second question mark is appended.
		if(isPush){
			SharedPreferenceUtil.putBooleanByKey(mContext,"isPush",false);
			String page = SharedPreferenceUtil.getStringFromSharedPreference(mContext,"page","1");
			mWebView.loadUrl("https://app.rentcar.example/news.html?cityid=1&"+page);
		}else{
			Intent intent = getIntent();
			Uri data = intent.getData();
			String string = data.toString();
			int index = string.indexOf('?');//获取第一个？的位置
			String substring1 = string.substring(index+1);//取第一个？之后的内容
			int index1 = substring1.indexOf("?");//再次获取？的位置，只保留第二个？之后的内容
			substring = substring1.substring(index1 + 1);
			mWebView.loadUrl("https://app.rentcar.example/news.html?cityid=1&"+substring);
		}
	}
}
