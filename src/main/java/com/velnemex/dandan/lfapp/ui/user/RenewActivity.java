/*
 * Renews an existing order for extra hours. The pull-to-refresh layout starts refreshing at
 * launch, which fetches the renewal terms for the Intent's orderId: price per hour, maximum hours
 * and default payment method. Two dialogs then let the user pick a duration, which also shows the
 * total price, and a payment method. These choices are held in rentTimtLong and payType and sent
 * by startRenewPayMentHttp when commit is clicked. The payment reply goes to the WeChat or Alipay
 * SDK, and Alipay results reach the main thread through mHandler.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.dorravik.common.ui.annotation.utils.FormatUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.alipay.PayResult;
import com.velnemex.dandan.lfapp.bean.rentcar.PayBean;
import com.velnemex.dandan.lfapp.bean.user.RenewOrderBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 续订
 */
public class RenewActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.time_long_view)
	private View time_long_view;
	@ViewInject(R.id.payment_view)
	private View payment_view;
	@ViewInject(R.id.user_head_pic)
	private View commit;

	@ViewInject(R.id.list_layout)
	private BGARefreshLayout mRefreshLayout;

	@ViewInject(R.id.shiji_jine)
	private TextView shiji_jine;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.pay_type)
	private TextView pay_type;

	@ViewInject(R.id.user_head_pic)
	private ImageView user_head_pic;
	// 订单号
	private String orderId;

	private IWXAPI api;
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Price per hour from the renewal terms; it is multiplied by the chosen hours to get the
	 * total.
	 */
	private BigDecimal renew_price;
	/**
	 * Longest renewal offered, in hours. It stays 0 until the terms load, and showTimeLongDialog
	 * will not open while it is 0.
	 */
	private int max_renew_long;
	/**
	 * Dialog selections are kept so that a reopened dialog shows the previous pick; -1 means no
	 * item is checked. For checkedItemPayType, 0 is WeChat and 1 is Alipay, matching the dialog's
	 * item order.
	 */
	private int checkedItem = -1;
	private int checkedItemPayType = -1;
	/**
	 * Chosen hours as text. It stays empty until the duration dialog is used, and commit is
	 * refused while it is empty.
	 */
	private String rentTimtLong = "";
	/**
	 * Server code "wxpay" or "alipay". It is set from the default method when the terms load and
	 * changed by the payment dialog.
	 */
	private String payType = "";
	/**
	 * Bound to the main thread when the activity is constructed. It turns the Alipay result posted
	 * by the payment thread into a toast.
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
		setContentView(R.layout.repeat_order);
		ViewUtils.inject(this);
		initBackTitle("续订");
		orderId = getIntent().getStringExtra("orderId");
		initPullToRefresh();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Calling beginRefreshing triggers onBGARefreshLayoutBeginRefreshing, so the renewal terms
	 * load as soon as the screen opens.
	 */
	private void initPullToRefresh() {
		mRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(
				mContext, false);
		mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.list_blank_header, null);
		mRefreshLayout.setCustomHeaderView(headerView, true);
		mRefreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			BGARefreshLayout bgaRefreshLayout) {
		startRenewlHttp(orderId);
	}

	/**
	 * No paging: this returns false and starts no request.
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout bgaRefreshLayout) {
		return false;
	}

	/**
	 * The check uses the orderId field, which holds the same value passed in. An empty id or "0"
	 * closes the screen before any request is made.
	 */
	private void startRenewlHttp(String order_id) {
		if (TextUtils.isEmpty(orderId) || orderId.equals("0")) {
			JDToast.showText(mContext, "订单号为空，无法查询");
			finish();
			return;
		}
		HttpManagerOrder.getInstance().renew(order_id, "", mContext,
				new GetDataListener<RenewOrderBean>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					// Stops the refresh spinner whether or not the request succeeded.
					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						mRefreshLayout.endRefreshing();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						final RenewOrderBean element = (RenewOrderBean) obj;
						handleRenewRep(element);
					}
				}, RenewOrderBean.class);
	}

	/**
	 * The terms are stored only when the status is 200, and a null reply is ignored. Any default
	 * method other than "wxpay" selects Alipay. For example, "wxpay" sets payType to "wxpay", the
	 * label to WeChat and checkedItemPayType to 0.
	 */
	private void handleRenewRep(RenewOrderBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				renew_price = element.getRenew_price();
				max_renew_long = element.getMax_renew_long();
				String payType = element.getDefault_pay_methond();
				if (element.getDefault_pay_methond().equals("wxpay")) {
					this.payType = "wxpay";
					pay_type.setText("微信支付");
					checkedItemPayType = 0;
				} else {
					this.payType = "alipay";
					pay_type.setText("支付宝支付");
					checkedItemPayType = 1;
				}
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	@OnClick({ R.id.time_long_view, R.id.payment_view, R.id.commit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_long_view:
			showTimeLongDialog();
			break;
		case R.id.payment_view:
			showChoosePayTypeDialog();
			break;
		case R.id.commit:
			if (TextUtils.isEmpty(rentTimtLong)){
				JDToast.showText(mContext, "请选择时长");
			} else {
				startRenewPayMentHttp(orderId, rentTimtLong, payType);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 maps to wxpay and every other index maps to alipay, so the item array must stay in
	 * the order WeChat, then Alipay.
	 */
	private void showChoosePayTypeDialog() {
		new AlertDialog.Builder(this)
				.setTitle("可选的租用时长")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[] { "微信支付", "支付宝支付" },
						checkedItemPayType, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkedItemPayType = which;
								String textPay = "微信支付";
								if (which == 0) {
									payType = "wxpay";
									textPay = "微信支付";
								} else {
									payType = "alipay";
									textPay = "支付宝支付";
								}
								pay_type.setText(textPay);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Lists durations from the maximum down to 1 hour. With max_renew_long 3 the items are "3小时",
	 * "2小时", "1小时". Choosing index 1 stores "2", shows "2H" and a total of renew_price × 2, e.g.
	 * 12.50 × 2 = 25.00 before FormatUtil formats it. While the terms have not loaded the maximum
	 * is 0, so the screen closes instead.
	 */
	private void showTimeLongDialog() {
		if (max_renew_long != 0) {
			final List<String> timeList = new ArrayList<>();
			timeList.clear();
			for (int i = max_renew_long; i > 0; i--) {
				timeList.add(i + "");

			}
			int size = timeList.size();
			final String items[] = new String[size];
			for (int i = 0; i < items.length; i++) {
				items[i] = timeList.get(i) + "小时";
			}
			new AlertDialog.Builder(this).setTitle("请选择续订时长")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkedItem = which;
							rentTimtLong = timeList.get(which);
							time.setText(rentTimtLong + "H");
							// BigDecimal keeps the money product exact.
							BigDecimal bigDecimal = new BigDecimal(rentTimtLong);
							shiji_jine.setText(FormatUtil.formatMoney(renew_price.multiply(bigDecimal)));
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();

		} else {
			JDToast.showText(mContext, "可预订时长为空，请稍后再试");
			finish();
		}
	}

	/**
	 * The pay_type parameter shadows the TextView field of the same name and carries the "wxpay"
	 * or "alipay" code.
	 */
	private void startRenewPayMentHttp(String orderId, String timeLong,
                                       String pay_type) {
		HttpManagerOrder.getInstance().renewForPay(orderId, timeLong, pay_type,
				mContext, new GetDataListener<PayBean>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						mRefreshLayout.endRefreshing();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						final PayBean element = (PayBean) obj;
						handlePayRep(element);
					}
				}, PayBean.class);
	}

	/**
	 * Only status 200 proceeds, and a null reply is ignored. A pay_type other than wxpay or alipay
	 * does nothing, and the user stays on this screen after either payment starts.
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
					Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
					// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
					api.sendReq(req);
				} else if (pay_type.equals("alipay")) {
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// pay blocks until the Alipay flow ends, hence the separate thread;
							// the result returns to the main thread through mHandler.
							PayTask alipay = new PayTask(RenewActivity.this);
							String result = alipay.pay(element.getSign());

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			} else {
				showHttpResultMsg(element);
			}
		}
	}
}
