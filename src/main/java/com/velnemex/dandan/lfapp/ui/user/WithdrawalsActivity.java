/*
 * Lets the user enter an amount and request a withdrawal. The button listener reads the trimmed
 * text and shows a toast if it is empty; otherwise it sends the text through
 * HttpManagerUser.startPresent. The reply is passed to showHttpResultMsg whatever its status code.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.PayBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提现
 * @see BaseActivity
 */

public class WithdrawalsActivity extends BaseActivity {
    @ViewInject(R.id.tv_withdrawals_withdrawals) private TextView tv_withdrawals_withdrawals;
    @ViewInject(R.id.et_balance_withdrawals) private EditText et_balance_withdrawals;
    /**
     * Trimmed amount text from the input; it is set on each button tap and read by
     * startWithdrawalsHttp.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        ViewUtils.inject(this);
        initBackTitle("提现");
        tv_withdrawals_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces counts as empty and sends no request.
                balance = et_balance_withdrawals.getText().toString().trim();
                if (TextUtils.isEmpty(balance)){
                    Toast.makeText(WithdrawalsActivity.this,"请输入充值金额",Toast.LENGTH_SHORT).show();
                }else {
                    startWithdrawalsHttp();
                }
            }
        });
    }

    private void startWithdrawalsHttp() {
        // The amount is sent as the trimmed text with no numeric parsing; for input "  50 ", the
        // request gets "50".
        HttpManagerUser.getInstance().startPresent(balance, this, new GetDataListener<PayBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
            @Override
            public void onSuccess(int errorCode, String msg, Object obj) {
                super.onSuccess(errorCode, msg, obj);
                PayBean element = (PayBean) obj;
                handlePayRep(element);
            }

        }, PayBean.class);
    }

    private void handlePayRep(PayBean element) {
        // Every reply, success or error, is shown the same way; this method does not check
        // status_code or null itself.
        showHttpResultMsg(element);
    }
}
