/*
 * Sets a new password after the phone code has been checked. The phone and code come from Intent
 * extras, or from the query of a link when the phone extra is absent. On commit, the two typed
 * passwords must be non-empty and equal before findPassword is sent with phone, code and both
 * passwords. A progress dialog covers the request, and a status_code of 200 closes the screen.
 */
package com.velnemex.dandan.lfapp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 校验手机验证码后,设置新密码的界面
 */
public class SetPasswordActivity extends BaseActivity {
    /**
     * These key names are used both as extra names and as query parameter names in the opening
     * link.
     */
    public static final String SET_PASSWORD_PHONE_KEY = "SET_PASSWORD_PHONE_KEY";
    public static final String SET_PASSWORD_VCODE_KEY = "SET_PASSWORD_VCODE_KEY";
    @ViewInject(R.id.new_password)
    private CPEdit new_password;
    @ViewInject(R.id.rp_new_password)
    private CPEdit rp_new_password;
    @ViewInject(R.id.commit)
    private TextView commit;
    private String phone = "";
    private String vcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_set_pswd);
        ViewUtils.inject(this);
        initBackTitle("重置密码");

        Intent intent = getIntent();
        phone = intent.getStringExtra(SET_PASSWORD_PHONE_KEY);
        vcode = intent.getStringExtra(SET_PASSWORD_VCODE_KEY);
        // The link is used only when the phone extra is missing. In that case both values come
        // from the link, and a code passed as an extra is overwritten.
        if (phone == null && intent.getData() != null) {// 从链接 lfapp://setpassword?… 打开
            phone = intent.getData().getQueryParameter(SET_PASSWORD_PHONE_KEY);
            vcode = intent.getData().getQueryParameter(SET_PASSWORD_VCODE_KEY);
        }
    }

    @OnClick({ R.id.commit })
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.commit:
                // Prefixing "" turns the editable text into a String for the checks below.
                String passwprd = "" + new_password.getText();
                String rePasswprd = "" + rp_new_password.getText();
                if (TextUtils.isEmpty(passwprd)) {
                    JDToast.showText(this, "密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(rePasswprd)) {
                    JDToast.showText(this, "重复密码不能为空");
                    return;
                }
                // Both passwords are sent even though they are equal at this point, because
                // findPassword takes both.
                if (!passwprd.equals(rePasswprd)) {
                    JDToast.showText(this, "密码不一致");
                    return;
                }
                startSetForgetPaswHttp(passwprd, rePasswprd);
                break;
        }
    }

    /*********************************** 重置接口 **************************************/

    private void startSetForgetPaswHttp(String passwprd, String rePasswprd) {
        HttpManagerUser.getInstance().findPassword(phone, vcode, passwprd, rePasswprd, mContext,
                new GetDataListener<SuperHttpBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart shows the progress dialog and onFinish removes it, so the dialog
                        // wraps the whole request.
                        showProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int errorCode, String data, Object datas) {
                        super.onSuccess(errorCode, data, datas);
                        SuperHttpBean response = (SuperHttpBean) datas;
                        handleFindPasswordRep(response);
                    }
                }, SuperHttpBean.class);
    }

    private void handleFindPasswordRep(SuperHttpBean response) {
        if (response != null) {
            // Only status 200 counts as success. Any other status has its message shown by
            // showHttpResultMsg, and a null response does nothing.
            if (response.getStatus_code() == 200) {
                JDToast.showText(this, "修改密码成功");
                SetPasswordActivity.this.finish();
            } else {
                showHttpResultMsg(response);
            }
        }
    }
}
