/*
 * Shows the details of one rental order inside RentOrderDetailActivity. When the view is built, it
 * reads the order id and the activity's action button, requests the order details, and fills the
 * car header, the favorite star and a set of label/value rows from the response. Each shown value
 * is also passed back to the host activity through its setters. The order's status picks how many
 * rows are shown and which show_items positions feed them; in one status a Handler re-posts itself
 * every second to count down to a deadline. A successful favorite toggle reloads the whole detail,
 * which rebinds every listener.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.net.Uri;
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

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrderDetailBean;
import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.user.EvaluationActivity;
import com.velnemex.dandan.lfapp.utils.TimeFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Works only when hosted by RentOrderDetailActivity: showUserOrderDetail writes through
 * orderDetailActivity and btn_next_stp, and both are set only for that host.
 */
public class UserOrderDetailFragment extends BaseFragment {
	private View view;
	private ImageView logo;
	private TextView carName;
	private TextView carType;
	private TextView rentMode;
	private TextView topSpeed;
	private TextView addSpend;
	private TextView horsePower;
	private TextView statusView;
	private ImageView shoucang;
	private LinearLayout llUserOrder1;
	private LinearLayout llUserOrder2;
	private LinearLayout llUserOrder3;
	private LinearLayout llUserOrder4;
	private LinearLayout llUserOrder5;
	private LinearLayout llUserOrder6;
	private LinearLayout llUserOrder7;
	private LinearLayout llUserOrder8;
	private LinearLayout llUserOrder9;
	private LinearLayout llUserOrder10;
	private LinearLayout llUserOrder11;

	private LinearLayout rlDriverPhone;
	private TextView tvUserOrder1;
	private TextView tvUserOrder11;
	private TextView tvUserOrder2;
	private TextView tvUserOrder22;
	private TextView tvUserOrder3;
	private TextView tvUserOrder33;
	private TextView tvUserOrder4;
	private TextView tvUserOrder44;
	private TextView tvUserOrder5;
	private TextView tvUserOrder55;
	private TextView tvUserOrder6;
	private TextView tvUserOrder66;
	private TextView tvUserOrder7;
	private TextView tvUserOrder77;
	private TextView tvUserOrder8;
	private TextView tvUserOrder88;
	private TextView tvUserOrder9;
	private TextView tvUserOrder99;
	private TextView tvUserOrder10;
	private TextView tvUserOrder101;
	private TextView tvUserOrder110;
	private TextView tvUserOrder111;
	private TextView driverText;
	private TextView driverPhone;
	private TextView btn_next_stp;
	private TextView callPhone;

	private RentOrderDetailActivity orderDetailActivity;
	/**
	 * Static, so all instances share one value, and the last fragment to build its view sets it;
	 * the detail request and the evaluation intent both read it from here.
	 */
	public static String orderId;
	private View viewDriverPhone;
	/**
	 * Null until the first detail response arrives; starAddAndDelFavoriteaHttp sends this value,
	 * and it can only be triggered after that response has bound the star's listener.
	 */
	private String model_id;
	private Timer timer;

	@Override
	protected View initFragment() {
		// The layout is inflated before initView, because initView looks up every widget inside
		// this view.
		view = View.inflate(mActivity, R.layout.fragment_user_order_detail, null);
		initView();
		// With any other host activity, no request is sent and the layout keeps its default
		// content.
		if (mActivity instanceof RentOrderDetailActivity) {
			orderDetailActivity = (RentOrderDetailActivity) mActivity;
			orderId = orderDetailActivity.getOrderId();
			// The bottom action button belongs to the activity's layout, not this fragment's;
			// showUserOrderDetail later decides its visibility, text and click action.
			btn_next_stp = (TextView) orderDetailActivity.getView();
			startGetOrderDetailHttp();
		}
		return view;
	}

	private void showPaySuccessPopupwindow() {

		LayoutInflater layoutinflater = getLayoutInflater(Bundle.EMPTY);
		View v = layoutinflater.inflate(R.layout.pay_success, null);
		PopupWindow mPop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		mPop.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Caches every widget once so the status branches can toggle rows and set texts without
	 * repeated lookups.
	 */
	private void initView() {

		logo = (ImageView) view.findViewById(R.id.iv_user_detail_car);
		carName = (TextView) view.findViewById(R.id.tv_user_detail_name);
		carType = (TextView) view.findViewById(R.id.tv_user_detaile_cartype);
		rentMode = (TextView) view.findViewById(R.id.tv_user_detail_rent_mode);
		topSpeed = (TextView) view.findViewById(R.id.tv_user_detail_topspeed);
		addSpend = (TextView) view.findViewById(R.id.tv_user_detail_addspeed);
		horsePower = (TextView) view.findViewById(R.id.tv_user_detail_horsepower);
		statusView = (TextView) view.findViewById(R.id.tv_user_detail_status);
		shoucang = (ImageView) view.findViewById(R.id.iv_detail_shoucang);

		llUserOrder1 = (LinearLayout) view.findViewById(R.id.ll_user_order_1);
		llUserOrder2 = (LinearLayout) view.findViewById(R.id.ll_user_order_2);
		llUserOrder3 = (LinearLayout) view.findViewById(R.id.ll_user_order_3);
		llUserOrder4 = (LinearLayout) view.findViewById(R.id.ll_user_order_4);
		llUserOrder5 = (LinearLayout) view.findViewById(R.id.ll_user_order_5);
		llUserOrder6 = (LinearLayout) view.findViewById(R.id.ll_user_order_6);
		llUserOrder7 = (LinearLayout) view.findViewById(R.id.ll_user_order_7);
		llUserOrder8 = (LinearLayout) view.findViewById(R.id.ll_user_order_8);
		llUserOrder9 = (LinearLayout) view.findViewById(R.id.ll_user_order_9);
		llUserOrder10 = (LinearLayout) view.findViewById(R.id.ll_user_order_10);
		llUserOrder11 = (LinearLayout) view.findViewById(R.id.ll_user_order_11);
		rlDriverPhone = (LinearLayout) view.findViewById(R.id.rl_driver_phone);

		tvUserOrder1 = (TextView) view.findViewById(R.id.tv_user_order_1);
		tvUserOrder11 = (TextView) view.findViewById(R.id.tv_user_order_11);
		tvUserOrder2 = (TextView) view.findViewById(R.id.tv_user_order_2);
		tvUserOrder22 = (TextView) view.findViewById(R.id.tv_user_order_22);
		tvUserOrder3 = (TextView) view.findViewById(R.id.tv_user_order_3);
		tvUserOrder33 = (TextView) view.findViewById(R.id.tv_user_order_33);
		tvUserOrder4 = (TextView) view.findViewById(R.id.tv_user_order_4);
		tvUserOrder44 = (TextView) view.findViewById(R.id.tv_user_order_44);
		tvUserOrder5 = (TextView) view.findViewById(R.id.tv_user_order_5);
		tvUserOrder55 = (TextView) view.findViewById(R.id.tv_user_order_55);
		tvUserOrder6 = (TextView) view.findViewById(R.id.tv_user_order_6);
		tvUserOrder66 = (TextView) view.findViewById(R.id.tv_user_order_66);
		tvUserOrder7 = (TextView) view.findViewById(R.id.tv_user_order_7);
		tvUserOrder77 = (TextView) view.findViewById(R.id.tv_user_order_77);
		tvUserOrder8 = (TextView) view.findViewById(R.id.tv_user_order_8);
		tvUserOrder88 = (TextView) view.findViewById(R.id.tv_user_order_88);
		tvUserOrder9 = (TextView) view.findViewById(R.id.tv_user_order_9);
		tvUserOrder99 = (TextView) view.findViewById(R.id.tv_user_order_99);
		tvUserOrder10 = (TextView) view.findViewById(R.id.tv_user_order_10);
		tvUserOrder101 = (TextView) view.findViewById(R.id.tv_user_order_101);
		tvUserOrder110 = (TextView) view.findViewById(R.id.tv_user_order_110);
		tvUserOrder111 = (TextView) view.findViewById(R.id.tv_user_order_111);
		driverPhone = (TextView) view.findViewById(R.id.tv_user_detail_driver_phone);
		driverText = (TextView) view.findViewById(R.id.tv_user_detail_driver_text);
		callPhone = (TextView) view.findViewById(R.id.tv_user_detail_callphone);
		viewDriverPhone = (View) view.findViewById(R.id.view_driver_phone);
	}
	
	/**
	 * Updates the remaining time every second until the given end time.
	 */
	private Handler mHandler = new Handler() {
		

		// Handles only what == 0, whose obj is the end time as text; this runs on the thread that
		// created the Handler, so it may touch views directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				final String endTimeString = (String) msg.obj;
				// The pattern reads year, month, day, hour and minute separated by literal
				// characters, so the end time must match it exactly for parse to succeed.
				SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				try {
					// If parsing fails, the catch below only logs the error and no further message
					// is posted, so the countdown stops at its first bad value.
					long endTime = format.parse(endTimeString).getTime();
					long nowTime = new Date().getTime();
					// Remaining milliseconds; for example, an end time of 12:30 read at 12:29:00
					// gives 60000, which TimeFormatUtils formats for display.
					long time = endTime - nowTime;
					tvUserOrder33.setText(TimeFormatUtils.formatTime(time));
					Message obtain = Message.obtain();
					obtain.what = 0;
					obtain.obj = endTimeString;
					// Re-posting a fresh message with the same end time makes this a one-second
					// loop that runs until the messages are removed in onDestroyView.
					mHandler.sendMessageDelayed(obtain, 1000);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the countdown chain; a new view loads the details and starts it again.
		mHandler.removeCallbacksAndMessages(null);
	}


	/**
	 * 获取订单详情
	 */
	private void startGetOrderDetailHttp() {
		// An empty or null id throws IllegalArgumentException straight away instead of sending a
		// request.
		if (TextUtils.isEmpty(orderId)) {
			throw new IllegalArgumentException("订单ID不正确,无法查询到订单信息");
		}
		HttpManagerOrder.getInstance().details(orderId, mActivity, new GetDataListener<OrderDetailBean>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int errorCode, String msg, Object bean) {
				super.onSuccess(errorCode, msg, bean);
				OrderDetailBean element = (OrderDetailBean) bean;
				handleOrderDetailRep(element, msg);
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				super.onFailure(error, msg);
			}
		}, OrderDetailBean.class);
	}


	/**
	 * A non-null response fills the screen; otherwise the toast shows msg, so a failed lookup
	 * leaves the widgets unchanged.
	 */
	private void handleOrderDetailRep(OrderDetailBean element, String msg) {
		if (element != null) {
			showUserOrderDetail(element);
		} else {
			JDToast.showText(mActivity, msg);
		}
	}


	/**
	 * Each field goes to two places, the local widget and the matching activity setter, so the
	 * host can reuse the values; orderDetailActivity must be non-null here.
	 */
	private void showUserOrderDetail(final OrderDetailBean element) {

		String model_image = element.model_image;
		orderDetailActivity.setModelImage(model_image);
		ImageLoader.getInstance().displayImage(model_image, logo, UILImageOptions.optionModelList);

		String model_name = element.model_name;
		carName.setText(model_name);
		orderDetailActivity.setModelName(model_name);

		String type = element.type;
		orderDetailActivity.setDetailType(type);
		rentMode.setText(type);

		String faster = element.faster;
		orderDetailActivity.setFaster(faster);
		topSpeed.setText(faster);

		String speed = element.speed;
		orderDetailActivity.setSpeed(speed);
		addSpend.setText(speed);

		String powerful = element.powerful;
		orderDetailActivity.setPowerful(powerful);
		horsePower.setText(powerful);

		String status_string = element.status_string;
		orderDetailActivity.setStatusString(status_string);
		statusView.setText(status_string);
		
		// TextUtils.equals treats null and "" as different, so the evaluate button is shown only
		// when rate_time is exactly empty; a null rate_time hides it.
		if (TextUtils.equals(element.rate_time, "")) {
			btn_next_stp.setVisibility(View.VISIBLE);
			btn_next_stp.setText("评价");
			btn_next_stp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mActivity, EvaluationActivity.class);
					// Passes the static orderId rather than element.order_id; the evaluation
					// screen reads it under the key "order_id".
					intent.putExtra("order_id", orderId);
					mActivity.startActivity(intent);
				}
			});
		}else {
			btn_next_stp.setVisibility(View.GONE);
		}

		String order_id = element.order_id;
		orderDetailActivity.setOrderId(order_id);

		// Captured as final at bind time, so the click below decides from the value in this
		// response, not from the star's current state.
		final String is_like = element.is_like;
		orderDetailActivity.setIsLike(is_like);
		if (TextUtils.equals("1", is_like)) {
			shoucang.setSelected(true);
		}else {
			shoucang.setSelected(false);
		}
		model_id = element.model_id;
		orderDetailActivity.setDetailModelId(model_id);
		shoucang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The star flips at once, before the request returns; after a success code the
				// reload reads the new is_like and rebinds this listener with it.
				if (TextUtils.equals("1", is_like)) {
					shoucang.setSelected(false);
				}else {
					shoucang.setSelected(true);
				}
				starAddAndDelFavoriteaHttp();
			}
		});
		
		// Only "0" to "3" are handled; any other status leaves row visibility and texts as they
		// were, including any values from an earlier load.
		String status = element.status;
		orderDetailActivity.setDetailStatus(status);
		// Status "1" shows rows one to six and the driver row, and reads items 0 to 6, so
		// show_items needs at least seven entries or get throws.
		if (TextUtils.equals("1", status)) {
			llUserOrder1.setVisibility(View.VISIBLE);
			llUserOrder2.setVisibility(View.VISIBLE);
			llUserOrder3.setVisibility(View.VISIBLE);
			llUserOrder4.setVisibility(View.VISIBLE);
			llUserOrder5.setVisibility(View.VISIBLE);
			llUserOrder6.setVisibility(View.VISIBLE);
			llUserOrder7.setVisibility(View.GONE);
			llUserOrder8.setVisibility(View.GONE);
			llUserOrder9.setVisibility(View.GONE);
			llUserOrder10.setVisibility(View.GONE);
			llUserOrder11.setVisibility(View.GONE);
			rlDriverPhone.setVisibility(View.VISIBLE);
			
			tvUserOrder1.setText(element.show_items.get(0).show_text);
			tvUserOrder11.setText(element.show_items.get(0).show_value);
			tvUserOrder2.setText(element.show_items.get(1).show_text);
			tvUserOrder22.setText(element.show_items.get(1).show_value);
			tvUserOrder3.setText(element.show_items.get(2).show_text);
			tvUserOrder33.setText(element.show_items.get(2).show_value);
			tvUserOrder4.setText(element.show_items.get(3).show_text);
			tvUserOrder44.setText(element.show_items.get(3).show_value);
			tvUserOrder5.setText(element.show_items.get(4).show_text);
			tvUserOrder55.setText(element.show_items.get(4).show_value);
			tvUserOrder6.setText(element.show_items.get(5).show_text);
			tvUserOrder66.setText(element.show_items.get(5).show_value);
			// Item 6 holds the driver phone value; only its value is shown, and the label comes
			// from the layout.
			driverPhone.setText(element.show_items.get(6).show_value);
			callPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click reads item 6 again from the captured element and opens the dialer
					// with a tel: URI; ACTION_DIAL only fills in the number and does not place the
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+element.show_items.get(6).show_value));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			
		}else if (TextUtils.equals("3", status)) {
			// Status "3" hides every driver widget and shows all eleven rows from items 0 to 10,
			// so it needs eleven entries.
			driverPhone.setVisibility(View.GONE);
			driverText.setVisibility(View.GONE);
			callPhone.setVisibility(View.GONE);
			viewDriverPhone.setVisibility(View.GONE);
			llUserOrder1.setVisibility(View.VISIBLE);
			llUserOrder2.setVisibility(View.VISIBLE);
			llUserOrder3.setVisibility(View.VISIBLE);
			llUserOrder4.setVisibility(View.VISIBLE);
			llUserOrder5.setVisibility(View.VISIBLE);
			llUserOrder6.setVisibility(View.VISIBLE);
			llUserOrder7.setVisibility(View.VISIBLE);
			llUserOrder8.setVisibility(View.VISIBLE);
			llUserOrder9.setVisibility(View.VISIBLE);
			llUserOrder10.setVisibility(View.VISIBLE);
			llUserOrder11.setVisibility(View.VISIBLE);
			tvUserOrder1.setText(element.show_items.get(0).show_text);
			tvUserOrder11.setText(element.show_items.get(0).show_value);
			tvUserOrder2.setText(element.show_items.get(1).show_text);
			tvUserOrder22.setText(element.show_items.get(1).show_value);
			tvUserOrder3.setText(element.show_items.get(2).show_text);
			tvUserOrder33.setText(element.show_items.get(2).show_value);
			tvUserOrder4.setText(element.show_items.get(3).show_text);
			tvUserOrder44.setText(element.show_items.get(3).show_value);
			tvUserOrder5.setText(element.show_items.get(4).show_text);
			tvUserOrder55.setText(element.show_items.get(4).show_value);
			tvUserOrder6.setText(element.show_items.get(5).show_text);
			tvUserOrder66.setText(element.show_items.get(5).show_value);
			tvUserOrder7.setText(element.show_items.get(6).show_text);
			tvUserOrder77.setText(element.show_items.get(6).show_value);
			tvUserOrder8.setText(element.show_items.get(7).show_text);
			tvUserOrder88.setText(element.show_items.get(7).show_value);
			tvUserOrder9.setText(element.show_items.get(8).show_text);
			tvUserOrder99.setText(element.show_items.get(8).show_value);
			tvUserOrder10.setText(element.show_items.get(9).show_text);
			tvUserOrder101.setText(element.show_items.get(9).show_value);
			tvUserOrder110.setText(element.show_items.get(10).show_text);
			tvUserOrder111.setText(element.show_items.get(10).show_value);
		}else if (TextUtils.equals("2", status)) {
			llUserOrder5.setVisibility(View.GONE);
			llUserOrder6.setVisibility(View.GONE);
			llUserOrder7.setVisibility(View.GONE);
			llUserOrder8.setVisibility(View.GONE);
			llUserOrder9.setVisibility(View.GONE);
			llUserOrder10.setVisibility(View.GONE);
			llUserOrder11.setVisibility(View.GONE);
			llUserOrder1.setVisibility(View.VISIBLE);
			llUserOrder2.setVisibility(View.VISIBLE);
			llUserOrder3.setVisibility(View.VISIBLE);
			llUserOrder4.setVisibility(View.VISIBLE);
			rlDriverPhone.setVisibility(View.VISIBLE);
			tvUserOrder1.setText(element.show_items.get(0).show_text);
			tvUserOrder11.setText(element.show_items.get(0).show_value);
			tvUserOrder2.setText(element.show_items.get(1).show_text);
			tvUserOrder22.setText(element.show_items.get(1).show_value);
			tvUserOrder3.setText(element.show_items.get(2).show_text);
			// Starts the countdown at once with item 1's value as the end time; each tick then
			// writes the remaining time into tvUserOrder33.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = element.show_items.get(1).show_value;
			mHandler.sendMessage(msg);
			
			tvUserOrder4.setText(element.show_items.get(3).show_text);
			tvUserOrder44.setText(element.show_items.get(3).show_value);
			// In this status the driver phone is item 4, not item 6 as in status "1".
			driverPhone.setText(element.show_items.get(4).show_value);
			
			callPhone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+element.show_items.get(4).show_value));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			
		}else if (TextUtils.equals("0", status)) {
			// Status "0" shows rows one to six from items 0 to 5, so it needs six entries; the
			// driver row stays hidden and no phone listener is bound.
			llUserOrder1.setVisibility(View.VISIBLE);
			llUserOrder2.setVisibility(View.VISIBLE);
			llUserOrder3.setVisibility(View.VISIBLE);
			llUserOrder4.setVisibility(View.VISIBLE);
			llUserOrder5.setVisibility(View.VISIBLE);
			llUserOrder6.setVisibility(View.VISIBLE);
			llUserOrder7.setVisibility(View.GONE);
			llUserOrder8.setVisibility(View.GONE);
			llUserOrder9.setVisibility(View.GONE);
			llUserOrder10.setVisibility(View.GONE);
			llUserOrder11.setVisibility(View.GONE);
			rlDriverPhone.setVisibility(View.GONE);
			tvUserOrder1.setText(element.show_items.get(0).show_text);
			tvUserOrder11.setText(element.show_items.get(0).show_value);
			tvUserOrder2.setText(element.show_items.get(1).show_text);
			tvUserOrder22.setText(element.show_items.get(1).show_value);
			tvUserOrder3.setText(element.show_items.get(2).show_text);
			tvUserOrder33.setText(element.show_items.get(2).show_value);
			tvUserOrder4.setText(element.show_items.get(3).show_text);
			tvUserOrder44.setText(element.show_items.get(3).show_value);
			tvUserOrder5.setText(element.show_items.get(4).show_text);
			tvUserOrder55.setText(element.show_items.get(4).show_value);
			tvUserOrder6.setText(element.show_items.get(5).show_text);
			tvUserOrder66.setText(element.show_items.get(5).show_value);
		}
		
	}
	
	/**
	 * Sends model_id to the favorite add/delete call; the server decides whether to add or remove,
	 * since no direction is passed.
	 */
	private void starAddAndDelFavoriteaHttp() {
		HttpManagerUser.getInstance().favoirteCarAddAndDel(model_id, mActivity, new GetDataListener<CheckModelFreeBean>() {

			@Override
			public void onStart() {
				super.onStart();
				// Shows a progress indicator while the request runs; onFinish dismisses it.
				showProgress(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}

			@Override
			public void onSuccess(int errorCode,final String msg, Object object) {
				super.onSuccess(errorCode, msg, object);
				// The result is cast without a check; handlCarFavoriteRep ignores a null result.
				handlCarFavoriteRep((CheckModelFreeBean) object);
			}

		}, CheckModelFreeBean.class);
	}

	/**
	 * A status code of 200 reloads the full order detail to sync the star and is_like; any other
	 * code shows the server's result message, and a null element does nothing.
	 */
	private void handlCarFavoriteRep(CheckModelFreeBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				startGetOrderDetailHttp();
				
			}else {
				showHttpResultMsg(element);
			}
		}
	}
}
