/*
 * Runs OkHttp requests asynchronously and reports every outcome to a GetDataListener on the main
 * thread. Network errors, non-2xx responses and JSON parse errors become onFailure. Anything else
 * becomes onSuccess with the raw body and the parsed bean.
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * api.php 请求，结果在主线程回调
 */
public class OKhttp {
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread whichever OkHttp
	 * thread finished the call.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 成功时把原始报文作为 onSuccess 的数据返回
	 */
	public void postServer(Context context, Request request, GetDataListener<?> listener) {
		postServerBean(context, request, listener, null);
	}

	/**
	 * 成功时把报文按 clazz 解析后作为 onSuccess 的数据返回（clazz 为 null 时返回原始报文）
	 */
	public void postServerBean(final Context context, Request request, final GetDataListener<?> listener, final Class<?> clazz) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure has no HTTP status, so errNo is 0.
				deliverFailure(context, listener, e, 0, e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body can be read only once, so it is kept as a string and reused on both the
				// error and success paths.
				String body = response.body().string();
				if (!response.isSuccessful()) {
					deliverFailure(context, listener, null, response.code(), body);
					return;
				}
				Object bean;
				try {
					// Gson returns null for an empty body, which is still delivered as success
					// with a null bean.
					bean = clazz == null ? body : new Gson().fromJson(body, clazz);
				} catch (JsonParseException e) {
					deliverFailure(context, listener, e, response.code(), body);
					return;
				}
				deliverSuccess(listener, body, bean);
			}
		});
	}

	private void deliverSuccess(final GetDataListener<?> listener, final String msg, final Object data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(msg, data);
			}
		});
	}

	private void deliverFailure(final Context context, final GetDataListener<?> listener, final Throwable error,
			final int errNo, final String errMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(context, error, errNo, errMsg);
			}
		});
	}
}
