/*
 * Lists invoice records with pull-to-refresh and paging of 20 records per request. Refresh resets
 * the page to 1 and load-more advances it, and both then call startGetInvoiceListHttp, which sends
 * the current page to the server. handleInvoiceListRep commits the list, then replaces or appends
 * rows.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.os.Bundle;

import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrderDetailBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.user.adapter.OpenTicketRecordAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OpenTicketRecordActivity extends BaseActivity {

	@ViewInject(R.id.open_ticket_list)
	private JDListView mDataRv;

	private int page = 1;
	private OpenTicketRecordAdapter adapter;

	JDListView.JDListViewListener mJDListViewListener = new JDListView.JDListViewListener() {

		@Override
		public void onRefresh() {
			page = 1;
			startGetInvoiceListHttp();
		}

		@Override
		public void onLoadMore() {
			page++;
			startGetInvoiceListHttp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_ticket_record);
		ViewUtils.inject(this);
		initBackTitle("开票记录",true);
		adapter = new OpenTicketRecordAdapter(this, R.layout.item_notice_list);
		mDataRv.setAdapter(adapter);
		mDataRv.setCPListViewListener(mJDListViewListener);
		// This runs after the adapter and listener are set, so the first page has somewhere to go.
		mJDListViewListener.onRefresh();
	}

	/**
	 * @Description：查询发票列表
	 */
	private void startGetInvoiceListHttp() {
		HttpManagerDriver.getInstance().getTicketList(page, 20, mContext,
				new GetDataListener<OrderDetailBean>() {

					@Override
					public void onSuccess(int errorCode, String msg, Object bean) {
						super.onSuccess(errorCode, msg, bean);
						OrderDetailBean element = (OrderDetailBean) bean;
						handleInvoiceListRep(element);
					}

					@Override
					public void onFailure(Throwable error, String message) {
						super.onFailure(error, message);
					}
				}, OrderDetailBean.class);
	}

	private void handleInvoiceListRep(OrderDetailBean rep) {
		// commit runs before the null check, so it happens on every success callback, even one
		// with no data.
		mDataRv.commit();
		if (rep != null && rep.invoices != null) {
			// Page 1 replaces the rows and later pages append; more can be loaded while pages remain.
			if (page == 1) {
				adapter.replaceAll(rep.invoices);
			} else {
				adapter.addAll(rep.invoices);
			}
			// For example, page 2 of a total_page of 3 keeps load-more on, and page 3 turns it
			// off; a null response or null list leaves both the rows and this flag unchanged.
			mDataRv.setPullLoadEnable(page < rep.total_page);
		}
	}

}
