/*
 * Saves a logged-in user's token, alias, id, type and phone both through SharedPreferenceUtil
 * under fixed USER_ keys and in MyApplication's static fields, so the same five values are kept in
 * preferences and are readable in memory at once.
 */
package com.velnemex.dandan.lfapp.utils;

import android.content.Context;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.bean.user.LoginResponse;

public class UserUtils {

    public static void saveUserInfoInApplacation(Context mContext, LoginResponse loginResponse, String usernameString) {
        String token = loginResponse.getToken();
        String alias = loginResponse.getAlias();
        String user_id = loginResponse.getUser_id();
        String user_type = loginResponse.getUser_type();
        // The phone saved is the username passed in by the caller, not a field of the login
        // response.
        String phone = usernameString;

        SharedPreferenceUtil.putStringValueByKey(mContext, "USER_TOKEN", token);
        SharedPreferenceUtil.putStringValueByKey(mContext, "USER_ALIAS", alias);
        SharedPreferenceUtil.putStringValueByKey(mContext, "USER_ID", user_id);
        SharedPreferenceUtil.putStringValueByKey(mContext, "USER_TYPE", user_type);
        SharedPreferenceUtil.putStringValueByKey(mContext, "USER_PHONE", phone);

        MyApplication.token = token;
        MyApplication.alias = alias;
        MyApplication.user_id = user_id;
        MyApplication.user_type = user_type;
        MyApplication.phone = phone;

    }
}
