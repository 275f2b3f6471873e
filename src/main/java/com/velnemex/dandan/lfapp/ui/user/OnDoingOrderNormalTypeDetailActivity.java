/*
 * Shows the detail of one in-progress order and runs a per-second service timer. onCreate reads
 * the order id and starts the pull-to-refresh, and its delegate callback issues the detail
 * request. The response fills the views and keeps the bean for later clicks. Once the service has
 * a start time, the response also restarts the timer from the elapsed seconds the server supplies.
 * A tap on the phone field opens a dial confirmation, and the bottom button opens RenewActivity
 * when the stored order allows it.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dorravik.common.ui.annotation.utils.FormatUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 正在进行的普通订单详情
 */
public class OnDoingOrderNormalTypeDetailActivity extends BaseActivity
		implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.list_layout)
	private BGARefreshLayout mRefreshLayout;

	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.shown_name)
	private TextView shown_name;
	@ViewInject(R.id.commit)
	private View commit;

	@ViewInject(R.id.start_jishi)
	private TextView start_jishi;

	/**
	 * Shows the driver name from the response, while chengkePhone shows the driver number that
	 * driverPhone also keeps for the dial dialog.
	 */
	@ViewInject(R.id.chengke_name)
	private TextView chengkeName;
	@ViewInject(R.id.chengke_phone)
	private TextView chengkePhone;

	@ViewInject(R.id.yuding_time)
	private TextView yudingTime;
	@ViewInject(R.id.time_long)
	private TextView timeLong;
	/**
	 * Despite its name, this view is filled with the response's rent_time.
	 */
	@ViewInject(R.id.on_caraddress)
	private TextView onCarAddress;

	@ViewInject(R.id.zengzhi_serve)
	private TextView zengzhiServe;


	@ViewInject(R.id.bottom_btn)
	private Button bottom_btn;



	private String driverPhone;

	private OrderHugeDetail element;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_order_detail);
		ViewUtils.inject(this);
		initBackTitle("正在进行");

		Intent intent = getIntent();
		// A missing extra gives the string "0", which startGetOrderDetailHttp treats like an empty
		// id, so the screen closes.
		orderId = "" + intent.getIntExtra("id", 0);
		initPullToRefresh();
		// The bottom button stays hidden until a 200 response makes it visible.
		bottom_btn.setVisibility(View.GONE);
	}

	private void initPullToRefresh() {
		mRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, false);
		mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);
		mRefreshLayout.setCustomHeaderView(headerView, true);

		// beginRefreshing calls back into onBGARefreshLayoutBeginRefreshing, and that callback
		// issues the first detail request.
		mRefreshLayout.beginRefreshing();
	}


	/**
	 * Elapsed service seconds, seeded from getTime_has_begun and advanced by the handler; for
	 * example 59 becomes 60 on the next tick and is shown through FormatUtil.getSecondFormat.
	 */
	private int serveTimeLong;

	// Ticks once per second to update the elapsed service time
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The handler schedules the next tick before counting, so the chain keeps running
			// until removeMessages(0) is called (at the latest in onDestroy).
			handler.sendEmptyMessageDelayed(0, 1000);
			serveTimeLong++;
			String time = FormatUtil.getSecondFormat(serveTimeLong);
			timeLong.setText(time + "");
			return true;
		}
	});




	@Override
	protected void onDestroy() {
		// The closed screen stops its timer.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		startGetOrderDetailHttp();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false starts no load-more, so data only arrives through the refresh path.
		return false;
	}

	private String orderId;

	private void startGetOrderDetailHttp() {
		// An empty id or "0" never reaches the server; the screen finishes and a toast explains
		// why.
		if (!TextUtils.isEmpty(orderId)&& !orderId.equals("0")) {
			HttpManagerOrder.getInstance().details(orderId, mContext, new GetDataListener<OrderHugeDetail>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgress();
					// endRefreshing sits in onFinish, so the pull header is reset once the request
					// finishes rather than only on success.
					mRefreshLayout.endRefreshing();
				}

				@Override
				public void onSuccess(int errorCode, String msg, Object bean) {
					super.onSuccess(errorCode, msg, bean);
					OrderHugeDetail element = (OrderHugeDetail) bean;
					handleOrderDetailRep(element);
				}

			}, OrderHugeDetail.class);
		} else {
			finish();
			JDToast.showText(mContext, "订单ID为空，无法查询");
		}
	}


	private void handleOrderDetailRep(OrderHugeDetail element) {
		if (element != null) {
			// The bean is stored before the status check, so onClick also sees a non-200 response,
			// but the bottom button only becomes visible on 200.
			this.element = element;
			if (element.getStatus_code() == 200) {
				ImageLoader.getInstance().displayImage(element.getModel_image(), image, UILImageOptions.optionModelList);

				chengkeName.setText(element.getDriver_name());
				chengkePhone.setText(element.getDriver());
				driverPhone = element.getDriver();

				yudingTime.setText(element.getStart_time());
				onCarAddress.setText(element.getRent_time());
				zengzhiServe.setText(element.getOther());

				bottom_btn.setVisibility(View.VISIBLE);

				String startTime = element.getStart_time();
				if (TextUtils.isEmpty(startTime)) {
					// With no start time, any running timer is stopped and a not-started message
					// replaces the elapsed time.
					handler.removeMessages(0);
					timeLong.setText("服务暂未开始");
				} else {
					// Clearing pending ticks before scheduling keeps a single tick chain, so
					// repeated refreshes don't make the timer count faster.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 1000);
					// Setting the count after scheduling still works, because the first tick runs
					// a second later on this handler's thread.
					serveTimeLong = element.getTime_has_begun();
				}
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	@OnClick({ R.id.chengke_phone ,R.id.bottom_btn})
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.chengke_phone:
			if (!TextUtils.isEmpty(driverPhone)) {
				showCallSijiDialog();
			}
			break;

		// The checks run in order: with no stored bean nothing happens; with no start time a
		// not-started toast shows; when both renew time and renew money are set, renewal is
		// refused; otherwise RenewActivity receives the order id string.
		case R.id.bottom_btn:
			if (element != null) {
				if (TextUtils.isEmpty(element.getStart_time())) {
					JDToast.showText(mContext, "订单尚未开始，请稍后再试");
				} else if (!TextUtils.isEmpty(element.getRenew_time())
						&& !TextUtils.isEmpty(element.getRenew_money())) {
					JDToast.showText(mContext, "订单暂无法续费或已经续费成功");
				}else {
					intent.setClass(mContext, RenewActivity.class);
					intent.putExtra("orderId", orderId);
					mContext.startActivity(intent);
				}
			}
			break;
		}
	}

	private void showCallSijiDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("联系司机 \n 是否拨打司机电话：" + driverPhone);

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.createConfirm().show();
	}



}
