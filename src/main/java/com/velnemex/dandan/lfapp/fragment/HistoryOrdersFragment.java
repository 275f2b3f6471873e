/*
 * Shows the user's history orders in a pull-to-refresh list and routes a tapped order to the
 * accept screen or the rental detail screen, based on its show_type. Unlike the driver lists, it
 * keeps every loaded row in orderList and hands the whole list to the adapter on each response.
 * The listener sets page, then requests twenty "history" orders, and handleOrdersListRep uses page
 * 1 to decide whether to clear before adding. initFragment must call findView before it uses
 * mDataRv or emptyView.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dorravik.common.ui.annotation.utils.ListUtils;
import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrdersBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.driver.adapter.HistoryOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrdersFragment extends BaseFragment {
    private JDListView mDataRv;
    private View                 view;

    private ImageView emptyView;
    private HistoryOrderAdapter     adapter;
    /**
     * 1-based page number, sent as a string together with a fixed page size of "20".
     */
    private int               page     = 1;

    /**
     * Accumulates all loaded pages and backs both the adapter and the click handler, which indexes
     * into it.
     */
    private List<OrdersBean.Orders> orderList = new ArrayList<>();

    private void startGetHistoryOrderHttp() {
        HttpManagerOrder.getInstance().list(page + "", "20", "history",mActivity,
                new GetDataListener<OrdersBean>() {
                    @Override public void onStart() {
                        super.onStart();
                        showProgress(null);
                    }

                    @Override public void onFinish() {
                        super.onFinish();
                        mDataRv.commit();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int errorCode, String msg, Object obj) {
                        super.onSuccess(errorCode, msg, obj);
                        OrdersBean element = (OrdersBean) obj;
                        handleOrdersListRep(element);
                    }

                    @Override
                    public void onFailure(Throwable e, String string) {
                        super.onFailure(e, string);
                    }
                },OrdersBean.class);
    }

    private void handleOrdersListRep(OrdersBean element) {
        if(element!=null) {
            List<OrdersBean.Orders> orders = element.orders;
            // Page 1 means a refresh, so old rows are dropped first; a null orders field then
            // leaves the list empty.
            if (page == 1) {
                orderList.clear();
                if (orders != null) {
                    orderList.addAll(orders);
                }
            } else {
                if (orders != null) {
                    orderList.addAll(orders);
                }
            }
            // When the combined list is empty, only the empty image changes. Otherwise the adapter
            // gets the full list, for example 20 rows after page 1 and 40 after a full page 2.
            if (ListUtils.isEmptyList(orderList)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.replaceAll(orderList);
            }
        }else{
            ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
        }

    }

    private JDListView.JDListViewListener listener = new JDListView.JDListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            startGetHistoryOrderHttp();
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request, so handleOrdersListRep appends because page is no
            // longer 1.
            page++;
            startGetHistoryOrderHttp();
        }
    };

    @Override protected View initFragment() {
        view = View.inflate(mActivity, R.layout.fragment_orders, null);
        findView();
        adapter = new HistoryOrderAdapter(mActivity);
        mDataRv.setAdapter(adapter);
        mDataRv.setCPListViewListener(listener);
        // Starts the first load directly once the adapter and listener are attached.
        listener.onRefresh();
        mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (orderList != null && orderList.size() > 0) {

                    // Position minus one indexes orderList, so position 1 reads the first order.
                    String state = orderList.get(position - 1).show_type;
                    // Orders whose show_type equals the literal 接单 open AcceptActivity with an
                    // orderId extra; all others open RentOrderDetailActivity with the id inside a
                    // bundle extra.
                    if ((TextUtils.equals("接单",state))) {
                        Intent intent = new Intent();
                        intent.putExtra("orderId", orderList.get(position - 1).id);
                        intent.setClass(mActivity, AcceptActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", orderList.get(position-1).id);
                        intent.putExtra("bundle", bundle);
                        intent.setClass(mActivity, RentOrderDetailActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Must run right after inflation, since initFragment and the response callbacks use both
     * views.
     */
    private void findView() {
        emptyView = (ImageView) view.findViewById(R.id.order_empty_view);
        mDataRv = (JDListView) view.findViewById(R.id.list_data);
    }

}
