/*
 * Renewal screen for a running rental order hosted by RentOrderDetailActivity: it shows the car
 * and order state read from that activity, lets the user pick extra hours, a payment method and
 * whether to use the wallet balance, then requests a renewal payment and hands it to WeChat Pay or
 * Alipay. initFragment binds the views, loads the wallet balance and default method, loads the
 * car's driver price and, when an order id exists, renders the order and attaches the click
 * listeners. Every listener is this fragment, so all taps in the main view and both popups go
 * through one onClick switch. That switch updates shared fields such as xufeiTime, balanceStatus
 * and defaultPayMethod, which the confirm button later sends. Server replies arrive through
 * GetDataListener callbacks, and Alipay results come back from a worker thread through mHandler.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.alipay.PayResult;
import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.bean.rentcar.PayBean;
import com.velnemex.dandan.lfapp.bean.rentcar.SelectorCarBean;
import com.velnemex.dandan.lfapp.bean.user.RenewOrderBean;
import com.velnemex.dandan.lfapp.bean.user.SetDefaultPayMethodBean;
import com.velnemex.dandan.lfapp.bean.user.SetDefaultPayTypeBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.fragment.BaseFragment;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.utils.SubStringToNumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 续费
 */
public class XufeiFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Message code for an Alipay result posted to mHandler; handleMessage acts only on this value.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private View view;
	private RentOrderDetailActivity orderDetailActivity;
	//收藏
	private ImageView shoucang;

	private TextView rentMode;
	private ImageView logo;
	private TextView name;
	private TextView carType;
	private TextView topSpeed;
	private TextView addSpeed;
	private TextView horsePower;
	private TextView renewStatus;
	private PopupWindow popupWindow;
	private PopupWindow payPopupWindow;
	private TextView cancel;
	private TextView one;
	private TextView two;
	private TextView four;
	private TextView six;
	private TextView eight;
	private TextView twelve;
	private TextView twentyfour;
	private TextView xufei;
	/**
	 * Hours chosen in the renewal popup, kept as text; it stays "0" until an hour option is
	 * tapped, and the confirm button sends whatever it holds.
	 */
	private String xufeiTime = "0";

	private ImageView isBalance;
	private TextView mBalance;
	private TextView payMode;
	private TextView due;
	private TextView affirm;

	private TextView ali;
	private TextView wx;
	private TextView payCancel;
	/**
	 * "1" means use the wallet balance and "0" means don't; it starts at "1" to match the selected
	 * check icon set in initFragment, and it is sent with the renewal payment request.
	 */
	private String balanceStatus = "1";

	private String doorSit;
	/**
	 * Per-hour driver price parsed from the car lookup; it is 0 until that reply arrives, so an
	 * hour picked before then shows a due of 0.
	 */
	private int driverPriceNumber;

	private String balance;
	/**
	 * Either "wxpay" or "alipay". It is written by the wallet reply, the pay-method popup and the
	 * renew reply, and it is read when confirming.
	 */
	private String defaultPayMethod;
	private String orderId;
	private String isLike;
	/**
	 * Lets isLike be copied from the activity on the first render only, so later re-renders keep
	 * the value toggled locally.
	 */
	private boolean isFirstIsLike = true;
	private String modelId;
	private IWXAPI api;
	private String balanceNumber = "0.00";

	@Override
	protected View initFragment() {
		view = View.inflate(mActivity, R.layout.fragment_renew, null);
		initView();

		// The wallet request starts before the host check, so the balance and pay mode fill in
		// whatever the host activity is.
		startWalletHttp();

		// Order data is available only under RentOrderDetailActivity; under any other host
		// orderDetailActivity stays null and handleOrderDetailRep is never reached.
		if (mActivity instanceof RentOrderDetailActivity) {
			orderDetailActivity = (RentOrderDetailActivity) mActivity;
			String modelId = orderDetailActivity.getDetailModelId();
			if (modelId != null) {
				startGetCarPrice(modelId);
			}
			orderId = orderDetailActivity.getDetailOrderId();
			// The click listeners are attached inside handleOrderDetailRep, so without an order id
			// none of the buttons respond.
			if (orderId != null) {
				handleOrderDetailRep();
			}
		}

		//是否选择余额
		isBalance.setSelected(true);

		//微信支付
		api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
		// The same id is used to create and register the WeChat API; handlePayRep later sends pay
		// requests through api.
		api.registerApp("YOUR_WECHAT_APP_ID");

		return view;
	}

	/**
	 * Looks up the car model to get its driver price, which the hour options multiply to show the
	 * amount due.
	 */
	private void startGetCarPrice(String modelId) {
		HttpManagerRental.getInstance().selectCar(modelId, mActivity,
				new GetDataListener<SelectorCarBean>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress("");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object bean) {
						super.onSuccess(errorCode, msg, bean);
						SelectorCarBean selectorCarBean = (SelectorCarBean) bean;
						String driverPrice = selectorCarBean.driver_price;
						doorSit = selectorCarBean.door_sit;

						// For example, if this yields 50, choosing 4 hours later shows a due of
						// 200.
						driverPriceNumber = SubStringToNumber.subStringToNumber(driverPrice);

					}

					@Override
					public void onFailure(Throwable e, String msg) {
						super.onFailure(e, msg);
					}
				}, SelectorCarBean.class);
	}

	//获取钱包余额
	private void startWalletHttp() {
		// The reply is used only to read the balance and the current pay method into the views. No
		// progress is shown at start, but onFinish still dismisses it.
		HttpManagerUser.getInstance().setUserSetDefaultPaymethod("", mActivity,
				new GetDataListener<SetDefaultPayTypeBean>() {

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
						SetDefaultPayTypeBean setDefaultPayTypeBean = (SetDefaultPayTypeBean) obj;
						handleWalletRep(setDefaultPayTypeBean);
					}
				}, SetDefaultPayTypeBean.class);
	}

	/**
	 * A null bean is ignored, and a non-200 reply shows the server message and leaves balance and
	 * method unchanged. Any pay method other than "wxpay" is treated as Alipay.
	 */
	private void handleWalletRep(SetDefaultPayTypeBean collectBean) {
		if (collectBean != null) {
			if (collectBean.getStatus_code() == 200) {
				balance = collectBean.getBalance();
				if (collectBean.getPaymethod().equals("wxpay")) {
					defaultPayMethod = "wxpay";
					payMode.setText("微信支付");
				} else {
					defaultPayMethod = "alipay";
					payMode.setText("支付宝支付");
				}

				mBalance.setText(balance);

			} else {
				showHttpResultMsg(collectBean);
			}
		}
	}

	/**
	 * Called once at setup and again after each successful favorite toggle. Repeating it is
	 * harmless: the view texts are rewritten and setOnClickListener replaces the same listener.
	 */
	private void handleOrderDetailRep() {

		String modelImage = orderDetailActivity.getModelImage();
		String modelName = orderDetailActivity.getModelName();
		String detailType = orderDetailActivity.getDetailType();
		String faster = orderDetailActivity.getFaster();
		String speed = orderDetailActivity.getSpeed();
		if (isFirstIsLike) {
			isLike = orderDetailActivity.getIsLike();
			isFirstIsLike = false;
		}
		String powerful = orderDetailActivity.getPowerful();
		String statusString = orderDetailActivity.getStatusString();
		modelId = orderDetailActivity.getDetailModelId();

		rentMode.setText(detailType); // 租赁类型
		ImageLoader.getInstance().displayImage(modelImage, logo, UILImageOptions.optionModelList); // 图片
		name.setText(modelName);
		topSpeed.setText(faster);
		addSpeed.setText(speed);

		horsePower.setText(powerful);

		renewStatus.setText(statusString);

		// The star's selected state mirrors the local isLike, so a null or unknown flag shows it
		// as not liked.
		if (TextUtils.equals("1", isLike)) {
			shoucang.setSelected(true);
		} else {
			shoucang.setSelected(false);
		}

		//收藏
		shoucang.setOnClickListener(this);

		//续费
		xufei.setOnClickListener(this);

		//是否选择余额
		isBalance.setOnClickListener(this);
		//支付方式
		payMode.setOnClickListener(this);
		//确认支付
		affirm.setOnClickListener(this);

	}

	/**
	 * The popup ids exist only while their popup is shown, so the cases that dismiss
	 * payPopupWindow or popupWindow are reached only after that popup was built.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_pay_wx:
				defaultPayMethod = "wxpay";
				payMode.setText("微信支付");
				startSetPayMethodHttp();
				payPopupWindow.dismiss();
				break;
			case R.id.tv_pay_ali:
				defaultPayMethod = "alipay";
				payMode.setText("支付宝支付");
				startSetPayMethodHttp();
				payPopupWindow.dismiss();
				break;
			case R.id.tv_pay_cancel:
				payPopupWindow.dismiss();
				break;

			// Each hour option stores the hours, labels the button (for example "4H") and sets due
			// to driverPriceNumber times the hours, e.g. 50 * 4 = 200, before closing the popup.
			case R.id.tv_dialog_one:
				xufeiTime = "1";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("1"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_two:
				xufeiTime = "2";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("2"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_four:
				xufeiTime = "4";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("4"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_six:
				xufeiTime = "6";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("6"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_eight:
				xufeiTime = "8";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("8"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_twelve:
				xufeiTime = "12";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("12"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_twentyfour:
				xufeiTime = "24";
				xufei.setText(xufeiTime + "H");
				due.setText("" + driverPriceNumber * Integer.parseInt("24"));
				popupWindow.dismiss();
				break;
			case R.id.tv_dialog_cancel:
				popupWindow.dismiss();
				break;
			// The icon flips before the request so the tap shows at once; handlCarFavoriteRep
			// restores it if the server refuses.
			case R.id.iv_renew_shoucang:
				if (TextUtils.equals("1", isLike)) {
					shoucang.setImageResource(R.drawable.icon_star_edge);
				} else {
					shoucang.setImageResource(R.drawable.icon_star_likeed);
				}

				starAddAndDelFavoriteaHttp();
				break;

			case R.id.tv_renew_xufei:
				showRenewTimeDialog();
				break;

			// Flips balanceStatus and the check icon together, so the value sent with the payment
			// always matches what the user sees.
			case R.id.cb_renew_balance:
				if (TextUtils.equals("1", balanceStatus)) {
					balanceStatus = "0";
					isBalance.setSelected(false);
				} else {
					balanceStatus = "1";
					isBalance.setSelected(true);
				}
				break;

			case R.id.tv_renew_paymode:
				showSelectedPayModel();
				break;

			case R.id.tv_renew_affirm:
				// Only status "1" goes ahead; "0" shows that the order has ended, and any other
				// status does nothing.
				String status = orderDetailActivity.getDetailStatus();
				if (TextUtils.equals("1", status)) {

					// The payment request is given defaultPayMethod as it stands at the tap. The
					// renew reply writes its own method into defaultPayMethod when it arrives, and
					// later taps send that value.
					startGetRenewOrderHttp(xufeiTime);

					startRenewPayMentHttp(orderId, xufeiTime, defaultPayMethod);
				} else if (TextUtils.equals("0", status)) {
					Toast.makeText(mActivity, "订单已结束，请重新下单", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}

	}

	//添加删除收藏
	private void starAddAndDelFavoriteaHttp() {
		// Toggles the model's favorite state on the server. No flag is sent; the reply's status
		// code decides whether the local isLike flips.
		HttpManagerUser.getInstance().favoirteCarAddAndDel(modelId, mActivity,
				new GetDataListener<CheckModelFreeBean>() {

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
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						CheckModelFreeBean element = (CheckModelFreeBean) obj;
						handlCarFavoriteRep(element);
					}
				}, CheckModelFreeBean.class);
	}

	private void handlCarFavoriteRep(CheckModelFreeBean collectBean) {
		if (collectBean != null) {
			if (collectBean.getStatus_code() == 200) {
				// Only "0" and "1" are flipped, and no flag (null) counts as "0", as the star shows
				// it; any other value is left as it was. The re-render then updates the star's
				// selected state to match.
				if (isLike == null || isLike.equals("0")) {
					isLike = "1";
				} else if (isLike.equals("1")) {
					isLike = "0";
				}
				handleOrderDetailRep();
			} else {
				// The favorite is unchanged, so the icon switched by the tap goes back.
				shoucang.setImageResource(TextUtils.equals("1", isLike) ? R.drawable.icon_star_likeed
						: R.drawable.icon_star_edge);
				showHttpResultMsg(collectBean);
			}
		}
	}

	//改变支付方式
	private void startSetPayMethodHttp() {
		// Sends the newly chosen method; payMode was already relabelled before this call. The
		// reply's balance is stored in balanceNumber.
		HttpManagerUser.getInstance().setUserSetDefaultPaymethod(defaultPayMethod, mActivity,
				new GetDataListener<SetDefaultPayMethodBean>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress("");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object bean) {
						super.onSuccess(errorCode, msg, bean);
						SetDefaultPayMethodBean setDefaultPayMethodBean = (SetDefaultPayMethodBean) bean;
						balanceNumber = setDefaultPayMethodBean.balance;
					}

				}, SetDefaultPayMethodBean.class);
	}

	//续租费用
	private void startGetRenewOrderHttp(String renewTime) {
		// Asks the server to renew the order for the given hours; here the reply's only effect is
		// replacing defaultPayMethod.
		HttpManagerOrder.getInstance().renew(orderId, renewTime, mActivity,
				new GetDataListener<RenewOrderBean>() {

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
						RenewOrderBean renewOrderBean = (RenewOrderBean) obj;
						defaultPayMethod = renewOrderBean.getDefault_pay_methond();
					}
				}, RenewOrderBean.class);
	}

	///////////////////////////支付调整//////////////////////

	private void showSelectedPayModel() {
		// A new popup is built on every open, and wx, ali and payCancel are rebound to it, so
		// onClick always dismisses the popup currently shown.
		View dialogView = View.inflate(mActivity, R.layout.dialog_pay_model, null);
		payPopupWindow = new PopupWindow(dialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		//点击外边消失
		payPopupWindow.setFocusable(true);
		// A transparent background together with focusable and outside-touchable lets a tap
		// outside the popup close it.
		payPopupWindow.setOutsideTouchable(true);
		//popuwindow显示位置
		payPopupWindow.showAtLocation((View) view.findViewById(R.id.tv_renew_paymode), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		initPayDialogView(dialogView);
		setPayDialogOnClick();
	}

	private void showRenewTimeDialog() {
		View dialogView = View.inflate(mActivity, R.layout.dialog_renew_time, null);
		// Full-screen popup, rebuilt on each open, with the hour and cancel fields rebound to its
		// views.
		popupWindow = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		//popuwindow显示位置
		popupWindow.showAtLocation((View) view.findViewById(R.id.tv_renew_xufei), Gravity.CENTER_HORIZONTAL, 0, 0);

		initDialogView(dialogView);
		setDialogOnClick();
	}

	/**
	 * Must run after initPayDialogView, since it uses the views that method just bound.
	 */
	private void setPayDialogOnClick() {
		wx.setOnClickListener(this);
		ali.setOnClickListener(this);
		payCancel.setOnClickListener(this);
	}

	private void initPayDialogView(View dialogView) {
		wx = (TextView) dialogView.findViewById(R.id.tv_pay_wx);
		ali = (TextView) dialogView.findViewById(R.id.tv_pay_ali);
		payCancel = (TextView) dialogView.findViewById(R.id.tv_pay_cancel);
	}

	/**
	 * Must run after initDialogView; before the first open these fields are still null.
	 */
	private void setDialogOnClick() {
		cancel.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		four.setOnClickListener(this);
		six.setOnClickListener(this);
		eight.setOnClickListener(this);
		twelve.setOnClickListener(this);
		twentyfour.setOnClickListener(this);
	}

	private void initDialogView(View dialogView) {
		cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
		one = (TextView) dialogView.findViewById(R.id.tv_dialog_one);
		two = (TextView) dialogView.findViewById(R.id.tv_dialog_two);
		four = (TextView) dialogView.findViewById(R.id.tv_dialog_four);
		six = (TextView) dialogView.findViewById(R.id.tv_dialog_six);
		eight = (TextView) dialogView.findViewById(R.id.tv_dialog_eight);
		twelve = (TextView) dialogView.findViewById(R.id.tv_dialog_twelve);
		twentyfour = (TextView) dialogView.findViewById(R.id.tv_dialog_twentyfour);
	}

	private void initView() {
		shoucang = (ImageView) view.findViewById(R.id.iv_renew_shoucang);
		rentMode = (TextView) view.findViewById(R.id.tv_renew_rent_mode);
		logo = (ImageView) view.findViewById(R.id.iv_renew_car);
		name = (TextView) view.findViewById(R.id.tv_renew_name);

		carType = (TextView) view.findViewById(R.id.tv_renew_cartype);
		topSpeed = (TextView) view.findViewById(R.id.tv_renew_topspeed);

		addSpeed = (TextView) view.findViewById(R.id.tv_renew_addspeed);
		horsePower = (TextView) view.findViewById(R.id.tv_renew_horsepower);
		renewStatus = (TextView) view.findViewById(R.id.tv_renew_status);

		xufei = (TextView) view.findViewById(R.id.tv_renew_xufei);
		isBalance = (ImageView) view.findViewById(R.id.cb_renew_balance);
		mBalance = (TextView) view.findViewById(R.id.tv_renew_balance);

		payMode = (TextView) view.findViewById(R.id.tv_renew_paymode);
		due = (TextView) view.findViewById(R.id.tv_renew_due);
		affirm = (TextView) view.findViewById(R.id.tv_renew_affirm);
	}

	/**
	 * Sends the order id, hours, pay type and the current balanceStatus; the reply goes to
	 * handlePayRep.
	 */
	private void startRenewPayMentHttp(String orderId, String timeLong, String pay_type) {
		HttpManagerOrder.getInstance().renewForPay(orderId, timeLong, pay_type, balanceStatus, mActivity,
				new GetDataListener<PayBean>() {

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
						PayBean payBean = (PayBean) obj;
						handlePayRep(payBean);
					}
				}, PayBean.class);
	}

	/**
	 * A null bean is ignored, and a non-200 reply shows the server message. A pay_status of "keep"
	 * means a third-party payment still has to run; "finish" only shows a success toast. A
	 * pay_type other than "wxpay" or "alipay" does nothing.
	 */
	private void handlePayRep(PayBean collectBean) {
		if (collectBean != null) {
			if (collectBean.getStatus_code() == 200) {
				if ("keep".equals(collectBean.getPay_status())) {

					String pay_type = collectBean.getPay_type();

					// The WeChat request is filled field by field from the server reply and sent
					// through the registered api.
					if (pay_type.equals("wxpay")) {
						PayReq req = new PayReq();
						req.appId = collectBean.getAppid();
						req.partnerId = collectBean.getPartnerid();
						req.prepayId = collectBean.getPrepayid();
						req.nonceStr = collectBean.getNoncestr();
						req.timeStamp = collectBean.getTimestamp();
						req.packageValue = collectBean.getPackage_();
						req.sign = collectBean.getSign();
						Toast.makeText(mActivity, "正常调起支付", Toast.LENGTH_SHORT).show();
						// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
						api.sendReq(req);
					} else if (pay_type.equals("alipay")) {
						// The reply's sign field is passed as the whole order string to
						// PayTask.pay. That call waits for the user to finish in Alipay, so it
						// runs on a new thread and posts the result string as an SDK_PAY_FLAG
						// message.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(getActivity());
								String result = alipay.pay(collectBean.getSign());

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();

					}

				} else if ("finish".equals(collectBean.getPay_status())) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
				}

			} else {
				showHttpResultMsg(collectBean);
			}
		}
	}

	/**
	 * Built with the no-argument constructor when the fragment is constructed, so it handles the
	 * worker thread's result messages on that thread's looper, where the toasts are shown. The
	 * result string is parsed by PayResult, and its status is mapped to a success, pending or
	 * failure toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}

				default:
					break;
			}
		}
	};

}
