/*
 * Wraps the driver-side server calls: the home page, car handover, taking or switching status,
 * order lists, income details and invoice apply and list. Every request method follows the same
 * steps. It fills a map from getHashMap(url), adds its own keys, converts the map with
 * getPostParams, and hands the params, the same URL, the listener and the entity class to a new
 * CarAsyncHttpClient's postBtServer. The methods return nothing and keep no state between calls,
 * so any reply can only reach the caller through the listener it passed in. The single shared
 * instance comes from getInstance().
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * getHashMap and getPostParams are not declared in this class, so they are inherited from
 * HttpManagerBase, which every manager in this package extends.
 */
public class HttpManagerDriver extends HttpManagerBase {

	/**
	 * 司机交接车辆
	 */
	private static final String DRIVER_SET_CAR_STATUS = "https://api.carrental.example/driver"
			+ "/set_car_status.json";
	/**
	 * 司机开关接口
	 */
	private static final String DRIVER_SET_STATUS = "https://api.carrental.example/driver"
			+ "/set_status.json";

	/***
	 * 司机上报路况信息
	 */
	private static final String DRIVER_TRACK_GPS = "https://api.carrental.example/driver"
			+ "/track_gps.json";

	/***
	 * 获取我的订单
	 */
	private static final String DRIVER_MY_ORDER = "https://api.carrental.example/driver"
			+ "/my_order.json";

	/****
	 * 司机首页
	 */
	private static final String DRIVER_HOME = "https://api.carrental.example/driver"
			+ "/home.json";

	/****
	 * 发票申请
	 */
	public static final String DRIVER_TICKET_APPLY = "https://api.carrental.example/invoice"
			+ "/apply.json";

	/****
	 * 发票列表展示
	 */
	public static final String DRIVER_TICKET_LIST = "https://api.carrental.example/invoice"
			+ "/list.json";

	/***
	 * 获取司机收入信息详情页的数据
	 */
	public static final String DRIVER_IMCOME_DETAIL = "https://api.carrental.example/driver"
			+ "/my_order_details.json";

	/***
	 * 司机首页
	 * 
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void getDriverHome(Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		// The endpoint constant is given both to getHashMap and to postBtServer, so pointing a
		// method at a new URL means changing both calls together.
		HashMap<String, String> hashMap = getHashMap(DRIVER_HOME);
		RequestParams params = getPostParams(hashMap);

		// A fresh client is built for every request, and this class never holds on to one.
		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_HOME, getDataListener, entityClass);
	}

	/**
	 * 司机交接车辆
	 * 
	 * @param id
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void setDriverSetCarStatus(String id, Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_SET_CAR_STATUS);
		// The id is forwarded unchanged, and a HashMap also accepts a null value here.
		hashMap.put("id", id);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_SET_CAR_STATUS, getDataListener, entityClass);
	}

	/**
	 * 获取我的订单页列表
	 * 
	 * @param page
	 * @param page_size
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void getDriverMyOrder(int page, int page_size, Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_MY_ORDER);
		// String concatenation turns the ints into decimal text, so page 3 with page_size 20 is
		// sent as "3" and "20".
		hashMap.put("page", "" + page);
		hashMap.put("page_size", "" + page_size);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_MY_ORDER, getDataListener, entityClass);
	}

	/**
	 * 按类型获取我的订单页列表
	 */
	public void getDriverMyOrder(int page, int page_size, String type,
			Context mContext, final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_MY_ORDER);
		hashMap.put("page", "" + page);
		hashMap.put("page_size", "" + page_size);
		// This overload differs from the one above only by this extra type key, and both post to
		// DRIVER_MY_ORDER.
		hashMap.put("type", type);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_MY_ORDER, getDataListener, entityClass);
	}

	/**
	 * 司机接单接口
	 * 
	 * @param order_id
	 * @param action
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void setStatus(String order_id, String action, Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_SET_STATUS);
		hashMap.put("order_id", order_id);
		// Both order_id and action go to DRIVER_SET_STATUS, so the action string decides what the
		// server does with the order.
		hashMap.put("action", action);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_SET_STATUS, getDataListener, entityClass);

	}

	/**
	 * 单例
	 */
	private static HttpManagerDriver manager = null;

	public static HttpManagerDriver getInstance() {

		// The first check lets callers skip the lock once the instance exists.
		if (manager == null) {
			synchronized (HttpManagerDriver.class) {
				// The second check, made under the class lock, stops a thread that waited on the
				// lock from building a second instance after another thread already made one.
				if (manager == null) {
					manager = new HttpManagerDriver();
				}
			}
		}
		return manager;
	}

	/**
	 * 发票申请
	 */
	public void applyTicket(String money, String hearder,
			String receiver_name, String receiver_phone,
			String receiver_address, String action, Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_TICKET_APPLY);
		hashMap.put("money", money);
		// The key is spelled "hearder", the same as the parameter, so the server sees that exact
		// name.
		hashMap.put("hearder", hearder);
		hashMap.put("receiver_name", receiver_name);
		hashMap.put("receiver_phone", receiver_phone);
		hashMap.put("receiver_address", receiver_address);
		hashMap.put("action", action);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_TICKET_APPLY, getDataListener, entityClass);
	}

	/**
	 * 获取发票展示列表
	 * 
	 * @param page
	 * @param page_size
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void getTicketList(int page, int page_size, Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_TICKET_LIST);
		hashMap.put("page", "" + page);
		hashMap.put("page_size", "" + page_size);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_TICKET_LIST, getDataListener, entityClass);
	}

	/**
	 * 获取司机收入详情页的数据
	 */
	public void getIncomeDetails(String order_id, Context mContext,
			final GetDataListener<?> getDataListener,
			Class<?> entityClass) {
		HashMap<String, String> hashMap = getHashMap(DRIVER_IMCOME_DETAIL);
		// The income detail request carries only the order_id on top of what getHashMap supplies.
		hashMap.put("order_id", order_id);

		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();
		
		mClient.postBtServer(mContext, params, DRIVER_IMCOME_DETAIL, getDataListener, entityClass);
	}

}
