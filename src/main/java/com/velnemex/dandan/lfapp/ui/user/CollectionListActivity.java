/*
 * Shows the user's saved cars in a pull-to-refresh list, loading them 20 per page through
 * HttpManagerUser.favoirtesCars. The list listener sets page before each request, to 1 on refresh
 * or one higher on load-more. handleCollectionListRep then replaces or extends carList and the
 * adapter depending on that page. When the activity extra is 1, the screen acts as a picker:
 * tapping a car returns it as the coupon extra with RESULT_OK and finishes.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {
	@ViewInject(R.id.list_data)
	private JDListView mDataRv;
	private CollectionListAdapter adapter;
	private List<CarBean> carList = new ArrayList<CarBean>();
	private int page = 1;
	/**
	 * Lives inside the header view added in onCreate and is passed to ListViewUtils.initEmptyView
	 * after each response.
	 */
	private LinearLayout emptyView;
	/**
	 * A value of 1 means picker mode. Any other value, including the default 0 when the extra is
	 * absent, gives item clicks no effect in this class.
	 */
	private int activityFromId;

	/**
	 * Starts the list without the activity extra, so it opens in browsing mode, where the
	 * adapter's row clicks open the car's detail screen.
	 */
	public static void startAcitivity(Context context) {
		Intent intent = new Intent(context, CollectionListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		ViewUtils.inject(this);
		initBackTitle("我的收藏");
		View mHeaderEmptyView = getLayoutInflater().inflate(
				R.layout.header_empty_view, null);
		emptyView = (LinearLayout) mHeaderEmptyView
				.findViewById(R.id.empty_view);
		mDataRv.addHeaderView(mHeaderEmptyView);
		adapter = new CollectionListAdapter(this);
		mDataRv.setAdapter(adapter);
		mDataRv.setCPListViewListener(mJDListListener);
		// Starts the first load directly, with page reset to 1.
		mJDListListener.onRefresh();
		activityFromId = getIntent().getIntExtra("activity", 0);

		mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (activityFromId == 1) {
					Intent intent = new Intent();
					// the list has two header views before the first item
					intent.putExtra("coupon", carList.get(position - 2));
					CollectionListActivity.this.setResult(RESULT_OK,
							intent);
					CollectionListActivity.this.finish();
				}
			}
		});
	}

	@OnClick({ R.id.iv_return })
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_return:
			break;
		default:
			break;
		}
	}

	private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh goes back to page 1 so that the response replaces the list instead of being
			// appended.
			page = 1;
			startGetCollectionListHttp();
		}

		@Override
		public void onLoadMore() {
			// Load-more asks for the next page. Because page is no longer 1, its response is
			// appended.
			page += 1;
			startGetCollectionListHttp();
		}
	};

	private void startGetCollectionListHttp() {
		HttpManagerUser.getInstance().favoirtesCars(page, 20, mContext,
				new GetDataListener<CollectionCarListBean>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// commit and dismissProgress sit in onFinish and pair with the
						// showProgress call in onStart.
						mDataRv.commit();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						CollectionCarListBean element = (CollectionCarListBean) obj;
						handleCollectionListRep(element);
					}

					@Override
					public void onFailure(Throwable e, String msg) {
						super.onFailure(e, msg);
					}
				}, CollectionCarListBean.class);
	}

	private void handleCollectionListRep(CollectionCarListBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				List<CarBean> cars = element.getCars();
				// page is read when the response arrives, and its value decides whether this
				// response replaces the list or extends it.
				if (page == 1) {
					carList.clear();
					// carList now refers to the response's own list, so later pages are appended
					// to that list.
					carList = element.getCars();
					adapter.replaceAll(cars);

				} else {
					carList.addAll(element.getCars());
					adapter.addAll(cars);
				}
				ListViewUtils.initEmptyView(mDataRv, emptyView, 1, 1);
			} else {
				showHttpResultMsg(element);
				ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
			}
		} else {
			ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
		}
	}
}
