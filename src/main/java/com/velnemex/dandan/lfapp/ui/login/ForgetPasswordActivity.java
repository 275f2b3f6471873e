/*
 * Lets a user reset a forgotten password with a phone number and an SMS code. The send-code and
 * commit buttons share one click handler, which validates the form and then starts a user HTTP
 * request. Each request's listener shows a progress dialog while it runs and passes the parsed
 * bean to a handler method. A successful code send disables the send button for a sixty-second
 * countdown, and a successful reset closes the screen.
 */
package com.velnemex.dandan.lfapp.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.PhoneUtils;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.user.SendVcodeBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgetPasswordActivity extends BaseActivity {
	@ViewInject(R.id.btn_left_close)
	private TextView btnClose;

	@ViewInject(R.id.send_code)
	private TextView send_code;

	@ViewInject(R.id.phone)
	private CPEdit phone;

	@ViewInject(R.id.commit)
	private TextView commit;

	@ViewInject(R.id.yanzhengma)
	private CPEdit yanzhengma;

	@ViewInject(R.id.new_password)
	private CPEdit newPassword;

	@ViewInject(R.id.rp_new_password)
	private CPEdit rpNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated layout, so it has
		// to follow setContentView.
		ViewUtils.inject(this);
		initBackTitle("密码找回");
	}

	@OnClick({ R.id.send_code, R.id.commit })
	public void onClick(View v) {
		// All four inputs are read for either button, though the send-code branch uses only the
		// phone number. Appending an empty string turns each input's text into a String.
		String phoneNumber = phone.getText() + "";
		String vCodeString = yanzhengma.getText() + "";
		String newPasswordString = newPassword.getText() + "";
		String reNewPasswordString = rpNewPassword.getText() + "";
		switch (v.getId()) {
		case R.id.send_code:
			if (TextUtils.isEmpty(phoneNumber)) {
				JDToast.showText(this, "请输入手机号");
				return;
			}

			if (!PhoneUtils.isPhoneNum(phoneNumber)) {
				JDToast.showText(this, "手机号格式错误");
				return;
			}
			startSendVcodeHttp(phoneNumber);
			break;
		case R.id.commit:

			if (TextUtils.isEmpty(phoneNumber)) {
				JDToast.showText(this, "请输入手机号码");
				return;
			}

			// Only a length of at least four characters is checked here, so a five-character entry
			// passes and is left to the server to judge.
			if (TextUtils.isEmpty(vCodeString) || vCodeString.length() < 4) {
				JDToast.showText(this, "请输入正确验证码");
				return;
			}

			if (TextUtils.isEmpty(newPasswordString)) {
				JDToast.showText(this, "新密码不能为空");
				return;
			}

			if (TextUtils.isEmpty(reNewPasswordString)) {
				JDToast.showText(this, "重复密码不能为空");
				return;
			}

			if (!TextUtils.equals(newPasswordString, reNewPasswordString)) {
				JDToast.showText(this, "密码不一致");
				return;
			}

			// Both passwords are sent even though they have just been checked to be equal.
			startSetForgetPaswHttp(phoneNumber, vCodeString, newPasswordString,
					reNewPasswordString);

			break;
		}
	}

	/**
	 * 请求找回密码接口
	 * 
	 * @param vCodeString
	 * @param phoneNumber
	 * @param reNewPasswordString
	 * @param newPasswordString
	 * 
	 */
	private void startSetForgetPaswHttp(String phoneNumber, String vCodeString,
			String newPasswordString, String reNewPasswordString) {
		HttpManagerUser.getInstance().findPassword(phoneNumber, vCodeString,
				newPasswordString, reNewPasswordString, mContext,
				new GetDataListener<SuperHttpBean>() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opened in onStart is closed in onFinish, so these
						// two callbacks must stay paired.
						showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCodeRep, String headers,
							Object entity) {
						super.onSuccess(statusCodeRep, headers, entity);
						SuperHttpBean superHttpBean = (SuperHttpBean) entity;
						handleFindPasswordRep(superHttpBean);
					}
				}, SuperHttpBean.class);
	}

	private void handleFindPasswordRep(SuperHttpBean superHttpBean) {
		// A null bean gives the user no feedback at all; any status other than 200 is reported
		// through the base activity's message helper.
		if (superHttpBean != null) {

			if (superHttpBean.getStatus_code() == 200) {
				JDToast.showText(this, "修改密码成功");
				finish();
			} else {
				showHttpResultMsg(superHttpBean);
			}
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param phoneString
	 */
	private void startSendVcodeHttp(String phoneString) {
		HttpManagerUser.getInstance().sendVcode(phoneString, "findpass",
				mContext, new GetDataListener<SendVcodeBean>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCodeRep, String headers,
							Object entity) {
						super.onSuccess(statusCodeRep, headers, entity);
						SendVcodeBean bean = (SendVcodeBean) entity;
						handleSendVcodeRep(bean);
					}
				}, SendVcodeBean.class);
	}

	private void handleSendVcodeRep(SendVcodeBean bean) {
		if (bean != null) {
			// Only status 2003 counts as a successful send here; any other status shows the
			// server's message and leaves the button enabled.
			if (bean.getStatus_code() == 2003) {
				JDToast.showText(this, "验证码发送成功");
				send_code.setEnabled(false);
				// Counts down 60000 ms in 1000 ms steps, and each tick shows whole seconds left by
				// integer division, e.g. 59400 ms becomes 59.
				CountDownTimer countDownTimer = new CountDownTimer(60 * 1000,
						1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						send_code.setText(millisUntilFinished / 1000 + "秒");
					}

					@Override
					public void onFinish() {
						// Re-enables the button disabled above, so a new code can be requested
						// once the minute has passed.
						send_code.setEnabled(true);
						send_code.setText("发送验证码");
					}
				};
				countDownTimer.start();
			} else {
				JDToast.showText(this, bean.getMsg());
			}
		}
	}
}
