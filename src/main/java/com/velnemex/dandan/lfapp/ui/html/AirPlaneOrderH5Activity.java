/*
 * Opens a plane-table web page and passes on the part of the intent's data URI that follows its
 * second question mark.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

public class AirPlaneOrderH5Activity extends BaseActivity {
	private String substring;

	@Override
	protected void onCreate(Bundle savedInstanceState)
 {
		super.onCreate(savedInstanceState);
		setContentView(view);
		initBackTitle("title", true);
		Intent intent = getIntent();
		Uri data = intent.getData();
		String string = data.toString();
		Log.e("rentcarAirPlaneOrder", ""+data);
		int index = string.indexOf('?');
		String substring1 = string.substring(index + 1);
		int index1 = substring1.indexOf('?');
		substring = substring1.substring(index1 + 1);
		Log.e("rentcarAirPlaneOrder", substring);
		mWebView.loadUrl("https://app.rentcar.example/new_planeTable.html?"+substring);
	}

}
