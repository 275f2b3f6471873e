/*
 * Builds and sends the app's user-account requests: recharge and withdrawal, verification codes,
 * registration, login, password recovery, profile, certification, feedback, favourite cars, wish
 * list, wallet, coupons, default payment method and GPS reports. Each POST method starts from the
 * map getHashMap gives for its endpoint and adds its own fields. It turns the map into
 * RequestParams with getPostParams, optionally attaches files, and hands everything to a
 * CarAsyncHttpClient created for that one call, so no client is shared between requests. Results
 * reach the caller through the GetDataListener, with mClass passed along unchanged, and overloads
 * fix default values before delegating. The two token methods instead send GET requests with the
 * query built into the URL.
 */
package com.velnemex.dandan.lfapp.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 用户相关的一些接口
 */
public class HttpManagerUser extends HttpManagerBase {

	/**
	 * Lazily created shared instance; volatile so the double-checked locking in getInstance
	 * publishes a fully constructed object to other threads.
	 */
	private static volatile HttpManagerUser manager;

	/** 充值 */
	private static final String USER_RECHARGE = "https://api.carapp.example/user/recharge.json";

	/** 提现 */
	private static final String USER_WITHDRAWALS = "https://api.carapp.example/user/present.json";

	/** 发送验证码 */
	private static final String USER_SEND_VCODE = "https://api.carapp.example/user/send_vcode.json";

	/** 注册 */
	private static final String USER_REG = "https://api.carapp.example/user/reg.json";

	/** 登陆 */
	private static final String USER_LOGIN = "https://api.carapp.example/user/login.json";

	/** 找回密码 */
	private static final String USER_FIND_PASSWORD = "https://api.carapp.example/user/find_password.json";

	/** 个人资料 */
	private static final String USER_PROFILE = "https://api.carapp.example/user/profile.json";

	/** 企业认证接口 */
	private static final String USER_CERTIFIED = "https://api.carapp.example/user/certified.json";

	/** 意见反馈 */
	private static final String USER_SUGGESTION = "https://api.carapp.example/user/suggestion.json";
	
	/** 喜欢的车 */
	private static final String USER_FAVOIRTES_CARS = "https://api.carapp.example/user/favoirtes_cars.json";
	
	/** 用户心愿单 */
	private static final String USER_WISH = "https://api.carapp.example/user/wish.json";
	
	/** 钱包 */
	private static final String USER_WALLET = "https://api.carapp.example/user/wallet.json";
	
	/** 优惠券接口 */
	private static final String USER_COUPON = "https://api.carapp.example/user/coupon.json";
	
	/** 用户认证接口 */
	private static final String USER_CHECK = "https://api.carapp.example/user/check.json";
	
	/** 银行卡列表 */
	private static final String USER_BANKCARD = "https://api.carapp.example/user/bankcard.json";

	/** 设置默认支付方式 */
	private static final String USER_SET_DEFAULT_PAYMETHOD = "https://api.carapp.example/user/set_default_paymethod.json";
	/** 车辆列表 */
    private static final String USER_CARS = "https://api.carapp.example/user/cars.json";
    
    /**
     * Endpoint used by trackGps to report a latitude and longitude for an order id.
     */
    private static final String USER_TRACK_GPS = "https://api.carapp.example/user/track_gps.json";
    
    /** 修改密码 */
	private static final String USER_PASSWORD = "https://api.carapp.example/user/password.json";

	
	/**
	 * Posts pay_type and balance to the recharge endpoint; both go out exactly as the caller
	 * formatted them.
	 */
	public void startRecharge(String pay_type, String balance, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Every POST method repeats these steps in this order: base map for the endpoint, own
		// fields, conversion with getPostParams, then a post through a client made for this call
		// only.
		HashMap<String, String> params = getHashMap(USER_RECHARGE);
		params.put("pay_type", pay_type);
		params.put("balance", balance);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_RECHARGE, GetDataListener, mClass);
	}
	
	/**
	 * 提现 
	 * */
	public void startPresent(String balance,  Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		HashMap<String, String> params = getHashMap(USER_WITHDRAWALS);
		params.put("balance", balance);
        RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_WITHDRAWALS, GetDataListener, mClass);
	}

	/**
	 * 发送验证码
	 * */
	public void sendVcode(String mobile, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// The short form always sends code_type "reg"; use the three-argument overload for any
		// other code type.
		sendVcode(mobile, "reg",  mContext, GetDataListener, mClass);
	}

	
	/**
	 * Sends mobile and code_type to the verification-code endpoint.
	 */
	public void sendVcode(String mobile, String code_type, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		HashMap<String, String> params = getHashMap(USER_SEND_VCODE);
		params.put("mobile", mobile);
		params.put("code_type", code_type);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_SEND_VCODE, GetDataListener, mClass);

	}
	/**注册*/
	public void register(String mobile, String vcode, String password,
			String recommend, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// All four fields are put every time, even when a value is null or empty, since HashMap
		// accepts both.
		HashMap<String, String> params = getHashMap(USER_REG);
		params.put("mobile", mobile);
		params.put("vcode", vcode);
		params.put("password", password);
		params.put("recommend", recommend);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_REG, GetDataListener, mClass);
	}
    /**登录*/
	public void login(String mobile, String password,String login_type,String vcode,
			Context mContext, GetDataListener<?> GetDataListener, Class<?> mClass) {

		// All four fields are sent on every call; the two-credential overload below fills
		// login_type and vcode with fixed values.
		HashMap<String, String> params = getHashMap(USER_LOGIN);
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("login_type", login_type);
		params.put("vcode", vcode);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_LOGIN, GetDataListener, mClass);
	}

	public void login(String mobile, String password, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Password shortcut: login_type is the fixed string "密码" and vcode is the empty string.
		login(mobile, password,"密码","", mContext, GetDataListener, mClass);
	}
	
	/** 找回密码 */
	public void findPassword(String mobile, String vcode, String password,
			String password2, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {

		// password and password2 are both forwarded as given; nothing in this method compares
		// them.
		HashMap<String, String> params = getHashMap(USER_FIND_PASSWORD);
		params.put("mobile", mobile);
		params.put("vcode", vcode);
		params.put("password", password);
		params.put("password2", password2);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_FIND_PASSWORD, GetDataListener, mClass);

	}
	
	/**
	 * One endpoint serves both reading and updating the profile: type goes out as the action
	 * field, and avater, when present, is attached as img1.
	 */
	public void profileUserInfo(String nickname, String sex,String note,File avater, String type,
			Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		HashMap<String, String> params = getHashMap(USER_PROFILE);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("note", note);
		params.put("action", type);
		RequestParams p = getPostParams(params);
		// A null avater sends the profile fields without an img1 part. If the file cannot be
		// opened, the listener is told of the failure and nothing is posted.
		if (avater != null) {
			try {
				p.put("img1", avater);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Because of the return below, a failed attach reports only through onFailure and
				// no request is made, unlike the certification methods, which post anyway.
				GetDataListener.onFailure(e, e.getMessage());
				return;
			}
		}
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_PROFILE, GetDataListener, mClass);
	}
	
	public void getProfileUserInfo(Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Reads the profile by sending action "get" with empty nickname, sex and note and no
		// image, so the early-return path in profileUserInfo cannot be reached from here.
		profileUserInfo("", "", "", null, "get", mContext, GetDataListener, mClass);
	}
	
	
	/** 企业认证 */
	public void certifiedzhuce(String name, String phone, String model,
			String mark, String best_time, File pic1, File pic2,
			File pic3, Context mContext, GetDataListener<?> GetDataListener,
			Class<?> mClass) {
		// Same fields and endpoint as certified, with a third optional image sent as img3.
		HashMap<String, String> params = getHashMap(USER_CERTIFIED);
		params.put("name", name);
		params.put("phone", phone);
		params.put("model", model);
		params.put("mark", mark);
		params.put("best_time", best_time);
		
		RequestParams p = getPostParams(params);
		// Each non-null picture is added under its own key and a null one leaves its key out, so
		// passing only pic2 yields a request with just img2.
		try {
			if (pic1 != null) {
				p.put("img1", pic1);
			}
			if (pic2 != null) {
				p.put("img2", pic2);
			}
			if (pic3 != null) {
				p.put("img3", pic3);
			}
		} catch (FileNotFoundException e) {
			// On a missing file the trace is printed and the request is still posted below,
			// carrying the text fields and any images added before the failing one.
			e.printStackTrace();
		}
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_CERTIFIED, GetDataListener, mClass);
	}
	
	/** 企业认证 */
	public void certified(String name, String phone, String model,
			String mark, String best_time, File pic1, File pic2, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Two-image form of certifiedzhuce: same fields and endpoint, with img1 and img2 only.
		HashMap<String, String> params = getHashMap(USER_CERTIFIED);
		params.put("name", name);
		params.put("phone", phone);
		params.put("model", model);
		params.put("mark", mark);
		params.put("best_time", best_time);

		RequestParams p = getPostParams(params);
		try {
			if (pic1 != null) {
				p.put("img1", pic1);
			}
			if (pic2 != null) {
				p.put("img2", pic2);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_CERTIFIED, GetDataListener, mClass);
	}

	/** 意见反馈*/
	public void suggestion(String title,String body,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Posts title and body to the feedback endpoint.
		HashMap<String, String> params = getHashMap(USER_SUGGESTION);
		params.put("title", title);
		params.put("body", body);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_SUGGESTION, GetDataListener, mClass);
	}
	
	/** 喜欢的车接口 */
	private void favoirtesCars(String model_id, int page, int page_size, String action, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Shared by the list and like wrappers; page and page_size are ints turned into decimal
		// strings, so favoirteCarAddAndDel's 0 and 0 go out as "0" and "0".
		HashMap<String, String> params = getHashMap(USER_FAVOIRTES_CARS);
		params.put("model_id", model_id);
		params.put("page", page+"");
		params.put("page_size", page_size+"");
		params.put("action", action);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_FAVOIRTES_CARS, GetDataListener, mClass);
	}
	
	/**喜欢的车,添加删除*/
	public void favoirtesLikeCars(String model_id,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Builds the like request directly rather than through favoirtesCars, so page and
		// page_size are sent as empty strings instead of "0"; otherwise it matches
		// favoirteCarAddAndDel.
		HashMap<String, String> params = getHashMap(USER_FAVOIRTES_CARS);
		params.put("model_id", model_id);
		params.put("page", "");
		params.put("page_size", "");
		params.put("action", "like");
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_FAVOIRTES_CARS, GetDataListener, mClass);
	}
	
	/** 喜欢的车列表*/
	public void favoirtesCars(int page, int page_size, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Lists favourites with an empty model_id and action "list"; for example page 2 and
		// page_size 10 send page="2" and page_size="10".
		favoirtesCars("", page, page_size, "list", 
				mContext,GetDataListener, mClass);
	}
	
	/** 喜欢的车,添加删除*/
	public void favoirteCarAddAndDel(String model_id,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		favoirtesCars(model_id, 0, 0, "like", 
				mContext,GetDataListener, mClass);
	}
	
	/** 修改心愿单 */
	public void wish(String body,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Always sends action "update" with the new body text.
		HashMap<String, String> params = getHashMap(USER_WISH);
		params.put("body", body);
		params.put("action", "update");
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_WISH, GetDataListener, mClass);
	}
	
	/** 钱包 */
	@Deprecated
	public void wallet(Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Sends only the base map from getHashMap, with no fields of its own.
		HashMap<String, String> params = getHashMap(USER_WALLET);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_WALLET, GetDataListener, mClass);
	}
	
	/** 优惠券 */
	public void coupons(String page, String page_size,String id,String card_no,String action,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// One endpoint for listing and adding coupons, told apart by action; the wrappers below
		// fill the fields they do not use with empty strings.
		HashMap<String, String> params = getHashMap(USER_COUPON);
		params.put("page", page);
		params.put("page_size", page_size);
		params.put("id", id);
		params.put("card_no", card_no);
		params.put("action", action);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_COUPON, GetDataListener, mClass);
	}
	
	/**
	 * Example: getCoupons("1", ...) sends page="1", page_size="100" and empty id, card_no and
	 * action.
	 */
	public void getCoupons(String page, Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Asks for the given page of up to 100 coupons, leaving id, card_no and action empty.
		coupons(page, "100", "", "", "", mContext, GetDataListener, mClass);
	}
	
	/** 添加优惠券 */
	public void addCoupons(String card_no,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// Adds a coupon by card number with action "add" and empty page, page_size and id.
		coupons("", "", "", card_no, 
				"add",mContext, GetDataListener, mClass);
	}
	
	/**
	 * Posts the chosen paymethod value to the default-payment endpoint.
	 */
	public void setUserSetDefaultPaymethod(String paymethod,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		HashMap<String, String> params = getHashMap(USER_SET_DEFAULT_PAYMETHOD);
		params.put("paymethod", paymethod);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_SET_DEFAULT_PAYMETHOD, GetDataListener, mClass);
	}

	public void trackGps(String order_id,String lat,String lng,Context mContext,
			GetDataListener<?> GetDataListener, Class<?> mClass) {
		// lat and lng arrive as strings, so their precision and format are whatever the caller
		// produced.
		HashMap<String, String> params = getHashMap(USER_TRACK_GPS);
		params.put("order_id", order_id);
		params.put("lat", lat);
		params.put("lng", lng);
		RequestParams p = getPostParams(params);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.postBtServer(mContext, p, USER_TRACK_GPS, GetDataListener, mClass);
	}
	
	/**
	 * Double-checked locking: the unsynchronized first test skips the lock once the instance
	 * exists, and the second test inside the lock stops two threads that both saw null from each
	 * creating one.
	 */
	public static HttpManagerUser getInstance() {
		if (null == manager) {
			synchronized (HttpManagerUser.class) {
				if (null == manager) {
					manager = new HttpManagerUser();
				}
			}
		}
		return manager;
	}
	
	/**
	 * Base host for wxLogin and refreshToken; these two calls go here rather than to the app's own
	 * API endpoints.
	 */
	private String WX_URL = "https://api.weixin.qq.com";
	/**
	 * Ends with "?" so refreshToken can append its query string directly.
	 */
	private String REFRESH_TOKEN = WX_URL + "/sns/oauth2/refresh_token?";
	
	/**
	 * 微信用code获取access_token
	 */
	public void wxLogin(String APPID,String secret,String code,String grant_type,Context mContext,GetDataListener<?> GetDataListener, Class<?> mClass) {
	    
		// The format inserts the four values in order without URL-encoding them, so each must
		// already be valid inside a query string.
		String wxLoginUrl = String.format("/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=%s",APPID,secret,code,grant_type);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		// Unlike the POST methods this is a GET through getBtServer with the full URL; no
		// getHashMap fields or RequestParams are involved.
		httpClient.getBtServer(mContext, WX_URL+wxLoginUrl, GetDataListener, mClass);
	}
	
	/**
	 * 刷新或续期access_token使用
	 */
	public void refreshToken(String APPID,String refresh_token,Context mContext,GetDataListener<?> GetDataListener, Class<?> mClass) {
		// grant_type is fixed to refresh_token here; only APPID and refresh_token vary between
		// calls.
		String arguments = String.format("appid=%s&grant_type=refresh_token&refresh_token=%s",
				APPID,refresh_token);
		CarAsyncHttpClient httpClient = new CarAsyncHttpClient();
		httpClient.getBtServer(mContext, REFRESH_TOKEN + arguments, GetDataListener, mClass);
	}
	
}
