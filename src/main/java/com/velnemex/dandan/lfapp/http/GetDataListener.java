/*
 * Callback base for the HTTP client: every hook is an empty default, so a caller overrides only
 * what it needs.
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;

/**
 * 接口回调
 * 异步调用
 */
public abstract class GetDataListener<T> {
    public void onSuccess(int statusCode, String success, Object object) {
    }
    public void onSuccess(String msg, Object data) {
    }
    public void onHomeSuccess(Object object) {
    }

    // 统一的失败处理，默认转给 onFailure(Throwable, String)
    public void onFailure(Context mContext, Throwable error,int errNo, String errMsg) {
        // Forwards so that overriding the two-argument onFailure covers both failure paths;
        // CarAsyncHttpClient calls this form with a null error and an empty message.
        onFailure(error, errMsg);
    }
    public void onFailure(Throwable error, String errMsg) {
    }
    // 开始
    public void onStart() {
    }
    // 过程中变化
    public void onProgress(int bytesWritten, int totalSize) {

    }
    // 结束
    public void onFinish() {
    }
    // 结束
    public void onFinishEnd() {

    }
    //缓存数据
    public void onCacheData(T object){

    }
    //返回原始报文
    public void onSuccessReturnJson(String json) {
    }
}
