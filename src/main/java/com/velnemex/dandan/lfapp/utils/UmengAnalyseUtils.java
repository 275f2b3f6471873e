/*
 * Sends analytics events through MobclickAgent, skipping the call when the event id is empty or
 * the context is null, and swallowing any exception the library throws.
 */
package com.velnemex.dandan.lfapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengAnalyseUtils {

    public final static String UNENG_EVENT_KEY_ONFAILD = "onfaild";//onfaild

    public static void onEvent(Context context, String eventId) {
        if (!TextUtils.isEmpty(eventId) && context != null) {
            try {
                MobclickAgent.onEvent(context, eventId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * This variant also needs a non-null attribute map; with a null map nothing is sent.
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(eventId) && context != null
                && map != null) {
            try {
                MobclickAgent.onEvent(context, eventId, map);
            } catch (Exception e) {
            }
        }
    }
}
