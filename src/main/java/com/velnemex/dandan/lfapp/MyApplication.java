/*
 * Application subclass that, after base startup, sets up the image loader and push SDK, restores
 * the logged-in user from preferences into static fields, and starts location updates. Other code
 * reads those statics directly. Login checks and the User-Agent instead read preferences on every
 * call. clearUserData and setAlias change statics and preferences together, and md5 recomputes
 * aliasMd5 whenever the alias changes.
 */
package com.velnemex.dandan.lfapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorravik.common.ui.annotation.baseapplication.BaseApplication;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class MyApplication extends BaseApplication implements LocationListener {

	/** 用户类型：1 普通用户，2 车主，3 车主审核中 */
	public static String user_type = "";
	/** 推送别名的 MD5，作为推送 id 上报 */
	public static String aliasMd5;
	public static String city;
	/**
	 * Degrees, staying 0.0 until a location arrives.
	 */
	public static double latitude;
	public static double lontitude;
	public static String token;
	public static String alias;
	public static String user_id;
	public static String phone;

	/** 登录信息保存的键 */
	private static final String[] USER_KEYS = {"passwd", "userid", "ck",
			"USER_TOKEN", "USER_ALIAS", "USER_ID", "USER_TYPE", "USER_PHONE"};

	public static MyApplication getInstance() {
		// Returns null before onCreate runs, and the cast holds only while this class is the
		// registered application.
		return (MyApplication) BaseApplication.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// super.onCreate runs first, so BaseApplication fields such as versionName are set before
		// anything here uses them.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		loadUserData();
		listenLocation();
	}

	// 设备位置：系统定位服务已知的位置，之后随每次定位更新 latitude、lontitude（未授权时保持默认）
	private void listenLocation() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Only enabled providers are used. Each one reports its last fix and is registered for
			// updates every 60 s with no minimum distance.
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				// The application itself is the listener and is never unregistered, so updates
				// last for the process lifetime.
				manager.requestLocationUpdates(provider, 60000, 0, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		lontitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	// 从本地配置恢复上次登录的用户信息
	private void loadUserData() {
		token = SharedPreferenceUtil.getStringFromSharedPreference(this, "USER_TOKEN", "");
		alias = SharedPreferenceUtil.getStringFromSharedPreference(this, "USER_ALIAS", "");
		user_id = SharedPreferenceUtil.getStringFromSharedPreference(this, "USER_ID", "");
		user_type = SharedPreferenceUtil.getStringFromSharedPreference(this, "USER_TYPE", "");
		phone = SharedPreferenceUtil.getStringFromSharedPreference(this, "USER_PHONE", "");
		// An empty alias gives null, the same value clearUserData sets.
		aliasMd5 = TextUtils.isEmpty(alias) ? null : md5(alias);
	}

	/**
	 * 已登录（passwd、userid、ck 都不为空）时返回 true；否则打开登录页并返回 false。
	 */
	public static boolean isCanPassLoginCheck(Context context) {
		String passwd = SharedPreferenceUtil.getStringFromSharedPreference(context, "passwd", "");
		String userid = SharedPreferenceUtil.getStringFromSharedPreference(context, "userid", "");
		String ck = SharedPreferenceUtil.getStringFromSharedPreference(context, "ck", "");
		if (!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(ck)) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context needs a new task flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/**
	 * 退出登录：清除本地保存的登录信息和内存中的用户数据。
	 */
	public static void clearUserData() {
		// Blanks every key in USER_KEYS with an empty string instead of removing it, so readers
		// with an empty default see a logged-out state.
		Context context = getInstance();
		for (String key : USER_KEYS) {
			SharedPreferenceUtil.putStringValueByKey(context, key, "");
		}
		// user_type resets to an empty string while the other fields become null, unlike the empty
		// strings loadUserData produces.
		user_type = "";
		token = null;
		alias = null;
		user_id = null;
		phone = null;
		aliasMd5 = null;
	}

	/**
	 * 用浏览器打开网页。
	 */
	public void redirectWeb(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because startActivity runs on the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 请求的 User-Agent，格式：
	 * lfapp/版本名 (Android 系统版本; 机型)，已登录时后面再加 " userid/用户id ck/ck"。
	 * 服务端按 "userid/(\S+) ck/(\S+)" 识别用户。
	 */
	public static String getUserAgent() {
		StringBuilder sb = new StringBuilder();
		// With versionName V, release R, model M, userid U and ck C, this gives "lfapp/V (Android
		// R; M) userid/U ck/C".
		sb.append("lfapp/").append(BaseApplication.versionName)
				.append(" (Android ").append(Build.VERSION.RELEASE)
				.append("; ").append(Build.MODEL).append(")");
		Context context = getInstance();
		String userid = SharedPreferenceUtil.getStringFromSharedPreference(context, "userid", "");
		String ck = SharedPreferenceUtil.getStringFromSharedPreference(context, "ck", "");
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(ck)) {
			sb.append(" userid/").append(userid).append(" ck/").append(ck);
		}
		return sb.toString();
	}

	/** 恢复推送服务 */
	public static void resumeJPush() {
		JPushInterface.resumePush(getInstance());
	}

	/** 设置推送别名，成功后记下别名及其 MD5 */
	public static void setAlias(Context context, final String newAlias) {
		JPushInterface.setAlias(context, newAlias, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String resultAlias, Set<String> tags) {
				// Only a zero response updates the alias and its hash. The callback arrives later,
				// so readers may see the previous alias until then.
				if (responseCode == 0) {
					alias = newAlias;
					aliasMd5 = TextUtils.isEmpty(newAlias) ? null : md5(newAlias);
				}
			}
		});
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff avoids sign extension, and each byte becomes two lowercase hex
				// digits, 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Either failure yields null, which callers store as aliasMd5.
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
