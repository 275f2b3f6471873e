/*
 * Lists the user's order summary in a paged JDListView. Refresh resets page to 1 and load-more
 * increments it, and both request the summary from HttpManagerOrder with 20 orders per page.
 * handleOrdersListRep then shows or hides the current-order header and either replaces or extends
 * carsList, depending on whether page is 1. It finally pushes the whole list to
 * SummaryOrderAdapter and sets the empty views. The now and history tabs only swap their colors
 * and orderStatus, and the next-step button opens UserXufeiActivity for the current order id.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.ListUtils;
import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.HistoryOrder;
import com.velnemex.dandan.lfapp.bean.order.OnDoingOrder;
import com.velnemex.dandan.lfapp.bean.order.SummaryBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.driver.adapter.SummaryOrderAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户的订单列表
 */
public class UserOrdersActivity extends BaseActivity {
	@ViewInject(R.id.list_data)
	private JDListView mDataRv; // 列表控件

	@ViewInject(R.id.tv_now_orders)
	private TextView btnNowOrder;

	@ViewInject(R.id.tv_history_orders)
	private TextView btnHistoryOrder;

	@ViewInject(R.id.btn_next_stp)
	private TextView btn_next_stp;
	
	@ViewInject(R.id.order_empty_view)
	private View order_empty_view;

	private List<HistoryOrder> carsList = new ArrayList<HistoryOrder>();
	private LinearLayout emptyView; // emptyview

	private SummaryOrderAdapter adapter;
	/**
	 * One-based page index shared by the listener and the response handler; page 1 means the list
	 * is replaced, not appended to.
	 */
	private int page = 1;
	private int NOW_ORDERS = 0;
	private int HISTORY_ORDERS = 1;
	/**
	 * Changed only by the tab clicks, which recolor the tabs without reloading the list.
	 */
	private int orderStatus = NOW_ORDERS; // 默认是未完成订单状态
	/**
	 * Read from the "activity" extra, and 0 when the extra is absent.
	 */
	private int activityFromId;// 区别是哪个页面跳过来的
	private View nowOrderHeader;
	/**
	 * Holds the order id of the latest current order; it stays at 0 until a response contains one,
	 * and btn_next_stp sends it as-is.
	 */
	private int nowOrderId;
	// -- 列表操作 start --//
	private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
		@Override
		public void onRefresh() {
			page = 1;
			startGetOrdersListHttp();
		}

		@Override
		public void onLoadMore() {
			++page;
			startGetOrdersListHttp();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_list);
		ViewUtils.inject(this);
		initBackTitle("订单信息");

		View mHeaderEmptyView = getLayoutInflater().inflate(R.layout.header_empty_view, null);
		emptyView = (LinearLayout) mHeaderEmptyView.findViewById(R.id.empty_view);
		mDataRv.addHeaderView(mHeaderEmptyView);

		nowOrderHeader = getLayoutInflater().inflate(R.layout.header_now_order, null);
		mDataRv.addHeaderView(nowOrderHeader);
		nowOrderHeader.setVisibility(View.GONE);

		adapter = new SummaryOrderAdapter(this);
		mDataRv.setAdapter(adapter);
		mDataRv.setCPListViewListener(mJDListListener);
		// Loads page 1 right away, after the adapter and listener are in place, because the
		// response handler needs both.
		mJDListListener.onRefresh();
		activityFromId = getIntent().getIntExtra("activity", 0);

		mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions below 3 are header rows, and the two headers added above sit in that
				// range. Position 3 maps to carsList index 0, so a tap at 5 opens carsList.get(2).
				if (position >= 3) {
					HistoryOrder orderBean = carsList.get(position - 3);
					if (orderBean != null) {
						Intent intent = new Intent();
						intent.putExtra("id", orderBean.getId());

						intent.setClass(mContext, HistoryUserOrderDetailActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		order_empty_view.setVisibility(View.GONE);
	}

	/** 网络获取数据接口 */
	private void startGetOrdersListHttp() {

		HttpManagerOrder.getInstance().summary(page + "", "20", mContext, new GetDataListener<SummaryBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// 结束刷新列表
				mDataRv.commit();
				dismissProgress();
			}

			@Override
			public void onSuccess(int status_code, String message, Object obj) {
				super.onSuccess(status_code, message, obj);
				SummaryBean orderSummary = (SummaryBean) obj;
				handleOrdersListRep(orderSummary);
			}

			@Override
			public void onFailure(Throwable e, String s) {
				super.onFailure(e, s);
			}
		}, SummaryBean.class);
	}

	private void handleOrdersListRep(SummaryBean orderSummary) {
		if (orderSummary != null) {
			if (orderSummary.getStatus_code() == 200) {
				// Declared final so the header's click listener can capture it.
				final OnDoingOrder now_order_info=orderSummary.getNow_order_info();
				if(now_order_info!=null){
					nowOrderHeader.setVisibility(View.VISIBLE);
					nowOrderId = now_order_info.getOrder_id();
					String model_image=now_order_info.getModel_image();
					ImageView imageView=(ImageView) nowOrderHeader.findViewById(R.id.image);
					ImageLoader.getInstance().displayImage(model_image, imageView,UILImageOptions.optionModelList);
					nowOrderHeader.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.putExtra("id", now_order_info.getOrder_id());
							intent.setClass(mContext, OnDoingOrderNormalTypeDetailActivity.class);
							mContext.startActivity(intent);
						}
					});
				}else{
					nowOrderHeader.setVisibility(View.GONE);
				}
				List<HistoryOrder> list = orderSummary.getOrders();
				// Page 1 rebuilds the list from scratch. Later pages append, so loading page 2
				// with 20 orders grows 20 entries to 40.
				if (this.page == 1) {
					carsList.clear();
					if (list != null)
						carsList.addAll(list);
				} else {
					if (list != null)
						carsList.addAll(list);
				}
				if (!ListUtils.isEmptyList(carsList)) {
					// The whole list is re-flagged each time, so after appending only index 0
					// shows the section title.
					for (int i = 0; i < carsList.size(); i++) {
						HistoryOrder orderBean = carsList.get(i);
						if (i == 0) {
							orderBean.setIsShowItemTitle(true);
						} else {
							orderBean.setIsShowItemTitle(false);
						}
					}
				}

				adapter.replaceAll(carsList);
				// The full-screen empty view appears only when there are no orders and no current
				// order at the same time.
				if(ListUtils.isEmptyList(carsList) && now_order_info==null){
					order_empty_view.setVisibility(View.VISIBLE);
				}else{
					order_empty_view.setVisibility(View.GONE);
				}
				// Passes the current page and the server's total page count so the helper can set
				// the empty and footer state; the error paths pass 0 and 0.
				ListViewUtils.initEmptyView(mDataRv, emptyView, page, orderSummary.getTotal_page());
			} else {
				showHttpResultMsg(orderSummary);
				ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
			}
		} else {
			ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
		}
	}

	@OnClick({
			// 头部区域
			R.id.btn_next_stp,
			R.id.tv_now_orders, R.id.tv_history_orders, })
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_next_stp:
			// When no current order has arrived, this sends 0 as the order id.
			intent.putExtra("id", nowOrderId);
			intent.setClass(mContext, UserXufeiActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.tv_now_orders:
			if (orderStatus != NOW_ORDERS) {
				btnNowOrder.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_bright));
				btnHistoryOrder.setBackgroundColor(getResources().getColor(R.color.gray3));
				orderStatus = NOW_ORDERS;
			}
			break;
		case R.id.tv_history_orders:
			if (orderStatus != HISTORY_ORDERS) {
				btnHistoryOrder.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_bright));
				btnNowOrder.setBackgroundColor(getResources().getColor(R.color.gray3));
				orderStatus = HISTORY_ORDERS;
			}

			break;
		default:
			break;
		}
	}
}
