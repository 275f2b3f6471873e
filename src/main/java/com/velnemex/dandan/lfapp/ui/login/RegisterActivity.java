/*
 * Registers a new account from a phone number and a 4-digit SMS code. Tapping the send label
 * requests a code and starts a one-second Handler countdown that keeps the label unclickable until
 * it ends. The register button runs only when the terms image is selected, the number has 11
 * characters and the code has 4. A reply with err 0 saves passwd, userid and ck to shared
 * preferences, closes the screen and posts three EventBus events. A reply with any other err shows
 * a toast.
 */
package com.velnemex.dandan.lfapp.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity {

	private String tag = "tester";

	@ViewInject(R.id.et_register_phone)
	private EditText mPhoneNumber;

	@ViewInject(R.id.et_register_vcode)
	private EditText mVcode;

	@ViewInject(R.id.tv_register_vcode)
	private TextView send;

	/**
	 * These values are filled by handleRegisterRep before the UI runnable runs, and the runnable
	 * reads them from these fields when it saves and posts them.
	 */
	private String passwd;
	private String userid;
	private String ck;

	/**
	 * The selected state of this image stands for whether the terms are accepted, and the register
	 * button checks it.
	 */
	@ViewInject(R.id.iv_ischeck)
	private ImageView isRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		ViewUtils.inject(this);
		initBackTitle("注册", true);
		mPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		mVcode.setInputType(InputType.TYPE_CLASS_PHONE);
		mVcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With a 4-digit code, the keyboard hides at length 4 and again at 8. An empty
				// field also gives 0 % 4 == 0, so deleting all digits hides it too.
				int sLength = s.toString().length();
				// 长度为4的倍数时收回软键盘
				if (sLength % 4 == 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				}
			}
		});

		// The terms start as accepted, so the user must deselect them to block registration.
		isRead.setSelected(true);
	}

	@OnClick({ R.id.iv_ischeck, R.id.tv_register_vcode, R.id.tv_register_button })
	public void onClick(View v) {

		int id = v.getId();
		// This is read on every click, including terms toggles that never use it.
		String phoneNumber = mPhoneNumber.getText().toString().trim();

		switch (id) {

		case R.id.iv_ischeck:
			boolean selected = isRead.isSelected();
			if (selected) {
				isRead.setSelected(false);
			} else {
				isRead.setSelected(true);

			}

			break;

		case R.id.tv_register_vcode:
			// Only the length is checked here, so any 11 characters pass, such as "13800000000".
			if (null == phoneNumber || phoneNumber.length() != 11) {
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				startGetVcodeHttp(phoneNumber);
				// 开始倒计时
				send.setClickable(false);
				send.setBackgroundColor(getResources().getColor(R.color.blacklucency));
				handler.sendEmptyMessageDelayed(1, 1000);
			}

			break;

		case R.id.tv_register_button:

			// The terms are checked first, then the phone, then the code, so the user sees only
			// the first failing message.
			if (isRead.isSelected()) {
				String vCode = this.mVcode.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
					if (!TextUtils.isEmpty(vCode) && vCode.length() == 4) {

						startRegisterHttp(phoneNumber, vCode);
					} else {
						Toast.makeText(mContext, "请输入正确验证码", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "您还未接受拉风出游服务条款", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	private void startRegisterHttp(String phoneNumber, String vCode) {
		OKhttpMain.getInstance().startRegister("areg", "reg", phoneNumber, vCode, mContext,
				new GetDataListener<RegisterBean>() {

					@Override
					public void onSuccess(String data, Object datas) {
						super.onSuccess(data, datas);

						// The callback's datas is cast to RegisterBean because RegisterBean.class
						// was passed as the parse type.
						handleRegisterRep((RegisterBean) datas);

					}

					@Override
					public void onFailure(Throwable tr, String strMsg) {
						super.onFailure(tr, strMsg);
						Toast.makeText(mContext, "注册失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, RegisterBean.class);
	}

	private void handleRegisterRep(RegisterBean datas) {

		if (datas != null) {
			// The val fields are read before err is checked, so they are stored even on a failed
			// reply but used only when err == 0.
			passwd = datas.getVal().getPasswd();
			userid = datas.getVal().getUserid();
			ck = datas.getVal().getCk();

			int err = datas.getErr();
			if (err == 0) {
				// This may run on the callback's thread, so the toast, the preference writes and
				// finish are posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
						SharedPreferenceUtil.putStringValueByKey(mContext, "passwd", passwd);
						SharedPreferenceUtil.putStringValueByKey(mContext, "userid", userid);
						SharedPreferenceUtil.putStringValueByKey(mContext, "ck", ck);
						// finish() is called before the events are posted. Subscribers receive the
						// session built from the userid and ck saved just above.
						finish();
						EventBus.getDefault().post(new LoginSuccessEvent(true));
						EventBus.getDefault().post(new RegisterSuccessEvent(true));
						EventBus.getDefault().post(new SendSessionEvent(userid, ck));

					}
				});

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "注册失败，请检查手机号码和验证码~", Toast.LENGTH_SHORT).show();

					}
				});
			}
		}

	}

	/**
	 * Seconds left in the countdown. It is reset to 60 only when the countdown completes.
	 */
	int time = 60;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With time at 60, the first message after 1 s shows "60". The countdown goes down to
			// "1" at about 60 s, and the message at about 61 s restores the label and resets time.
			if (time == 0) {
				time = 60;
				send.setText("发送验证码");
				send.setClickable(true);
				send.setBackgroundColor(getResources().getColor(R.color.black));
			} else {
				send.setText(String.valueOf(time));
				time--;
				// Each tick schedules the next one, so exactly one message chain runs per
				// countdown.
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}

	};

	private void startGetVcodeHttp(String phoneNumber) {
		// Success and failure here only show toasts. The countdown starts no matter how the
		// request ends.
		OKhttpMain.getInstance().getVcode("msg", "msg", phoneNumber, mContext, new GetDataListener<Object>() {
			@Override
			public void onSuccess(String data, Object datas) {
				super.onSuccess(data, datas);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onFailure(Throwable tr, String strMsg) {
				super.onFailure(tr, strMsg);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "网络连接异常请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

}
