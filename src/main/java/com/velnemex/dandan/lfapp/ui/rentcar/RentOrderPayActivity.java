/*
 * Drives the payment screen for a car-rental order: it loads a fee confirmation for the order,
 * shows the figures, lets the user pick a coupon, pay method and balance use, then submits
 * payment. Opening the screen starts a pull-to-refresh, whose callback calls startConFirmHttp;
 * handleConfirmRep stores the response in confirmPayBean and fills the views. A returned coupon
 * recomputes the payable amount from that stored response. Pressing pay sends the current choices;
 * handlePayRep then hands off to WeChat (result via dynamicReceiver) or Alipay (result via
 * mHandler), and both paths end in the success or failure popup.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alipay.sdk.app.PayTask;
import com.dorravik.common.ui.annotation.utils.FormatUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.alipay.PayResult;
import com.velnemex.dandan.lfapp.bean.rentcar.ConfirmPayBean;
import com.velnemex.dandan.lfapp.bean.rentcar.Coupon;
import com.velnemex.dandan.lfapp.bean.rentcar.PayBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.ui.MainActivity;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

public class RentOrderPayActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	@ViewInject(R.id.list_layout)
	private BGARefreshLayout mRefreshLayout;
	/**
	 * order_id keys both the confirm and the pay request; rentTimtLong must be decimal text,
	 * because the type 3 coupon branch parses it with new BigDecimal, which throws on anything
	 * else.
	 */
	private String order_id, bill_no, rentTimtLong, choosedRentTime, ahead,
			behind;

	// 支付类型
	private String used_balance = "1";
	/**
	 * Sent with the pay request; overwritten by the confirm response's default method and by the
	 * chooser popup.
	 */
	private String pay_type = "wxpay";

	@ViewInject(R.id.tv_yajin)
	private TextView tv_yajin;
	@ViewInject(R.id.tv_rent_car)
	private TextView tv_rent_car;
	@ViewInject(R.id.iv_check_balance)
	private ImageView iv_check_balance;
	@ViewInject(R.id.payment_view)
	private View payment_view;
	@ViewInject(R.id.tv_also_car)
	private TextView tv_also_car;
	@ViewInject(R.id.tv_time_hour)
	private TextView tv_time_hour;
	@ViewInject(R.id.tv_total)
	private TextView tv_total;
	@ViewInject(R.id.tv_baoxianfei)
	private TextView tv_baoxianfei;
	@ViewInject(R.id.tv_lafengquan)
	private TextView tv_lafengquan;
	@ViewInject(R.id.velnemex_quan)
	private View velnemex_quan;
	@ViewInject(R.id.tv_baoxianzongji)
	private TextView tv_baoxianzongji;
	@ViewInject(R.id.tv_yingfu)
	private TextView tv_yingfu;
	@ViewInject(R.id.tv_pay_type)
	private TextView tv_pay_type;
	@ViewInject(R.id.tv_use_car_count)
	private TextView tv_use_car_count;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.bt_pay_)
	private TextView bt_pay;

	/**
	 * Null until the first confirm response arrives; coupon recalculation in onActivityResult does
	 * nothing while it is null.
	 */
	private ConfirmPayBean confirmPayBean;
	/**
	 * Coupon code sent with the pay request; seeded from the confirm response and replaced by a
	 * coupon picked in the list.
	 */
	private String default_coupon;

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Each pull-down reruns the confirm request, including the first one started in
		// initPullToRefresh, so any refresh reloads the figures and resets coupon and pay type to
		// the server defaults.
		startConFirmHttp();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false turns off load-more; the screen only uses pull-down.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_pay);
		ViewUtils.inject(this);
		initBackTitle("支付");
		Intent mIntent = getIntent();
		order_id = mIntent.getStringExtra("order_id");
		bill_no = mIntent.getStringExtra("bill_no");
		rentTimtLong = mIntent.getStringExtra("rentTimtLong");
		choosedRentTime = mIntent.getStringExtra("choosedRentTime");
		ahead = mIntent.getStringExtra("ahead");
		behind = mIntent.getStringExtra("behind");

		// The selected state pairs with used_balance "1" and isClick false; the three must change
		// together.
		iv_check_balance.setSelected(true);
		// Must follow ViewUtils.inject, since it uses the injected mRefreshLayout, and its
		// beginRefreshing call triggers the first confirm load.
		initPullToRefresh();

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// RECEIVER_NOT_EXPORTED, available from API 33, limits delivery to broadcasts sent from
		// this app; older versions take the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(dynamicReceiver, new IntentFilter(WXPAY_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dynamicReceiver, new IntentFilter(WXPAY_BROADCAST));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; skipping it leaks the receiver along with this
		// activity.
		unregisterReceiver(dynamicReceiver);
	}

	@Override
	protected void showHttpResultMsg(SuperHttpBean mhttpBean) {
		if (mhttpBean != null)
			JDToast.showText(this, mhttpBean.getMsg());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 100 is the request code used when the coupon row opens CouponListActivity.
			if (requestCode == 100) {
				Coupon coupon = (Coupon) data
						.getSerializableExtra("coupon");
				if (coupon != null && confirmPayBean != null) {
					BigDecimal couponValue = coupon.getValue();
					default_coupon = coupon.getCoupon();
					int couponType = coupon.getType();

					BigDecimal total_fee = confirmPayBean.getTotal_fee();
					BigDecimal car_fee = confirmPayBean.getCar_fee();
					confirmPayBean.getDeposit_fee();
					BigDecimal rent_price = confirmPayBean.getRent_price();

					// Every recalculation starts from the confirmed total_fee, so picking a second
					// coupon replaces the first one's discount; an unknown type leaves the total
					// as is and shows a zero saving.
					BigDecimal lastReduction = total_fee;
					// Type 1 is a rate applied to the car fee only: total 200, car_fee 100, value
					// 0.8 gives 200 − 100 × 0.2 = 180, a saving of 20.
					if (couponType == 1) {
						lastReduction = total_fee.subtract(car_fee
								.multiply(BigDecimal.ONE.subtract(couponValue)));
					} else if (couponType == 2) {
						// Type 2 is a flat amount: total 50 with value 60 gives −10, which the
						// clamp below raises to 0.
						lastReduction = total_fee.subtract(couponValue);
					} else if (couponType == 3) {
						// Type 3 counts free hours, capped at the hours actually rented. With
						// rentTimtLong "3.0", value 5 and rent_price 30, the saving is 3 × 30 = 90,
						// not 150. The length comes as a decimal text ("3.0", "2.5"); whole hours
						// count.
						int hours = new BigDecimal(rentTimtLong).intValue();
						if (hours < couponValue.intValue()) {
							lastReduction = total_fee.subtract(rent_price
									.multiply(new BigDecimal(hours)));
						} else {
							lastReduction = total_fee.subtract(rent_price
									.multiply(couponValue));
						}
					}
					// Clamps so the payable amount never goes below zero.
					if (lastReduction.compareTo(BigDecimal.ZERO) == -1) {
						lastReduction = BigDecimal.ZERO;
					}
					String lastpay = "￥"
							+ FormatUtil.formatMoney(lastReduction);
					// The saving shown is total_fee minus the clamped payable, so in the 50/60
					// example the line reads 50, not 60.
					String tv_coupon = "-￥"
							+ FormatUtil.formatMoney(total_fee
									.subtract(lastReduction));
					tv_lafengquan.setText(tv_coupon);
					tv_yingfu.setText(lastpay);
				}
			}
		}
	}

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

	private void startConFirmHttp() {
		// onFinish hides the progress and ends the refresh state that triggered this call; only
		// onSuccess passes the bean on.
		HttpManagerRental.getInstance().confirm(order_id, mContext,
				new GetDataListener<ConfirmPayBean>() {
					@Override
					public void onStart() {
						super.onStart();
						RentOrderPayActivity.this.showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						RentOrderPayActivity.this.dismissProgress();
						RentOrderPayActivity.this.mRefreshLayout
								.endRefreshing();
					}

					@Override
					public void onSuccess(int mSuccess, String mMessage,
							Object obj) {
						super.onSuccess(mSuccess, mMessage, obj);
						ConfirmPayBean element = (ConfirmPayBean) obj;
						handleConfirmRep(element);
					}
				}, ConfirmPayBean.class);
	}

	private void handleConfirmRep(final ConfirmPayBean element) {
		if (element != null) {
			// Stored before the status check, so a non-200 response still becomes the base for
			// coupon recalculation.
			confirmPayBean = element;
			if (element.getStatus_code() == 200) {
				element.getTotal_fee();
				BigDecimal car_fee = element.getCar_fee();
				BigDecimal deposit_fee = element.getDeposit_fee();
				element.getRent_price();
				element.getDefault_coupon();
				String default_coupon_title = element.getCoupon_fee();
				String pay_fee = element.getPay_fee();
				String default_pay_methond = element.getDefault_pay_methond();
				String car_num_string = element.getCar_num_string();
				String rent_time_start_string = element
						.getRent_time_start_string();
				String rent_time_end_string = element.getRent_time_end_string();
				String total_long_string = element.getTotal_long_string();
				String insurance_string = element.getInsurance_string();
				String insurance_moeny = element.getInsurance_moeny();
				String balance = element.getBalance();

				tv_use_car_count.setText("用车" + car_num_string);
				tv_total.setText("车费合计  "
						+ FormatUtil.formatMoney(car_fee) + "元");
				tv_lafengquan.setText(default_coupon_title);
				String payTitle = "";
				// Any method other than wxpay or alipay leaves the label empty and keeps the
				// previous pay_type.
				if (default_pay_methond.equals("wxpay")) {
					checkedItem = 0;
					payTitle = "微信支付";
					pay_type = "wxpay";
				} else if (default_pay_methond.equals("alipay")) {
					checkedItem = 1;
					payTitle = "支付宝支付";
					pay_type = "alipay";
				}
				tv_pay_type.setText(payTitle);
				tv_yajin.setText(FormatUtil.formatMoney(deposit_fee));
				// The server's pay_fee text is shown as is; only a coupon pick recomputes this
				// line locally.
				tv_yingfu.setText(pay_fee);
				tv_rent_car.setText(rent_time_start_string);
				tv_also_car.setText(rent_time_end_string);
				tv_time_hour.setText(total_long_string);
				tv_baoxianfei.setText("保险费  " + insurance_string);
				tv_baoxianzongji.setText(insurance_moeny);
				tv_balance.setText(balance);
				// Resets the coupon to the server default, dropping any coupon picked before this
				// refresh.
				this.default_coupon = element.getDefault_coupon();
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	@OnClick({ R.id.velnemex_quan, R.id.payment_view, R.id.iv_check_balance,
			R.id.bt_pay_ })
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.velnemex_quan:
			// 选择优惠券
			mIntent.setClass(mContext, CouponListActivity.class);
			mIntent.putExtra("activity", 1);
			startActivityForResult(mIntent, 100);
			break;
		case R.id.payment_view:
			// 选择支付类型
			showChoosePayTypePopupwindow();
			break;
		case R.id.iv_check_balance:
			// 切换是否使用余额
			isClick = !isClick;
			if (isClick) {
				iv_check_balance.setSelected(false);
				used_balance = "0";
			} else {
				iv_check_balance.setSelected(true);
				used_balance = "1";
			}
			break;
		case R.id.bt_pay_:
			// 支付
			startPayHttp();
			break;
		}
	}

	private void startPayHttp() {
		// The request reads pay_type, default_coupon and used_balance at tap time, so it reflects
		// the latest choices.
		HttpManagerRental.getInstance().pay(order_id, pay_type,
				default_coupon, used_balance, mContext,
				new GetDataListener<PayBean>() {
					@Override
					public void onStart() {
						super.onStart();
						RentOrderPayActivity.this.showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						RentOrderPayActivity.this.dismissProgress();
						RentOrderPayActivity.this.mRefreshLayout
								.endRefreshing();
					}

					@Override
					public void onSuccess(int mSuccess, String mMessage,
							Object obj) {
						super.onSuccess(mSuccess, mMessage, obj);
						PayBean element = (PayBean) obj;
						handlePayRep(element);
					}
				}, PayBean.class);
	}

	private void handlePayRep(final PayBean element) {
		if (element != null) {
			// "keep" means the payment still needs a third-party step; "finish" means the server
			// settled it without one; anything else only shows the message.
			if (element.getStatus_code() == 200
					&& element.getPay_status().equals("keep")) {
				// Branches on the pay type echoed by the server, not on the local field.
				final String pay_type = element.getPay_type();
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
					// The WeChat outcome arrives later through dynamicReceiver, not here.
					api.sendReq(req);
				} else if (pay_type.equals("alipay")) {
					// PayTask.pay blocks until the user is done, so it runs on a new thread and
					// posts the raw result to mHandler for the UI work; the value from getSign is
					// passed whole as the order string.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(RentOrderPayActivity.this);
							// 调用支付接口，获取支付结果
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
			} else if (element.getStatus_code() == 200
					&& element.getPay_status().equals("finish")) {
				showHttpResultMsg(element);
				showPaySuccessPopupwindow();
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	private IWXAPI api;
	private static final int SDK_PAY_FLAG = 1;
	public static final String WXPAY_BROADCAST = "com.velnemex.dandan.lfapp.WXPAY_BROADCAST";
	/**
	 * A missing "code" extra falls back to −100 and opens the failure popup; only exactly 0 counts
	 * as success.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WXPAY_BROADCAST)) {
				int code = intent.getIntExtra("code", -100);
				if (code == 0) {// 支付成功
					showPaySuccessPopupwindow();
				} else {// 支付失败
					showPayFailurePopupwindow();
				}
			}
		}
	};
	private int checkedItem;

	/**
	 * Created while the activity is built, so its messages run on the main thread, where toasts
	 * and popups can be shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				// Compared as text; any status other than 9000 or 8000, including null, opens the
				// failure popup.
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为9000表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					showPaySuccessPopupwindow();
				} else {
					// "8000"表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值视为支付失败
						showPayFailurePopupwindow();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private boolean isClick = false;

	/**
	 * bt_pay only anchors the window; the popup is centered on screen.
	 */
	private void showPaySuccessPopupwindow() {
		View view = getLayoutInflater().inflate(R.layout.pay_success, null);
		final PopupWindow mPop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		mPop.showAtLocation(bt_pay, Gravity.CENTER, 0, 0);
		TextView tv_look_order_detail = (TextView) view
				.findViewById(R.id.tv_look_order_detail);
		ImageView iv_cancle_main_ui = (ImageView) view
				.findViewById(R.id.iv_cancle_main_ui);
		tv_look_order_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The detail screen gets the order id under "id" inside a bundle stored as the
				// "bundle" extra.
				mBundle.putString("id", order_id);
				mIntent.putExtra("bundle", mBundle);
				mIntent.setClass(mContext, RentOrderDetailActivity.class);
				mContext.startActivity(mIntent);
				mPop.dismiss();
			}
		});
		iv_cancle_main_ui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// Opens MainActivity without dismissing the popup or finishing this activity.
				mIntent.setClass(mContext, MainActivity.class);
				mContext.startActivity(mIntent);
			}
		});
	}

	private void showPayFailurePopupwindow() {
		View view = getLayoutInflater().inflate(R.layout.pay_failure, null);
		final PopupWindow mPop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		mPop.showAtLocation(bt_pay, Gravity.CENTER, 0, 0);
		TextView tv_kefu = (TextView) view.findViewById(R.id.tv_kefu);
		ImageView iv_cancle_pay = (ImageView) view
				.findViewById(R.id.iv_cancle_pay);
		tv_kefu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the customer-service dialog before closing the failure popup.
				showKefuDialog();
				mPop.dismiss();
			}
		});
		iv_cancle_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPop.dismiss();
			}
		});
	}

	private void showChoosePayTypePopupwindow() {
		View view = getLayoutInflater().inflate(R.layout.pay_type_popupwindow,
				null);
		final PopupWindow mPop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		// Placed horizontally centered, 500 pixels down, near the pay-method row.
		mPop.showAtLocation(payment_view, Gravity.CENTER_HORIZONTAL, 0, 500);
		LinearLayout ll_weixinzhifu = (LinearLayout) view
				.findViewById(R.id.ll_weixinzhifu);
		LinearLayout ll_zhifubaozhifu = (LinearLayout) view
				.findViewById(R.id.ll_zhifubaozhifu);
		TextView tv_cancel_pay = (TextView) view
				.findViewById(R.id.tv_cancel_pay);
		ll_weixinzhifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only pay_type and its label change here; checkedItem keeps the value set by the
				// confirm response.
				pay_type = "wxpay";
				tv_pay_type.setText("微信支付");
				mPop.dismiss();
			}
		});
		ll_zhifubaozhifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_type = "alipay";
				tv_pay_type.setText("支付宝支付");
				mPop.dismiss();
			}
		});
		tv_cancel_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPop.dismiss();
			}
		});
	}

}
