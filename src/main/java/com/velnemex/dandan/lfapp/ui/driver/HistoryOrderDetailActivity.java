/*
 * Shows the details of one finished order, identified by the "id" extra. onCreate sets up a
 * pull-to-refresh layout and starts a refresh right away. That refresh calls
 * onBGARefreshLayoutBeginRefreshing, which requests the details, and handleOrderDetailRep fills
 * the image, ratings, prices, duration and fee rows. Pulling down repeats the same request, and
 * load-more is turned off.
 */
package com.velnemex.dandan.lfapp.ui.driver;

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

public class HistoryOrderDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.commit)
    private View commit;

    @ViewInject(R.id.total_xingcheng)
    private TextView total_xingcheng;

    @ViewInject(R.id.qibu_price)
    private TextView qibu_price;

    @ViewInject(R.id.licheng)
    private TextView licheng;

    @ViewInject(R.id.time_long)
    private TextView time_long;

    @ViewInject(R.id.detai_content)
    private LinearLayout detai_content;

    @ViewInject(R.id.siji_shouru)
    private TextView siji_shouru;

    @ViewInject(R.id.about_car)
    private RatingBar about_car;

    @ViewInject(R.id.about_serve)
    private RatingBar about_serve;

    @ViewInject(R.id.about_dirver)
    private RatingBar about_dirver;

    @ViewInject(R.id.image)
    private ImageView image;

    /**
     * Built from an int extra, so a missing extra gives "0", not an empty string.
     */
    private String historyOrderId;

    @ViewInject(R.id.shown_name)
    private TextView shown_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information);
        ViewUtils.inject(this);

        initBackTitle("历史订单");

        Intent intent = getIntent();
        historyOrderId = "" + intent.getIntExtra("id", 0);

        initPullToRefresh();

    }

    @ViewInject(R.id.list_layout)
    private BGARefreshLayout mRefreshLayout;


    private void initPullToRefresh() {
        // The delegate must be set before beginRefreshing below, because that call triggers the
        // first request through it.
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder stickinessRefreshViewHolder =
                new BGANormalRefreshViewHolder(mContext, false);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);
        mRefreshLayout.setCustomHeaderView(headerView, true);
        // Starts the first load without any user gesture.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        startGetOrderDetailHttp();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells the layout there is nothing more to load, so only pull-down
        // refresh is active.
        return false;
    }

    private void startGetOrderDetailHttp() {
        if (TextUtils.isEmpty(historyOrderId)) {
            finish();
            JDToast.showText(mContext, "订单ID为空，无法查询");
        } else {
            HttpManagerOrder.getInstance().details(historyOrderId, mContext, new GetDataListener<OrderHugeDetail>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgress();
                    // Ends the refresh animation so that another pull can start a new request.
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

    }

    private void handleOrderDetailRep(OrderHugeDetail obj) {
        if (obj != null) {
            if (obj.getStatus_code() == 200) {


                ImageLoader.getInstance().displayImage(obj.getModel_image(), image, UILImageOptions.optionModelList);


                // Each rating value goes through Float.valueOf before it is given to its
                // RatingBar.
                about_car.setRating(Float.valueOf(obj.getCar_rank_value()));
                about_serve.setRating(Float.valueOf(obj.getService_rank_vale()));
                about_dirver.setRating(Float.valueOf(obj.getDriver_rank_value()));
                total_xingcheng.setText(obj.getRenew_money());
                qibu_price.setText(obj.getModel_price());
                licheng.setText(obj.getMileage());


                // Total time is rent plus renew added in BigDecimal. For example, 3 plus 1.5 shows
                // "4.5".
                BigDecimal rentLong = new BigDecimal(obj.getRent_long());//租用时间
                BigDecimal renewLong = new BigDecimal(obj.getRenew_long());//续租时间
                time_long.setText(""+rentLong.add(renewLong).floatValue());


                List<OrderHugeDetail.FeeDetailKV> list = obj.getCost_detail();

                // Clears old fee rows first so repeated refreshes do not stack duplicates.
                detai_content.removeAllViews();
                if (!ListUtils.isEmptyList(list)) {
                    for (OrderHugeDetail.FeeDetailKV detailKV : list) {
                        // Inflates one row per fee entry, showing its name as the title and its
                        // value as the message.
                        View itemView = getLayoutInflater().inflate(R.layout.order_detail_content_item_layout, null);

                        TextView title = (TextView) itemView.findViewById(R.id.title);

                        TextView msg = (TextView) itemView.findViewById(R.id.msg);
                        title.setText(detailKV.getName());
                        msg.setText(detailKV.getVal());

                        detai_content.addView(itemView);
                    }
                }

                siji_shouru.setText(obj.getCommission_money());

            } else {
                showHttpResultMsg(obj);
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.commit, R.id.telphone})
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
