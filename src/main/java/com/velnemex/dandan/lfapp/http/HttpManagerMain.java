/*
 * Sends the app's general requests for system init, the main home page and notices. Each method
 * seeds a map from getHashMap with the endpoint URL, converts it with getPostParams, and posts it
 * through a new CarAsyncHttpClient to that same URL. The caller's listener and entity class go
 * along with it. One instance is shared through getInstance().
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class HttpManagerMain extends HttpManagerBase{

	private static final String SYS_GET_ENUM = "https://api.carrental.example/sys/get_enum.json" ;
	/**
	 * SYS_GET_ENUM and TEMP_API are only declared here; sysInit, mainHome and notices use the
	 * other three URLs.
	 */
	private static final String SYS_INIT = "https://api.carrental.example/sys/init.json" ;
	private static final String MAIN_HOME = "https://api.carrental.example/main/home.json" ;
	private static final String TEMP_API = "https://api.carrental.example/temp/api.json" ;
	private static final String MAIN_NOTICES = "https://api.carrental.example/main/notices.json" ;
	/**
	 * 初始化系统数据
	 * 
	 * 
	 * */
	public void sysInit(Context mContext,
			final GetDataListener<?> getDataListener, Class<?> entityClass) {
		// No keys beyond what getHashMap supplies are added, so the request body depends only on
		// the URL.
		HashMap<String, String> hashMap = getHashMap(SYS_INIT);
		RequestParams params = getPostParams(hashMap);
		
		CarAsyncHttpClient mClient=new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, SYS_INIT, getDataListener, entityClass);
	}

	/**
	 * 首页接口信息
	 * 
	 * 
	 * */
	public void mainHome(Context mContext,
			final GetDataListener<?> getDataListener, Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(MAIN_HOME);
		RequestParams params = getPostParams(hashMap);
		
		CarAsyncHttpClient mClient=new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, MAIN_HOME, getDataListener, entityClass);
	}

	/**
	 * 公告
	 * 
	 * 
	 * */
	public void notices(Context mContext,
			final GetDataListener<?> getDataListener, Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(MAIN_NOTICES);
		RequestParams params = getPostParams(hashMap);
		
		CarAsyncHttpClient mClient=new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, MAIN_NOTICES, getDataListener, entityClass);
	}

	/**
	 * 单例
	 */
	private static HttpManagerMain manager = null;

	public static HttpManagerMain getInstance() {
		// Checking before and again inside the lock means the lock is taken only while the
		// instance is still null.
		if (manager == null) {
			synchronized (HttpManagerMain.class) {
				if (manager == null) {
					manager = new HttpManagerMain();
				}
			}
		}
		return manager;
	}
}
