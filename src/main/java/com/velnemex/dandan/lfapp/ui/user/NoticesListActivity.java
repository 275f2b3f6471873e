/*
 * Shows a pull-to-refresh list of notices fetched from the server. Refresh and load-more both
 * issue the same notices request after resetting or advancing the page counter. That request's
 * listener shows progress when it starts, and commits the list and hides progress when it
 * finishes. A successful response goes to handleNoticeListRep, which rebuilds the local list,
 * refills the adapter and updates the empty view that sits at the top of the list as a header.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.ListUtils;
import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.mian.Notice;
import com.velnemex.dandan.lfapp.bean.mian.NoticeListBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerMain;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.user.adapter.NoticeListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NoticesListActivity extends BaseActivity {
	@ViewInject(R.id.list_data)
	private JDListView mDataRv;

	private LinearLayout emptyView;

	private NoticeListAdapter adapter;

	/**
	 * Local copy of the last usable response; it is cleared on every non-null 200 response before
	 * new notices are copied in, so rows never pile up across requests.
	 */
	private List<Notice> noticeList = new ArrayList<>();

	private int page = 1;

	private int activityFromId;

	/**
	 * Field initialization runs before onCreate, so this listener already exists when onCreate
	 * calls onRefresh directly.
	 */
	private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
		@Override
		public void onRefresh() {
			page = 1;
			startGetNoticeListHttp();
		}

		@Override
		public void onLoadMore() {
			page++;
			startGetNoticeListHttp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		ViewUtils.inject(this);
		initBackTitle("公告");

		// The empty view is inflated without a parent and added as a list header, so it scrolls
		// with the rows; handleNoticeListRep later updates it through ListViewUtils.initEmptyView.
		View emptyviews = getLayoutInflater().inflate(R.layout.header_empty_view, null);
		emptyView = (LinearLayout) emptyviews.findViewById(R.id.empty_view);
		mDataRv.addHeaderView(emptyviews);
		adapter = new NoticeListAdapter(this);
		mDataRv.setAdapter(adapter);
		mDataRv.setCPListViewListener(mJDListListener);
		// The adapter and listener are set before this first load, so the response handler finds
		// both ready.
		mJDListListener.onRefresh();

		activityFromId = getIntent().getIntExtra("activity", 0);

		mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JDToast.showText(mContext, "position = " + position);
			}
		});
	}

	private void startGetNoticeListHttp() {
		HttpManagerMain.getInstance().notices(mContext, new GetDataListener<NoticeListBean>() {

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
			public void onSuccess(int errorCode, String msg, Object obj) {
				super.onSuccess(errorCode, msg, obj);
				NoticeListBean element = (NoticeListBean) obj;
				handleNoticeListRep(element);
			}

			@Override
			public void onFailure(Throwable error, String message) {
				super.onFailure(error, message);
			}

		}, NoticeListBean.class);

	}

	/**
	 * Only a non-empty notices list replaces the adapter rows and calls initEmptyView with 1, 1; a
	 * null bean, a status other than 200 or an empty list each call it with 0, 0 instead. A
	 * non-200 status also shows the server message through showHttpResultMsg first.
	 */
	private void handleNoticeListRep(NoticeListBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				noticeList.clear();
				List<Notice> notices = element.getNotices();
				if (!ListUtils.isEmptyList(notices)) {
					noticeList.addAll(notices);
					adapter.replaceAll(noticeList);
					ListViewUtils.initEmptyView(mDataRv, emptyView, 1, 1);
				} else {
					ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
				}
			} else {
				showHttpResultMsg(element);
				ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
			}
		} else {
			ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
		}
	}

	@OnClick({ R.id.titlebar_left_ly })
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		}
	}

}
