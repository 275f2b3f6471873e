/*
 * Shows one accepted order as a location tab and a detail tab, and moves the order through a start
 * request and then a finish request. onCreate reads the order id from the intent, builds the tabs,
 * then restores the button label and the status string from SharedPreferences under keys that end
 * in that id. Tapping the button opens a confirmation popup. Confirming calls startSetStatusHttp,
 * whose success path in handleStatusRep advances orderStatus, rewrites the stored label and posts
 * an AcceptEvent on EventBus. After a successful finish the order's status string is stored as
 * "历史订单", so the button stays disabled when the order is opened again.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.AcceptEvent;
import com.velnemex.dandan.lfapp.bean.Event.AcceptStatusEvent;
import com.velnemex.dandan.lfapp.bean.driver.SetStatusBean;
import com.velnemex.dandan.lfapp.fragment.AcceptOrderDetailFragment;
import com.velnemex.dandan.lfapp.fragment.LocationFragment;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class AcceptActivity extends BaseActivity {

	/**
	 * Tab ids and labels, paired by index with mFragmentArray. onTabChanged compares tab ids
	 * against these exact strings.
	 */
	private String[] mTabNameArray = { "定位", "详情" };
	private Class[] mFragmentArray = { LocationFragment.class,
			AcceptOrderDetailFragment.class };
	private String statusString;
	@ViewInject(R.id.tv_accept_start)
	private TextView tvStartAndEnd;
	/**
	 * Saved from onCreate and exposed through the getter; it is null on a first launch.
	 */
	private Bundle savedInstanceState;
	/**
	 * Read from the "orderId" intent extra and appended to every SharedPreferences key, so each
	 * order keeps its own label and status.
	 */
	private String orderId;
	/**
	 * Picks which request the button sends. It follows this order's stored label and becomes 1
	 * (ORDER_FINISH) after a successful "start" response.
	 */
	private int orderStatus = 0;
	private final int ORDER_START = 0;
	private final int ORDER_FINISH = 1;
	private View dialog;
	private String content;
	private FragmentTabHost mTabHost;
	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	@ViewInject(R.id.fl_accpt)
	private FrameLayout mAccptFl;
	  public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	/**
	 * Only written through setStartDate; this class itself never reads it except in the getter.
	 */
	private Date startDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept);
		ViewUtils.inject(this);
		initBackTitle("我的接单", true);
		this.savedInstanceState = savedInstanceState;
		orderId = getIntent().getStringExtra("orderId");
	
		initFragment();
		// Index 1 is the detail tab, so the screen opens on details rather than location.
		mTabHost.setCurrentTab(1);

		dialog = View.inflate(mContext, R.layout.dialog_start_end_service, null);
		// The button label is stored per order across launches and defaults to "开始服务" when unset.
		content = SharedPreferenceUtil.getStringFromSharedPreference(
				mContext, "startAndEndText" + orderId, "开始服务");
		tvStartAndEnd.setText(content);
		// The stored label alone decides the initial state: "结束服务" maps to ORDER_FINISH, and any
		// other value, including the default, maps to ORDER_START.
		orderStatus = "结束服务".equals(content) ? ORDER_FINISH : ORDER_START;
		statusString = SharedPreferenceUtil
				.getStringFromSharedPreference(mContext, "status_string" + orderId,
						"服务尚未开始");
		// handleStatusRep writes "历史订单" after a successful finish, so a finished order that is
		// reopened gets a button that ignores taps.
		if (TextUtils.equals("历史订单", statusString)) {
			tvStartAndEnd.setClickable(false);
		} else {
			tvStartAndEnd.setClickable(true);
			tvStartAndEnd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog view is inflated once in onCreate and reused by every popup, so
					// its description is reset on each tap.
					TextView description = (TextView) dialog
							.findViewById(R.id.tv_dialog_description);
					if (orderStatus == ORDER_START) {
						showPopUpWindow(ORDER_START);
						description.setText("是否确定开始服务");
					} else {
						showPopUpWindow(ORDER_FINISH);
						description.setText("是否确定结束服务");
					}
				}
			});

		}

	}

	/**
	 * status is "start" or "finish". A failure only reaches the superclass handler, leaving
	 * orderStatus and the stored label unchanged, so the user can tap again.
	 */
	private void startSetStatusHttp(String status) {
		HttpManagerDriver.getInstance().setStatus(orderId, status, mContext,
				new GetDataListener<SetStatusBean>() {
					@Override
					public void onSuccess(int errorCode, String msg, Object bean) {
						super.onSuccess(errorCode, msg, bean);
						SetStatusBean element = (SetStatusBean) bean;
						handleStatusRep(element);
					}

					@Override
					public void onFailure(Throwable e, String string) {
						super.onFailure(e, string);
					}
				}, SetStatusBean.class);

	}

	private void handleStatusRep(SetStatusBean element) {
		// Only a non-null response with status_code 200 changes anything; any other response
		// leaves the state as it was.
		if (element != null && element.status_code == 200) {
			// Example: a successful start sets orderStatus to 1, stores "结束服务" and posts an
			// AcceptEvent with the current time and 0. A later successful finish posts the same
			// kind of event with 1.
			if (orderStatus == ORDER_START) {
				orderStatus = ORDER_FINISH;

				SharedPreferenceUtil.putStringValueByKey(mContext,
						"startAndEndText" + orderId, "结束服务");
				tvStartAndEnd.setText("结束服务");
				AcceptEvent acceptEvent = new AcceptEvent(
						new Date().getTime(), 0);
				EventBus.getDefault().post(acceptEvent);
			} else {
				// The label goes back to "开始服务", but the status is stored as "历史订单" and the button
				// is disabled, so the order cannot be started again here or on a later launch.
				SharedPreferenceUtil.putStringValueByKey(mContext,
						"startAndEndText" + orderId, "开始服务");
				SharedPreferenceUtil.putStringValueByKey(mContext, "status_string" + orderId, "历史订单");
				tvStartAndEnd.setClickable(false);
				tvStartAndEnd.setText("开始服务");
				AcceptEvent acceptEvent2 = new AcceptEvent(
						new Date().getTime(), 1);
				EventBus.getDefault().post(acceptEvent2);

			}
		}
	}

	/**
	 * orderState is captured when the popup opens, so commit sends the request that matches the
	 * state at that moment.
	 */
	private void showPopUpWindow(final int orderState) {
		final PopupWindow pop = new PopupWindow(dialog,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		pop.setOutsideTouchable(false);
		// Focusable so the popup takes key input; its own commit and cancel buttons dismiss it.
		pop.setFocusable(true);
		pop.showAtLocation(tvStartAndEnd, Gravity.CENTER, 0, 0);
		TextView commit = (TextView) dialog
				.findViewById(R.id.tv_dialog_commit_service);
		// Because the same dialog view is reused, these listeners are set again on every show and
		// replace the earlier ones.
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderState == ORDER_START) {
					startSetStatusHttp("start");
				} else if (orderState == ORDER_FINISH) {
					startSetStatusHttp("finish");
				}
				pop.dismiss();
			}
		});
		TextView cancel = (TextView) dialog
				.findViewById(R.id.tv_dialog_cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	/**
	 * 初始化FragmentTabHost内容
	 */

	private void initFragment() {
		mTabHost = (FragmentTabHost) findViewById(R.id.fth_accept_tab);
		mTabHost.setup(mContext, getSupportFragmentManager(), R.id.fl_accpt);
		final TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setDividerDrawable(R.drawable.tab_host_selector);

		// Tabs are added in array order, so location is child 0 and details is child 1 of the tab
		// widget, which is what onTabChanged assumes.
		for (int i = 0; i < mFragmentArray.length; i++) {
			if (i == 1) {
				mTabHost.addTab(
						mTabHost.newTabSpec(mTabNameArray[i]).setIndicator(
								getTabHostItem(i)), mFragmentArray[i], null);
			} else if (i == 0) {
				mTabHost.addTab(
						mTabHost.newTabSpec(mTabNameArray[i]).setIndicator(
								getTabHostItem(i)), mFragmentArray[i], null);
			}
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				TextView location = (TextView) tabWidget.getChildAt(0).findViewById(R.id.tv_tab_host_style);
				TextView detail = (TextView) tabWidget.getChildAt(1).findViewById(R.id.tv_tab_host_style);
				// The selected tab's text turns blue and the other turns white.
				if ("详情".equals(tabId)) {
					detail.setTextColor(getResources().getColor(R.color.blue));
					location.setTextColor(getResources().getColor(R.color.white));
				} else if ("定位".equals(tabId)) {
					detail.setTextColor(getResources().getColor(R.color.white));
					location.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});
	}

	/** 给Tab按钮设置文字 */
	private View getTabHostItem(int index) {
		// Each tab gets its own inflated indicator view holding its label.
		View view = View.inflate(mContext, R.layout.tab_host_style, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_tab_host_style);
		textView.setText(mTabNameArray[index]);
		return view;
	}
	
	
	/**
	 * EventBus calls this on the main thread. It only replaces statusString; the button's
	 * clickability, set in onCreate, is not changed here.
	 */
	public void onEventMainThread(AcceptStatusEvent event) {
		statusString = event.getStatusString();
		
	}
}
