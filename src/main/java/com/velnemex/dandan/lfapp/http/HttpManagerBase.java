/*
 * Builds request parameters. getHashMap returns a new map of device and app fields read from
 * BaseApplication statics, and callers can add their own keys. getPostParams or getPostParams1
 * then copies a map into a RequestParams for CarAsyncHttpClient.
 */
package com.velnemex.dandan.lfapp.http;

import com.dorravik.common.ui.annotation.baseapplication.BaseApplication;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Set;

/**
 * http请求的基类.
 */
public class HttpManagerBase {
    // 获取请求的公参（字符串类型，方便获取值）
    public HashMap<String, String> getHashMap(String string){
        HashMap<String, String> HashMapStr = new HashMap<String, String>();
        HashMapStr.put("platform_version", BaseApplication.terminalVersion);
        HashMapStr.put("version", BaseApplication.versionName);
        HashMapStr.put("brand", BaseApplication.terminalBrand);
        HashMapStr.put("model", BaseApplication.terminalModel);
        HashMapStr.put("vendor", BaseApplication.vendor);
        HashMapStr.put("platform", "android");
        // device_type is the fixed string "3" for every request from this platform.
        HashMapStr.put("device_type", String.valueOf(3));
        HashMapStr.put("device_id", BaseApplication.terminalIMEI);
        return HashMapStr;
    }
    // 将参数表转为请求参数
    public RequestParams getPostParams(HashMap<String, String> hashMapStr){
        RequestParams params = new RequestParams();
        // A null map yields an empty RequestParams rather than an exception; keys are copied in
        // HashMap iteration order, which is unspecified.
        if (hashMapStr != null) {
            Set<String> ids = hashMapStr.keySet();
            for (String str1 : ids) {
                // 请求key，请求值
                params.put(str1, hashMapStr.get(str1));
            }
        }
        return params ;
    }
    public RequestParams getPostParams1(HashMap<Object, Object> hashMapStr){
        RequestParams params = new RequestParams();
        if (hashMapStr != null) {
            Set<Object> ids = hashMapStr.keySet();
            // Each key is cast to String, so a non-String key throws ClassCastException; values go
            // in as objects for RequestParams to handle by type.
            for (Object str1 : ids) {
                // 请求key，请求值
                params.put((String) str1, hashMapStr.get(str1));
            }
        }
        return params ;
    }
}
