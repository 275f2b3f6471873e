/*
 * Tops up the user's balance. The amount typed in the edit box and the pay_type from the Intent go
 * to the server, which replies with a PayBean. handlePayRep hands its fields to the WeChat SDK or
 * the Alipay SDK, chosen by the pay_type in the reply. The Alipay call blocks, so it runs on a new
 * thread and posts its raw result to mHandler, which shows the outcome on the main thread.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.alipay.PayResult;
import com.velnemex.dandan.lfapp.bean.rentcar.PayBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 充值
 * 
 */

public class RechargeActivity extends BaseActivity {

	/**
	 * Payment method requested from the server, taken from the launching Intent. The server's
	 * reply decides which SDK is actually used.
	 */
	private String pay_type;


	@ViewInject(R.id.et_balance)
	private CPEdit mBalance;
	
	@ViewInject(R.id.tv_recharge_recharge)
	private TextView recharge;
	private String balance;
	private IWXAPI api;
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * can show toasts. It acts only on SDK_PAY_FLAG messages from the Alipay thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 该笔订单支付失败
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
		initBackTitle("充值");
		pay_type = getIntent().getStringExtra("pay_type");
		recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text is sent as typed; only emptiness is checked here.
				balance = mBalance.getText().toString().trim();
				if (TextUtils.isEmpty(balance)) {
					Toast.makeText(RechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				} else {
					//开启充值
					startRechargeHttp();
				}
			}
		});
		//支付
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

	}

	/**
	 * onFinish dismisses the progress indicator, and a successful reply goes to handlePayRep.
	 */
	private void startRechargeHttp() {
		HttpManagerUser.getInstance().startRecharge(pay_type,balance,this,new GetDataListener<PayBean>() {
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
				final PayBean element = (PayBean) obj;
				handlePayRep(element);
			}
		},PayBean.class);
	}
	/**
	 * Payment fields are read only when the status code is 200. Other codes show the server
	 * message, and a null reply shows a toast. A pay_type other than wxpay or alipay does nothing.
	 */
	private void handlePayRep(final PayBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				String pay_type = element.getPay_type();
				if (pay_type.equals("wxpay")) {
					PayReq req = new PayReq();
					req.appId = element.getAppid();
					req.partnerId = element.getPartnerid();
					req.prepayId = element.getPrepayid();
					req.nonceStr = element.getNoncestr();
					req.timeStamp = element.getTimestamp();
					req.packageValue = element.getPackage_();
					req.sign = element.getSign();
					Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					api.sendReq(req);
					// The screen switches to WalletActivity right after the request is sent,
					// without waiting for the WeChat result.
					startActivity(new Intent(mContext, WalletActivity.class));
					finish();
				} else if (pay_type.equals("alipay")) {
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// PayTask.pay blocks until the Alipay flow ends, which is why this
							// runs off the main thread. It is given the response's sign field.
							PayTask alipay = new PayTask(RechargeActivity.this);
							String result = alipay.pay(element.getSign());

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
							// These run on the payment thread after the result is queued, so the
							// result toast may appear while WalletActivity is opening.
							startActivity(new Intent(mContext, WalletActivity.class));
							finish();
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			} else {
				showHttpResultMsg(element);
			}
		} else {
			Toast.makeText(mContext, "element == null", Toast.LENGTH_SHORT).show();
		}
	}
}
