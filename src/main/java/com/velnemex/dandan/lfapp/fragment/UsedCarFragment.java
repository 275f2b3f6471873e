/*
 * Shows a second-hand car web page in a WebView, or an error image when no active network exists.
 * The WebView is stored in view when the fragment's view is destroyed, and the next initFragment
 * reattaches it instead of loading again. While it has history, the back key navigates back inside
 * the WebView.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnemex.dandan.lfapp.R;

/**
 * 二手车fragment
 * 
 *
 */
public class UsedCarFragment extends BaseFragment {
	
	private WebView webView;
	/**
	 * Set in onDestroyView; while non-null, initFragment reattaches it and skips both the network
	 * check's effect and a new load.
	 */
	private View view =null;
	private LinearLayout rootView = null;
	
	@Override
	protected View initFragment() {
		final boolean isNetWork = isNetWorkConnect();
		if(view == null){
			rootView = new LinearLayout(mActivity);
    		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  
    	            ViewGroup.LayoutParams.MATCH_PARENT,  
    	            ViewGroup.LayoutParams.MATCH_PARENT);
    		rootView.setLayoutParams(params);
			// Decides only for a fresh view; a stored WebView is reattached whatever the network
			// state.
			if(isNetWork){
				initWebView();
			}else{
				ImageView imageView = showRequestError();
				rootView.addView(imageView);
			}
		}else{
			rootView.removeAllViews();
			rootView.addView(view);
		}
		return rootView;
	}
	
	private ImageView showRequestError(){
		ImageView imageView = new ImageView(mActivity);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.falali);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		// Creates a new WebView on each call and replaces whatever rootView held.
		webView = new WebView(mActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(  
	            ViewGroup.LayoutParams.MATCH_PARENT,  
	            ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.loadUrl("http://192.168.1.46/saturn/server/app/second_hand_car.html");
		webView.getSettings().setJavaScriptEnabled(true);
		rootView.removeAllViews();
		rootView.addView(webView);
		// On a back key-down with history, goes back and consumes the key; otherwise returns false
		// so the host still handles back.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK ) {
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}}

				}
				return false;
			}
		});
		

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the WebView, with its page and history, for reattachment by the next initFragment.
		view = webView;
	}
	/** 判断网络是否可以连接 **/
	public boolean isNetWorkConnect() {
		// Returns true whenever an active NetworkInfo exists, without asking whether it is
		// connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
		if (networkInfo != null){
			return true;
		}else{
			return false;
		}
	}
}
