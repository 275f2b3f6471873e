/*
 * Shows an accepted order's details and service status inside AcceptActivity. initFragment binds
 * the views, restores a start date the activity holds and subscribes to AcceptEvent. It then
 * fetches the order detail when an order id exists. Events update the status line and store the
 * start date back on the activity, and the reply fills the text fields.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.AcceptEvent;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 接单详情：乘客、电话、用车时间、地点、时长、备注及服务状态
 */
public class AcceptOrderDetailFragment extends BaseFragment {
	private View view;
	private AcceptActivity acceptActivity;
	private String orderId;

	//服务状态
	private TextView serviceStatus;
	//乘客姓名
	private TextView name;
	//乘客电话
	private TextView phone;
	//开始时间
	private TextView startTime;
	//上车地点
	private TextView startAddress;
	//租用时长
	private TextView rentLong;
	//备注
	private TextView other;

	@Override
	protected View initFragment() {
		view = View.inflate(mActivity, R.layout.fragment_accept_order_detail, null);
		serviceStatus = (TextView) view.findViewById(R.id.tv_accept_service_status);
		name = (TextView) view.findViewById(R.id.tv_accept_name);
		phone = (TextView) view.findViewById(R.id.tv_accept_phone);
		startTime = (TextView) view.findViewById(R.id.tv_accept_start_time);
		startAddress = (TextView) view.findViewById(R.id.tv_accept_address);
		rentLong = (TextView) view.findViewById(R.id.tv_accept_rent_long);
		other = (TextView) view.findViewById(R.id.tv_accept_other);

		// The cast requires the host to be AcceptActivity; any other host throws
		// ClassCastException here.
		acceptActivity = (AcceptActivity) mActivity;
		// Restores a start date the activity kept, so a recreated view shows the running service.
		if (acceptActivity.getStartDate() != null) {
			showStarted(acceptActivity.getStartDate());
		}
		// The check stops a second registration of the same instance; onDestroyView removes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		orderId = acceptActivity.getOrderId();
		// Without an order id no request is made, and the text fields keep their layout text.
		if (!TextUtils.isEmpty(orderId)) {
			startGetOrderDetailHttp();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 开始服务(0)/结束服务(1)
	 */
	public void onEventMainThread(AcceptEvent event) {
		// Any status other than 0 is treated as finished. getStartTime is read as epoch
		// milliseconds for Date.
		if (event.getStatus() == 0) {
			Date date = new Date(event.getStartTime());
			acceptActivity.setStartDate(date);
			showStarted(date);
		} else {
			serviceStatus.setText("服务已结束");
		}
	}

	private void showStarted(Date date) {
		// HH is the 24-hour clock, so a service started at 14:05 shows that time, not 02:05.
		serviceStatus.setText("服务中，开始于 " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
	}

	private void startGetOrderDetailHttp() {
		HttpManagerOrder.getInstance().details(orderId, mActivity, new GetDataListener<OrderHugeDetail>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在查询订单详情");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}

			@Override
			public void onSuccess(int errorCode, String msg, Object bean) {
				super.onSuccess(errorCode, msg, bean);
				handleOrderDetailRep((OrderHugeDetail) bean);
			}
		}, OrderHugeDetail.class);
	}

	private void handleOrderDetailRep(final OrderHugeDetail element) {
		if (element == null) {
			return;
		}
		// Any status code other than 200 shows the server message and leaves the fields unchanged.
		if (element.getStatus_code() != 200) {
			showHttpMsg(element);
			return;
		}
		name.setText("乘客：" + element.getName());
		phone.setText("电话：" + element.getPhone());
		startTime.setText("开始时间：" + element.getStart_time());
		startAddress.setText("上车地点：" + element.getStart_address());
		// getRent_long yields "0" when missing, giving 租用时长：0小时.
		rentLong.setText("租用时长：" + element.getRent_long() + "小时");
		other.setText("备注：" + element.getOther());
		// The dial listener is set only after a successful reply, so this code gives the phone
		// line no action before then.
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + element.getPhone()));
				startActivity(intent);
			}
		});
	}
}
