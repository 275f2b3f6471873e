/*
 * Shows car brands in an indexable list with fast scroll, loading them over HTTP as soon as the
 * screen is created. The response handler rebuilds brandList from scratch: a fixed first entry
 * with an empty id, then the returned brands sorted after each gets a pinyin index taken from the
 * first character of its name. The whole list is then passed to the adapter. The title bar's left
 * button is hidden, and a close button backs out of the screen instead.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.ListUtils;
import com.dorravik.common.ui.annotation.widgets.indexablelistview.IndexableListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.Brand;
import com.velnemex.dandan.lfapp.bean.rentcar.BrandListBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.adapter.BrandListAdapter;
import com.velnemex.dandan.lfapp.utils.ChinaInitial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandListActivity extends BaseActivity {
	@ViewInject(R.id.rl_titlebar_parent)
	private RelativeLayout titleBar;
	@ViewInject(R.id.listview)
	private IndexableListView mListView;
	@ViewInject(R.id.btn_right_close)
	private TextView btnClose;

	private List<Brand> brandList = new ArrayList<>();
	private BrandListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		ViewUtils.inject(this);
		titleBar.setBackgroundColor(getResources().getColor(android.R.color.black));
		initBackTitle("");
		leftTitleBtn.setVisibility(View.GONE);
		// The close button stands in for the hidden left title button and leaves through
		// onBackPressed.
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adapter=new BrandListAdapter(mContext);
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(true);
		// The request is started only after the adapter exists, because the success handler writes
		// into it.
		startGetBrandListHttp();
		setListeners();
	}

	private void setListeners() {
	}

	@OnClick(R.id.commit)
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

			default:
				break;
		}
	}

	private void startGetBrandListHttp() {
		HttpManagerRental.getInstance().brandList(1, 300, mContext, new GetDataListener<BrandListBean>() {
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
			public void onSuccess(int status_code, String msg, Object obj) {
				super.onSuccess(status_code, msg, obj);
				BrandListBean element = (BrandListBean) obj;
				handleBrandListRep(element);
			}

		}, BrandListBean.class);
	}

	/**
	 * A null response is ignored, and a non-200 status only shows the server message, so the list
	 * is left unchanged in both cases.
	 */
	private void handleBrandListRep(BrandListBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				List<Brand> list=element.getBrands();
				// Clearing first keeps a repeated response from duplicating entries; brandList is
				// set when declared, so this check always passes.
				if(brandList!=null){
					brandList.clear();
				}
				// First entry stands for "all brands"
				Brand brand=new Brand();
				brand.setId("");
				brand.setName("全部品牌");
				brandList.add(brand);
				// An empty or missing list still shows the single placeholder entry.
				if (ListUtils.isEmptyList(list)){
				}else {
					for (Brand b: list) {
						if(b!=null){
							// Each non-null brand needs a non-empty name here, since
							// substring(0,1) throws on an empty string.
							String value=ChinaInitial.getPYIndexStr(b.getName().substring(0,1),true);
							b.setPinYin(value);
						}
					}
					// The sort uses Brand's own ordering. The sorted brands are appended after the
					// placeholder, so it stays first whatever the sort does.
					Collections.sort(list);
					brandList.addAll(list);
				}
				adapter.addList(brandList);
			} else {
				showHttpResultMsg(element);
			}
		}
	}
}
