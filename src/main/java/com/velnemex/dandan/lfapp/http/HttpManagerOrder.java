/*
 * Sends order requests: rating, summary and list pages, details, busy times and renewal payment.
 * Each method builds a map from getHashMap with the endpoint, puts its own string arguments under
 * fixed keys, converts it with getPostParams and posts it with a new CarAsyncHttpClient to that
 * same endpoint. The caller's listener and entity class are passed along. Unlike the driver
 * manager, paging values arrive here as strings and are sent without conversion. getInstance()
 * hands out one shared instance.
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class HttpManagerOrder extends HttpManagerBase{
	
	/*** 获取忙时/忙点*/
	private static final String BUSY_TIME = "https://api.carrental.example/get_busy_time.json";
	
	/** 提交评价*/
	private static final String ORDER_RATE = "https://api.carrental.example/order/rate.json";

	private static final String ORDER_LIST = "https://api.carrental.example/order/list.json";
	private static final String ORDER_RENEW = "https://api.carrental.example/order/renew.json";
	/**
	 * EVALUATION_SCORE holds the same URL as ORDER_RATE.
	 */
	private static final String EVALUATION_SCORE = "https://api.carrental.example/order/rate.json";
	private static final String ORDER_SUMMARY = "https://api.carrental.example/order/summary.json";
	/** 查看详情*/
	private static final String ORDER_DETAILS = "https://api.carrental.example/order/details.json";
	
	/** 
	 * 评价接口
	 * @param order_id
	 * @param car_rank
	 * @param service_rank
	 * @param driver_rank
	 * @param suggestion
	 * @param tags
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void evaluation(String order_id,String car_rank,String service_rank,
			String driver_rank,String suggestion,String tags,
			Context mContext,final GetDataListener<?> getDataListener,Class<?> entityClass){
    	// evaluation sends the rank keys car_rank, service_rank and driver_rank plus suggestion
    	// and tags.
    	HashMap<String, String> hashMap = getHashMap(ORDER_RATE);
		hashMap.put("order_id", order_id);
		hashMap.put("car_rank", car_rank);
		hashMap.put("service_rank", service_rank);
		hashMap.put("driver_rank", driver_rank);
		hashMap.put("suggestion", suggestion);
		hashMap.put("tags", tags);
		
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_RATE, getDataListener, entityClass);
	}
	
	/**
	 * 订单列表
	 * @param page
	 * @param page_size
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void summary(String page,String page_size,
			Context mContext,final GetDataListener<?> getDataListener,Class<?> entityClass){
    	HashMap<String, String> hashMap = getHashMap(ORDER_SUMMARY);
		// The page strings are put in exactly as given, so "1" and "10" are sent as "1" and "10",
		// and a null is stored as a null value.
		hashMap.put("page", page);
		hashMap.put("page_size", page_size);
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_SUMMARY, getDataListener, entityClass);
	}
	
	/**
	 * 查看详情
	 * @param order_id
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void details(String order_id,
			Context mContext,final GetDataListener<?> getDataListener,Class<?> entityClass){
    	HashMap<String, String> hashMap = getHashMap(ORDER_DETAILS);
		hashMap.put("order_id", order_id);
		
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_DETAILS, getDataListener, entityClass);
	}
	
	/***
	 * 获取忙时/忙点
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void getBusyTime(String model_id,String year,String month,String day,
			Context mContext,GetDataListener<?> getDataListener,Class<?> entityClass){
    	// Year, month and day travel as three separate strings together with model_id, not as one
    	// combined date.
    	HashMap<String, String> hashMap = getHashMap(BUSY_TIME);
		hashMap.put("model_id", model_id);
		hashMap.put("year", year);
		hashMap.put("month", month);
		hashMap.put("day", day);
		
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, BUSY_TIME, getDataListener, entityClass);
	}
	
	/***
	 * 续约支付
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void renew(String order_id,String renew_long,
			Context mContext,GetDataListener<?> getDataListener,Class<?> entityClass){
    	// renew always sends pay_type, set to the empty string, because it delegates to the
    	// three-argument renewForPay.
    	renewForPay(order_id, renew_long,"", mContext, getDataListener, entityClass);
	}
	/***
	 * 续约支付
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void renewForPay(String order_id,String renew_long,String pay_type,
			Context mContext,GetDataListener<?> getDataListener,Class<?> entityClass){
    	HashMap<String, String> hashMap = getHashMap(ORDER_RENEW);
		hashMap.put("order_id", order_id);
		hashMap.put("renew_long", renew_long);
		hashMap.put("pay_type", pay_type);
		
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_RENEW, getDataListener, entityClass);
	}
	/***
	 * 续约支付
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void renewForPay(String order_id,String renew_long,String pay_type,String used_balance,
			Context mContext,GetDataListener<?> getDataListener,Class<?> entityClass){
    	// This overload matches the one above but adds a used_balance key; both post to
    	// ORDER_RENEW.
    	HashMap<String, String> hashMap = getHashMap(ORDER_RENEW);
		hashMap.put("order_id", order_id);
		hashMap.put("renew_long", renew_long);
		hashMap.put("pay_type", pay_type);
		hashMap.put("used_balance", used_balance);
		
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_RENEW, getDataListener, entityClass);
	}
	
	/**提交评分*/
	public void rate(String order_id,String service_value,String car_value
			,String driver_value,String mark,String tag,Context mContext,GetDataListener<?> getDataListener,Class<?> entityClass){
		// rate posts to the same ORDER_RATE URL as evaluation but under other key names
		// (service_value, car_value, driver_value, mark, tag), so the caller's choice of method
		// decides which keys the server receives.
		HashMap<String, String> hashMap = getHashMap(ORDER_RATE);
		hashMap.put("order_id", order_id);
		hashMap.put("service_value", service_value);
		hashMap.put("car_value", car_value);
		hashMap.put("driver_value",driver_value);
		hashMap.put("mark",mark);
		hashMap.put("tag",tag);
		
		RequestParams params = getPostParams(hashMap);
		
		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_RATE, getDataListener, entityClass);
	}
	/***
	 * 我的订单
	 * @param page
	 * @param page_size
	 * @param type
	 * @param mContext
	 * @param getDataListener
	 * @param entityClass
	 */
	public void list(String page,String page_size,String type,Context mContext,GetDataListener<?> getDataListener,Class<?> entityClass){
		

		// list posts page, page_size and type to ORDER_LIST, while summary sends only paging to
		// ORDER_SUMMARY.
		HashMap<String, String> hashMap = getHashMap(ORDER_LIST);
		hashMap.put("page", page);
		hashMap.put("page_size", page_size);
		hashMap.put("type", type);
		
		RequestParams params = getPostParams(hashMap);

		CarAsyncHttpClient mClient = new CarAsyncHttpClient();

		mClient.postBtServer(mContext, params, ORDER_LIST, getDataListener, entityClass);
	}


	/**
	 * 单例
	 */
	private static HttpManagerOrder manager = null;

	public static HttpManagerOrder getInstance() {
		// Once the instance exists, callers return it without taking the lock.
		if (manager == null) {
			synchronized (HttpManagerOrder.class) {
				// The repeated null check under the lock makes a thread that waited there reuse
				// the instance another thread just created.
				if (manager == null) {
					manager = new HttpManagerOrder();
				}
			}
		}
		return manager;
	}
}
