/*
 * Shows the details of one past order, whose id arrives as an int extra named id. onCreate
 * requests the details once and then sets up pull-to-refresh; each refresh calls
 * startGetOrderDetailHttp again, and onFinish ends the refresh animation. handleOrderDetailRep
 * fills the model image, three ratings, the money and mileage labels, the summed rental time and
 * one row per cost item.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.ListUtils;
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

import java.math.BigDecimal;
import java.util.List;

/**
 * 历史订单详情
 * 
 */
public class HistoryUserOrderDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.shown_name)
	private TextView shown_name;
	@ViewInject(R.id.time_long)
	private TextView time_long;
	@ViewInject(R.id.licheng)
	private TextView licheng;
	@ViewInject(R.id.qibu_price)
	private TextView qibu_price;
	@ViewInject(R.id.detai_content)
	private LinearLayout detai_content;
	@ViewInject(R.id.commit)
	private View commit;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.total_xingcheng)
	private TextView total_xingcheng;
	@ViewInject(R.id.siji_shouru)
	private TextView siji_shouru;

	@ViewInject(R.id.about_car)
	private RatingBar about_car;
	@ViewInject(R.id.about_serve)
	private RatingBar about_serve;
	@ViewInject(R.id.about_dirver)
	private RatingBar about_dirver;
	
	private String historyOrderId;
	
	@ViewInject(R.id.list_layout)
	private BGARefreshLayout mRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_information);
		ViewUtils.inject(this);
		initBackTitle("历史订单");
		Intent intent = getIntent();
		// A missing extra falls back to 0, so the id becomes the text "0".
		historyOrderId = "" + intent.getIntExtra("id", 0);
		startGetOrderDetailHttp();
		initPullToRefresh();
	}

	private void initPullToRefresh() {
		// --------------下拉刷新-------------
		mRefreshLayout.setDelegate(this);

		// 设置下拉刷新和上拉加载更多的风格
		BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, false);
		// 设置下拉刷新和上拉加载更多的风格
		mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);

		// 问题背景黏性下拉刷新,头部空白布局填充
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);
		mRefreshLayout.setCustomHeaderView(headerView, true);
		// -------------end-----------------
		mRefreshLayout.beginRefreshing();
	}

	private void startGetOrderDetailHttp() {
		// An empty id closes the screen with a message before any request is sent.
		if (TextUtils.isEmpty(historyOrderId)) {
			finish();
			JDToast.showText(mContext, "订单ID为空，无法查询");
			return;
		}
		HttpManagerOrder.getInstance().details(historyOrderId, mContext, new GetDataListener<OrderHugeDetail>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
						// Ending the refresh here stops the pull-to-refresh animation after every
						// request, including the first one started from onCreate.
						mRefreshLayout.endRefreshing();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						OrderHugeDetail element = (OrderHugeDetail) obj;
						handleOrderDetailRep(element);
					}
				}, OrderHugeDetail.class);
	}

	private void handleOrderDetailRep(OrderHugeDetail element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				ImageLoader.getInstance()
						.displayImage(element.getModel_image(), image, UILImageOptions.optionModelList);
				about_car.setRating(Float.valueOf(element.getCar_rank_value()));
				about_serve.setRating(Float.valueOf(element.getService_rank_vale()));
				about_dirver.setRating(Float.valueOf(element.getDriver_rank_value()));

				total_xingcheng.setText(element.getRenew_money());
				qibu_price.setText(element.getModel_price());
				licheng.setText(element.getMileage());
				// Adding the two durations as BigDecimal keeps the decimal sum exact before it is
				// converted. For example, 2.1 and 1.2 give 3.3, which floatValue prints as 3.3.
				BigDecimal rentLong = new BigDecimal(element.getRent_long());
				BigDecimal renewLong = new BigDecimal(element.getRenew_long());
				time_long.setText(rentLong.add(renewLong).floatValue() + "");
				List<OrderHugeDetail.FeeDetailKV> list = element.getCost_detail();
				// Clearing first stops a refresh from adding a second copy of the cost rows; an
				// empty list leaves the area blank.
				detai_content.removeAllViews();
				if (!ListUtils.isEmptyList(list)) {
					for (OrderHugeDetail.FeeDetailKV item : list) {
						View itemView = getLayoutInflater().inflate(R.layout.order_detail_content_item_layout, null);
						TextView title = (TextView) itemView.findViewById(R.id.title);
						TextView msg = (TextView) itemView.findViewById(R.id.msg);

						title.setText(item.getName());
						msg.setText(item.getVal());

						detai_content.addView(itemView);
					}
				}
				siji_shouru.setText(element.getCommission_money());
			} else {
				// On any status other than 200 the earlier contents stay on screen and the server
				// message is shown.
				showHttpResultMsg(element);
			}
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		startGetOrderDetailHttp();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		return false;
	}

	/**
	 * xUtils binds these three views to this method, but the switch has no cases, so taps on them
	 * have no effect.
	 */
	@OnClick({ R.id.commit, R.id.image, R.id.siji_shouru })
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
