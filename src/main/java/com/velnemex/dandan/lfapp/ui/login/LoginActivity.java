/*
 * Logs a user in with a phone number and a four-digit SMS code. onCreate wires the views,
 * registers with EventBus and starts the agreement image and send button as selected. The shared
 * click handler validates input and then does one of two things: it requests a code and starts a
 * Handler-driven sixty-second countdown on the send button, or it posts the login request. A
 * successful login stores the returned passwd, userid and ck in shared preferences, closes the
 * screen and posts login and session events. A registration success event also closes the screen.
 */
package com.velnemex.dandan.lfapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.RegisterSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.SendSessionEvent;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.OKhttpMain;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.html.AcceptServiceH5Activity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Log tag used when the login request fails.
	 */
	private String tag = "pcw";
	/**
	 * Its selected state is the agreement flag checked before login; onCreate starts it selected.
	 */
	@ViewInject(R.id.iv_ischeck)
	private ImageView isChecked;// 是否阅读了注册协议
	@ViewInject(R.id.et_login_phone)
	private EditText mPhoneNumber;
	@ViewInject(R.id.et_login_vcode)
	private EditText mVcode;
	@ViewInject(R.id.tv_get_vcode)
	private TextView send;
	@ViewInject(R.id.tv_isread)
	private TextView isRead;
	@ViewInject(R.id.tv_register_service)
	private TextView tv_register_service;

	/**
	 * Seconds left in the send-code countdown; the handler shows and decrements it, then resets it
	 * to 60 once it reaches zero.
	 */
	private int time = 60;
	/**
	 * This and the next three fields are filled from the login response, and the UI-thread
	 * runnables in handleLoginRep read them.
	 */
	private int err;
	private String ck;
	private String passwd;
	private String userid;
	private String session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initBackTitle("登录", true);
		// Undone in onDestroy; it lets onEventMainThread receive registration events.
		EventBus.getDefault().register(this);
		tv_register_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_register_service.getPaint().setAntiAlias(true);// 抗锯齿
		isChecked.setSelected(true);
		send.setSelected(true);
		mPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		mVcode.setInputType(InputType.TYPE_CLASS_PHONE);
		mVcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				// Hides the keyboard whenever the length is a multiple of four, which covers a
				// complete 4-digit code but also 0 (a cleared field) and 8.
				if (length % 4 == 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getWindow().getDecorView()
								.getWindowToken(), 0);
					}
				}
			}
		});
	}

	@OnClick({ R.id.tv_login_button, R.id.tv_get_vcode,
			R.id.tv_register_service, R.id.iv_ischeck })
	public void onClick(View view) {
		int id = view.getId();
		String phoneNumber = mPhoneNumber.getText().toString().trim();
		switch (id) {
		case R.id.tv_get_vcode:
			if (!TextUtils.isEmpty(phoneNumber)) {
				if (phoneNumber.length() == 11) {
					// Starts the countdown at once, before the request result is known; message 1
					// makes the handler show 60 and reschedule itself every second.
					handler.sendEmptyMessage(1);
					// Stays unclickable until the handler's countdown ends, which restores
					// clickability and the selected state.
					send.setClickable(false);
					send.setSelected(false);
					startGetVcodeHttp(phoneNumber);
				} else {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();;
				}
			} else {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_login_button:
			String vCode = mVcode.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				if (phoneNumber.length() == 11) {
					if (!TextUtils.isEmpty(vCode)) {
						// Checks run in order: phone present, 11 characters, code present, exactly
						// 4 characters, agreement accepted. The first failure shows its toast and
						// stops.
						if (vCode.length() == 4) {
							if (isChecked.isSelected()) {
								startLoginHttp(phoneNumber, vCode);
							} else {
								Toast.makeText(mContext, "您还未接受示例服务条款",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "验证码是四位数哦", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "请输入正确手机号码", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_ischeck:
			boolean selected = isChecked.isSelected();
			// Toggles the flag and updates the label to match, so the image's selected state stays
			// the single value read at login.
			if (selected) {
				isChecked.setSelected(false);
				isRead.setText("请阅读并接受");
			} else {
				isChecked.setSelected(true);
				isRead.setText("已阅读并接受");
			}
			break;
		case R.id.tv_register_service:
			startActivity(
					new Intent(mContext, AcceptServiceH5Activity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 开始登录，请求服务器
	 */
	private void startLoginHttp(String phoneNumber, String vCode) {
		OKhttpMain.getInstance().startLogin("anorlogin", "login", phoneNumber,
				vCode, mContext, new GetDataListener<LoginBean>() {

					@Override
					public void onSuccess(String msg, Object entity) {
						super.onSuccess(msg, entity);
						LoginBean superHttpBean = (LoginBean) entity;
						handleLoginRep(superHttpBean);
					}

					@Override
					public void onFailure(Throwable t, String errorMsg) {
						super.onFailure(t, errorMsg);
						Log.v(tag, "访问网络失败");
					}
				}, LoginBean.class);
	}

	private void handleLoginRep(LoginBean bean) {
		if (bean != null) {
			LoginBean.ValBean val = bean.getVal();
			// The response fields are copied into members so the runnables below can read them;
			// err 0 is the only value treated as success.
			ck = val.getCk();
			passwd = val.getPasswd();
			userid = val.getUserid();
			err = bean.getErr();

			if (err == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
						// Credentials are saved before finish and before the events are posted, so
						// they are already stored when subscribers receive the events.
						SharedPreferenceUtil.putStringValueByKey(mContext,
								"passwd", passwd);
						SharedPreferenceUtil.putStringValueByKey(mContext,
								"userid", userid);
						SharedPreferenceUtil.putStringValueByKey(mContext, "ck",
								ck);
						finish();
						// Posts a login flag and the userid/ck pair to other subscribers; calling
						// finish above does not stop the rest of this runnable.
						EventBus.getDefault().post(new LoginSuccessEvent(true));
						EventBus.getDefault()
								.post(new SendSessionEvent(userid, ck));
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "登录失败，请检查手机号码和验证码~",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * 获取登录短信
	 */
	private void startGetVcodeHttp(String phoneNumber) {
		OKhttpMain.getInstance().getVcode("msg_login", "msg", phoneNumber,
				mContext, new GetDataListener<Object>() {

					@Override
					public void onSuccess(String msg, Object entity) {
						super.onSuccess(msg, entity);
						// The toast goes through runOnUiThread, so it runs on the main thread
						// whichever thread delivers the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "短信发送成功",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					// Only a toast is shown here; the countdown keeps running, so the send button
					// stays disabled until it ends.
					@Override
					public void onFailure(Context mContext, Throwable t,
							int errorCode, String errorMsg) {
						super.onFailure(mContext, t, errorCode, errorMsg);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "网络连接异常请检查网络",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to a closed
		// screen.
		EventBus.getDefault().unregister(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With time at 60, the button shows 60, 59, … 1 over sixty messages one second apart.
			// The next message finds 0, resets time to 60 and re-enables the button.
			if (time == 0) {
				time = 60;
				send.setText("发送验证码");
				send.setClickable(true);
				send.setSelected(true);
			} else {
				send.setText(String.valueOf(time));
				time--;
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	/**
	 * EventBus calls this on the main thread for RegisterSuccessEvent posts; a successful
	 * registration closes the login screen as well.
	 */
	public void onEventMainThread(RegisterSuccessEvent event) {
		if (event.isSuccess) {
			finish();
		}
	}
}
