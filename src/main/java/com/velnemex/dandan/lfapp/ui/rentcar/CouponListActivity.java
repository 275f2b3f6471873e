/*
 * Shows the user's coupons in a paged pull-to-refresh list and lets them redeem a code typed into
 * the field at the top. The page field links the list listener and the response handler: refresh
 * sets it to 1 and load-more increments it. The handler then replaces the list on page 1 and
 * appends on any later page. A successful redeem resets to page 1 and refetches. When the screen
 * is started with the int extra "activity" set to 1, tapping a coupon returns it to the caller
 * under "coupon" with RESULT_OK and closes the screen.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.Coupon;
import com.velnemex.dandan.lfapp.bean.rentcar.CouponListBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.adapter.CouponListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择卡券
 */
public class CouponListActivity extends BaseActivity {
	@ViewInject(R.id.list_data)
	private JDListView mDataRv;
	@ViewInject(R.id.et_exchange)
	private CPEdit et_exchange;
	@ViewInject(R.id.tv_exchange)
	private TextView tv_exchange;
	private LinearLayout emptyView;
	private CouponListAdapter adapter;
	private List<Coupon> couponList = new ArrayList<>();
	private int page = 1;
	private int activityFromId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		ViewUtils.inject(this);
		initBackTitle("拉风券");
		// The empty-state view lives inside a header row, which is added before setAdapter.
		// ListViewUtils.initEmptyView later shows or hides it.
		View mHeaderEmptyView = getLayoutInflater().inflate(R.layout.header_empty_view, null);
		emptyView = (LinearLayout) mHeaderEmptyView.findViewById(R.id.empty_view);
		mDataRv.addHeaderView(mHeaderEmptyView);
		adapter=new CouponListAdapter(this);
		mDataRv.setAdapter(adapter);
		mDataRv.setCPListViewListener(mJDListListener);
		tv_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed, so input made only of spaces gets the toast and sends no
				// request.
				String couponId=et_exchange.getText().toString().trim();
				if(TextUtils.isEmpty(couponId)){
					JDToast.showText(mContext,"请输入兑换码");
				}else{
					startAddCouponListHttp(couponId);
				}
			}
		});
		// The first load goes through the refresh path, so it always starts from page 1.
		mJDListListener.onRefresh();
		// With the default of 0, the list is view-only and item taps do nothing.
		activityFromId=getIntent().getIntExtra("activity",0);

		mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When opened for selection, return the picked coupon (offset by the list headers)
				if(activityFromId==1){
					Intent intent=new Intent();
					// Example: a tap at position 2 selects couponList index 0. The coupon is
					// passed as Serializable, so the caller reads it back with
					// getSerializableExtra.
					intent.putExtra("coupon",(Serializable) couponList.get(position-2));
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			}
		});
	}

	private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {

		@Override
		public void onRefresh() {
			page = 1;
			startGetCouponListHttp();
		}

		@Override
		public void onLoadMore() {
			// page is incremented before the request, and the handler reads it to choose between
			// appending and replacing.
			page++;
			startGetCouponListHttp();
		}
	};

	private void showAddCouponDialog() {
			final EditText editText = new EditText(CouponListActivity.this);
			AlertDialog.Builder inputDialog = new AlertDialog.Builder(CouponListActivity.this);
			inputDialog.setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(editText)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String couponId=editText.getText().toString();
							if(TextUtils.isEmpty(couponId)){
								dialog.dismiss();
							}else {
								startAddCouponListHttp(couponId);
							}
						}
					}).setNegativeButton("取消", null).show();
	}

	private void startGetCouponListHttp() {
		// The current page number is sent as a string.
		HttpManagerUser.getInstance().getCoupons(String.valueOf(page), mContext, new GetDataListener<CouponListBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// commit runs before the progress dialog closes, so the list's refresh or
				// load-more state is ended together with it.
				mDataRv.commit();
				dismissProgress();
			}

			@Override
			public void onSuccess(int status_code, String msg, Object obj) {
				super.onSuccess(status_code, msg, obj);
				CouponListBean element = (CouponListBean) obj;
				handleCouponListRep(element);
			}

			@Override
			public void onFailure(Throwable e, String msg) {
				super.onFailure(e, msg);
			}
		}, CouponListBean.class);
	}

	private void handleCouponListRep(CouponListBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				List<Coupon> brands= element.getCoupons();
				// Page 1 replaces everything. couponList is rebound to the response's own list,
				// which is also the list handed to the adapter.
				if (page == 1) {
					couponList.clear();
					couponList = brands;
					adapter.replaceAll(brands);
				} else {
					couponList.addAll(brands);
					adapter.addAll(brands);
				}
				// The current page and the server's total page count decide whether the empty view
				// shows. Error paths pass 0 for both.
				ListViewUtils.initEmptyView(mDataRv, emptyView, page, element.getTotal_page());
			} else {
				showHttpResultMsg(element);
				ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
			}
		}else{
			ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
		}
	}

	private void startAddCouponListHttp(String id) {
		// The redeem response is parsed as a CouponListBean, but only its status and message are
		// used.
		HttpManagerUser.getInstance().addCoupons(id, mContext, new GetDataListener<CouponListBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mDataRv.commit();
				dismissProgress();
			}

			@Override
			public void onSuccess(int status_code, String msg, Object obj) {
				super.onSuccess(status_code, msg, obj);
				CouponListBean element = (CouponListBean) obj;
				handlAddCouponListRep(element);
			}

			@Override
			public void onFailure(Throwable e, String msg) {
				super.onFailure(e, msg);
			}
		}, CouponListBean.class);
	}

	private void handlAddCouponListRep(CouponListBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				showHttpResultMsg(element);
				// A successful redeem refetches the coupons from page 1 so the added one appears.
				page = 1;
				startGetCouponListHttp();
			} else {
				// A non-200 status only shows the message and does not refresh the list. A null
				// response does nothing.
				showHttpResultMsg(element);
			}
		}
	}

	@OnClick(R.id.commit)
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

			default:
				break;
		}
	}

}
