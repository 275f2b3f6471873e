/*
 * Lists the signed-in driver's orders in a pull-to-refresh list, with an optional header for an
 * order in progress above the history rows. Every reload starts in onResume, and both refresh and
 * load-more go through startGetOrdersListHttp, which asks for 20 rows of the current page. The
 * response reaches handleOrdersListRep. It shows or hides the in-progress header, merges the rows
 * into carsList and hands the whole list to the adapter. The field page is shared state: the
 * listener sets it before each request, and the handler reads it to decide whether to replace or
 * append.
 */
package com.velnemex.dandan.lfapp.ui.driver;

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
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.driver.adapter.SummaryOrderAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DriverOrdersActivity extends BaseActivity {
    /**
     * Receives the full carsList on every response through replaceAll, so it never holds only one
     * page.
     */
    private SummaryOrderAdapter adapter;
    private LinearLayout emptyView;
    @ViewInject(R.id.list_data)
    private JDListView mDataRv;
    @ViewInject(R.id.btn_next_stp)
    private TextView btn_next_stp;
    /**
     * Read from the "activity" extra in onCreate; it is 0 when the starter passes none.
     */
    private int activityFromId;
    /**
     * Holds every row loaded so far, in server order; the adapter and item clicks both index into
     * it.
     */
    private List<HistoryOrder> carsList = new ArrayList<HistoryOrder>();
    private int page = 1;
    private View ondoing_header;
    private View nowOrderHeader;

    /**
     * Refresh restarts at page 1, and load-more sets page to the one after the rows already loaded
     * before requesting, so a load-more that got no reply is asked for again. That way page always
     * names the page being fetched when handleOrdersListRep runs.
     */
    private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            startGetOrdersListHttp();
        }

        @Override
        public void onLoadMore() {
            // With 40 rows already loaded, 40 / 20 + 1 gives 3. Integer division means that with
            // 25 rows the result is 2.
            page = carsList.size() / 20 + 1;
            startGetOrdersListHttp();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ViewUtils.inject(this);

        initBackTitle("订单信息");

        // The empty-state header is added before the in-progress header, and this order fixes
        // their list positions.
        View mHeaderEmptyView = getLayoutInflater().inflate(R.layout.header_empty_view, null);
        emptyView = (LinearLayout) mHeaderEmptyView.findViewById(R.id.empty_view);
        mDataRv.addHeaderView(mHeaderEmptyView);

        nowOrderHeader = getLayoutInflater().inflate(R.layout.header_now_order, null);

        ondoing_header = nowOrderHeader.findViewById(R.id.ondoing_header);
        mDataRv.addHeaderView(nowOrderHeader);

        // Both views stay hidden until a response reports an in-progress order.
        nowOrderHeader.setVisibility(View.GONE);
        ondoing_header.setVisibility(View.GONE);

        adapter = new SummaryOrderAdapter(this);
        mDataRv.setAdapter(adapter);

        // The refresh and load-more gestures from this list call the listener above.
        mDataRv.setCPListViewListener(mJDListListener);

        activityFromId = getIntent().getIntExtra("activity", 0);


        mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the first three list positions are header views
                if (position >= 3) {
                    // Position 3 maps to carsList index 0.
                    HistoryOrder historyOrder = carsList.get(position - 3);
                    if (historyOrder != null) {
                        Intent intent = new Intent();
                        intent.putExtra("id", historyOrder.getId());
                        intent.setClass(mContext, HistoryOrderDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling refresh here reloads page 1 each time the screen comes back to the front,
        // including the first start right after onCreate.
        mJDListListener.onRefresh();
    }

    private void startGetOrdersListHttp() {

        HttpManagerDriver.getInstance().getDriverMyOrder(page, 20, mContext, new GetDataListener<SummaryBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the list's refresh or load-more state in the same callback that hides the
                // progress shown in onStart.
                mDataRv.commit();
                dismissProgress();
            }

            @Override
            public void onSuccess(int errorCode, String msg, Object obj) {
                super.onSuccess(errorCode, msg, obj);
                SummaryBean element = (SummaryBean) obj;
                handleOrdersListRep(element);
            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
            }

        }, SummaryBean.class);
    }

    /**
     * A status of 200 updates the header and the rows. Any other status shows the server message
     * and resets the empty view with zero pages. A null response only resets the empty view.
     */
    private void handleOrdersListRep(SummaryBean obj) {
        if (obj != null) {
            if (obj.getStatus_code() == 200) {

                final OnDoingOrder now_order_info = obj.getNow_order_info();

                // An order id of 0 counts as no order in progress, just like a null object.
                if(now_order_info!=null && now_order_info.getOrder_id()!=0){

                    nowOrderHeader.setVisibility(View.VISIBLE);
                    ondoing_header.setVisibility(View.VISIBLE);

                    now_order_info.getOrder_id();
                    String model_image = now_order_info.getModel_image();
                    ImageView imageView = (ImageView)nowOrderHeader.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(model_image, imageView, UILImageOptions.optionModelList);

                    // The listener captures this response's order, and each later response
                    // replaces it.
                    nowOrderHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", now_order_info.getOrder_id());
                            intent.setClass(mContext, OnDoingOrderDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                }else{
                    nowOrderHeader.setVisibility(View.GONE);
                    ondoing_header.setVisibility(View.GONE);
                }


                List<HistoryOrder> orders = obj.getOrders();
                // Page 1 replaces the whole list and later pages append. A null orders list adds
                // nothing, so on page 1 the list ends up empty.
                if (page == 1) {
                    carsList.clear();
                    if (orders != null) {
                        carsList.addAll(orders);
                    }
                } else {
                    if(orders !=null){
                        carsList.addAll(orders);
                    }

                }

                // Only the first row is flagged to show the section title, so the title appears
                // once above all history rows.
                if (!ListUtils.isEmptyList(carsList)) {
                    for (int i = 0; i < carsList.size(); i++) {
                        HistoryOrder historyOrder = carsList.get(i);
                        if (i == 0) {
                            historyOrder.setIsShowItemTitle(true);
                        } else {
                            historyOrder.setIsShowItemTitle(false);
                        }
                    }
                }

                adapter.replaceAll(carsList);
                // Passes the current page and the server's total page count so the helper can
                // decide on the empty view and the list's load-more state.
                ListViewUtils.initEmptyView(mDataRv, emptyView, page, obj.getTotal_page());
            } else {
                showHttpResultMsg(obj);
                ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
            }
        } else {
            ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
        }
    }


    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

        }
    }

}
