/*
 * Sends GET and POST requests through one shared AsyncHttpClient and turns each JSON reply into
 * calls on a GetDataListener. Every request first stamps the application's user agent onto the
 * shared client, then onStart and onFinish bracket the exchange. A 200 reply is logged, handed
 * over as raw text via onSuccessReturnJson, parsed with Gson into the caller's class, and
 * delivered through onSuccess. The two POST methods first check the body code and, on 400, 401 or
 * 1012, clear the user data and switch to LoginActivity instead. Failures reach the listener's
 * two-argument onFailure and may raise a toast or an analytics event.
 */
package com.velnemex.dandan.lfapp.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorravik.common.ui.annotation.utils.JDLog;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.google.gson.Gson;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.utils.UmengAnalyseUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAsyncHttpClient {

	private static final int RESULT_CODE_SUCCESS = 0;
	
	/**
	 * Static, so every instance and every request share one client, its connection settings and
	 * the user agent last written by initUserAgent.
	 */
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	// GET 请求，返回的报文按 clazz 解析后回调给 listener
	public <T> void getBtServer(final Context context, final String url,
								final GetDataListener<?> listener, final Class<?> clazz) {
		// Runs before every request, so a user agent changed in MyApplication applies from the
		// next call onward.
		initUserAgent();
		// The url is used as given, with no base address or query parameters added; GET requests
		// send no RequestParams.
		asyncHttpClient.get((url), new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							listener.onStart();
						}

						@Override
						public void onFinish() {
							listener.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							JDLog.e("HttpDebug", response.toString());
							try {
								// getInt throws JSONException when the body has no numeric err.
								// The catch below then only prints the trace, so the listener gets
								// neither onSuccess nor onFailure, just onFinish.
								int status_code = response.getInt("err");
								String msg = response.has("errmsg") ? response.getString("errmsg") : "";
								String jsonString = response.toString();
								// JsonHttpResponseHandler reaches onSuccess for any 2xx status, so
								// a 201 reply takes the else branch. That branch shows a toast
								// with errmsg (or an empty one) and calls onFailure(context, null,
								// 0, ""), which by default becomes onFailure(null, "").
								if (statusCode == 200) {
									// 将最原始的报文返回
									if (jsonString != null) {
										JDLog.d("Data", url + "服务器返回Json --> " + jsonString);
										listener.onSuccessReturnJson(jsonString);
									}
									// object stays null when Gson cannot map the body onto clazz,
									// and onSuccess is still called with that null, so listeners
									// must check it. onSuccessReturnJson has already fired either
									// way.
									Object object = null;
									try {
										Gson gson = new Gson();
										object = gson.fromJson(jsonString, (Type) clazz);
									} catch (Exception e) {
										JDLog.e("HttpClient","JSONObject转Bean失败,原因：" + e.getMessage());
									}
									// The second argument is always the string "true" on this
									// path; whether parsing worked shows only in whether object is
									// null.
									listener.onSuccess(statusCode, "true",object);
								} else {
									showToast(context, msg);
									listener.onFailure(context,null,0,"");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							// Failures with a JSON body, or with no body, show a generic server toast
							// here and reach the listener; text bodies go to the String overload below.
							showToast(context, "服务器异常~！");
							listener.onFailure(throwable, errorResponse == null ? null : errorResponse.toString());

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							// The listener hears of the failure before the toast. Timeouts name
							// the URL in the toast; every other failure gets the generic
							// network-error string.
							listener.onFailure(throwable, responseString);
							if (throwable instanceof ConnectTimeoutException
									|| throwable instanceof SocketTimeoutException) {
								showToast(context,context.getString(R.string.error_timeout) + "(" + url
												+ ")");
							} else {
								showToast(context,context.getString(R.string.error_network));
							}
						}
					});
	}
	public <T> void postBtServer(final Context context, RequestParams requestParams,
			final String url, final GetDataListener<?> listener,
			final Class<?> clazz) {
		initUserAgent();
		// requestParams is sent as built by the caller, for example by
		// HttpManagerBase.getPostParams.
		asyncHttpClient.post( (url), requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}

					@Override
					public void onFinish() {
						listener.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JDLog.e("HttpDebug", response.toString());
						try {
							// POST replies carry their code in status_code and their text in msg,
							// unlike the err and errmsg fields read by getBtServer and
							// postBtServerJson.
							int status_code = response.getInt("status_code");
							String msg = response.has("msg") ? response.getString("msg") : "";
							String jsonString = response.toString();

							if (statusCode == 200) {
								if (jsonString != null){
									listener.onSuccessReturnJson(jsonString);}
								Object object = null;
								try {
									Gson gson = new Gson();
									object = gson.fromJson(jsonString, (Type) clazz);
								} catch (Exception e) {
									JDLog.e("HttpClient","JSONObject转Bean失败,原因：" + e.getMessage());
								}
								// These body codes end the session: context must be an Activity
								// for the cast, the listener gets no onSuccess, and the current
								// screen is finished after LoginActivity starts. Any other code,
								// including nonzero ones, is passed to onSuccess with the parsed
								// object.
								if (status_code == 400 || status_code == 401 || status_code == 1012) {
									// 清除用户数据
									MyApplication.clearUserData();
									// 跳转到登录界面
									Activity activity = (Activity) context;
									Intent intent = new Intent();
									intent.setClass(context, LoginActivity.class);
									context.startActivity(intent);
									activity.finish();
								} else {
									listener.onSuccess(statusCode, "true", object);
								}
							} else {
								// 错误的请求，给出错误提示
								showToast(context, msg);
								// errNo 0 and an empty message carry no detail; the toast above is
								// the only place the server's msg reaches the user.
								listener.onFailure(context,null,0,"");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures with a JSON body, or with no body, reach the listener and are logged
					// and sent as an analytics event. The empty catch swallows any exception raised
					// while building the event.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.v("Data", "onFailure1" + statusCode + " -- "
								+ errorResponse);
						listener.onFailure(throwable, errorResponse == null ? null : errorResponse.toString());
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("statusCode", "" + statusCode);
							if (errorResponse != null) {
								map.put("errorResponse", "" + errorResponse.toString());
							}
							map.put("throwable", "" + throwable.toString());
							UmengAnalyseUtils.onEvent(context, "onfaild", map);
							JDLog.e("onFailure","statusCode = " + statusCode+" || throwable = " + throwable.toString()+" || responseString = " + errorResponse.toString());
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.v("Data", "onFailure2" + statusCode + " -- "
								+ responseString);
						listener.onFailure(throwable, responseString);
						// Only timeouts produce a toast here; other text-body failures stay silent
						// for the user, unlike in getBtServer.
						if (throwable instanceof ConnectTimeoutException
								|| throwable instanceof SocketTimeoutException) {
							showToast(context, context.getString(R.string.error_timeout) + "("+ url+ ")");
						}

						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("statusCode", "" + statusCode);
							// "" + responseString turns a null body into the text "null", so the
							// analytics map always has this key.
							map.put("responseString", "" + responseString);
							map.put("throwable", "" + throwable.toString());
							UmengAnalyseUtils.onEvent(context, "onfaild", map);
							JDLog.e("onFailure","statusCode = " + statusCode+" || throwable = " + throwable.toString()+" || responseString = " + responseString.toString());
						} catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Same flow as postBtServer, but it reads err and errmsg like getBtServer. onSuccess
	 * receives the raw JSONObject rather than the Gson result.
	 */
	public <T> void postBtServerJson(final Context context, RequestParams requestParams,
							 final String url, final GetDataListener<?> listener,
							 final Class<?> clazz) {
		initUserAgent();
		asyncHttpClient.post( (url), requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}

					@Override
					public void onFinish() {
						listener.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JDLog.e("HttpDebug", response.toString());
						try {
							// Here a missing err aborts the reply the same way a missing
							// status_code does in postBtServer.
							int status_code = response.getInt("err");
							String msg = response.has("errmsg") ? response.getString("errmsg") : "";
							String jsonString = response.toString();

							if (statusCode == 200) {
								if (jsonString != null){
									listener.onSuccessReturnJson(jsonString);}
								Object object = null;
								try {
									Gson gson = new Gson();
									object = gson.fromJson(jsonString, (Type) clazz);
								} catch (Exception e) {
									JDLog.e("HttpClient","JSONObject转Bean失败,原因：" + e.getMessage());
								}
								// Same session-ending codes as postBtServer, read from "err".
								// context must again be an Activity.
								if (status_code == 400 || status_code == 401 || status_code == 1012) {
									// 清除用户数据
									MyApplication.clearUserData();
									// 跳转到登录界面
									Activity activity = (Activity) context;
									Intent intent = new Intent();
									intent.setClass(context, LoginActivity.class);
									context.startActivity(intent);
									activity.finish();
								} else {
									// 直接回调原始的 JSONObject
									listener.onSuccess(statusCode, "true", response);
								}
							} else {
								// 错误的请求，给出错误提示
								showToast(context, msg);
								listener.onFailure(context,null,0,"");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.v("Data", "onFailure1" + statusCode + " -- "
								+ errorResponse);
						// Failure handling below repeats postBtServer's: the listener is called
						// first, then the analytics event is built inside a catch-all.
						listener.onFailure(throwable, errorResponse == null ? null : errorResponse.toString());
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("statusCode", "" + statusCode);
							if (errorResponse != null) {
								map.put("errorResponse", "" + errorResponse.toString());
							}
							map.put("throwable", "" + throwable.toString());
							UmengAnalyseUtils.onEvent(context, "onfaild", map);
							JDLog.e("onFailure","statusCode = " + statusCode+" || throwable = " + throwable.toString()+" || responseString = " + errorResponse.toString());
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.v("Data", "onFailure2" + statusCode + " -- "
								+ responseString);
						listener.onFailure(throwable, responseString);
						if (throwable instanceof ConnectTimeoutException
								|| throwable instanceof SocketTimeoutException) {
							showToast(context, context.getString(R.string.error_timeout) + "("+ url+ ")");
						}

						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("statusCode", "" + statusCode);
							map.put("responseString", "" + responseString);
							map.put("throwable", "" + throwable.toString());
							UmengAnalyseUtils.onEvent(context, "onfaild", map);
							JDLog.e("onFailure","statusCode = " + statusCode+" || throwable = " + throwable.toString()+" || responseString = " + responseString.toString());
						} catch (Exception e) {
						}
					}
				});
	}

	private void showToast(Context context, String text) {
		// All client toasts are short and go through JDToast with whatever context the request was
		// started with.
		JDToast.showText(context, text, Toast.LENGTH_SHORT);
	}


	   /**
	    * 初始化客户端标识
	    */
	   private void initUserAgent() {
		   if (asyncHttpClient != null) {
			   // Sets the header on the shared client, so it affects every later request from any
			   // caller, not just the one about to start.
			   asyncHttpClient.setUserAgent(MyApplication.getUserAgent());
			   JDLog.e("useragent", "getUserAgent = " + MyApplication.getUserAgent());
		   }
	   }

}
