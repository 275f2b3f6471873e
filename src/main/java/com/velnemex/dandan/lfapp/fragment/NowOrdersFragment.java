/*
 * Lists current orders in a pull-to-refresh JDListView, fetched 20 per page from HttpManagerOrder
 * using a page counter field. A refresh resets to page 1 and replaces both the adapter contents
 * and allOrderInfos. Load more increments the page and appends to both, so allOrderInfos mirrors
 * the rows shown and item clicks read from it. A click opens AcceptActivity for orders whose
 * show_type is "接单" and RentOrderDetailActivity for all others, passing the order id. The empty
 * image is shown when a refresh returns no orders.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrdersBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.driver.adapter.NowOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class NowOrdersFragment extends BaseFragment {

    private View view;
    private JDListView mDataRv;
    private NowOrderAdapter adapter;
    private ImageView emptyView;
    /**
     * Tells handleOrdersListRep whether the response replaces the list (true) or appends to it
     * (false); the listener sets it before each request.
     */
    private boolean isRefresh = true;
    private List<OrdersBean.Orders> nowOrderInfos;
    /**
     * Kept in the same order and size as the adapter contents, so a click position maps straight
     * to an order.
     */
    private List<OrdersBean.Orders> allOrderInfos = new ArrayList<>();

    @Override
    protected View initFragment() {
        view = View.inflate(mActivity, R.layout.fragment_orders, null);
        findView();
        adapter = new NowOrderAdapter(mActivity);
        mDataRv.setAdapter(adapter);
        mDataRv.setCPListViewListener(listener);
        // Starts the first load of page 1 as soon as the view is built.
        listener.onRefresh();
        mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks while no orders are loaded.
                if (allOrderInfos == null || allOrderInfos.size() <= 0) return;
                // Click positions are offset by one, so the first order arrives as position 1 and
                // is read at index 0.
                if (TextUtils.equals("接单", allOrderInfos.get(position-1).show_type)) {
                    Intent intent = new Intent();
                    intent.putExtra("orderId",allOrderInfos.get(position-1).id);
                    intent.setClass(mActivity, AcceptActivity.class);
                    mActivity.startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    // total_car receives the number of orders loaded so far, for example 40 after
                    // two full pages.
                    bundle.putInt("total_car", allOrderInfos.size());
                    bundle.putString("id",allOrderInfos.get(position-1).id);
                    intent.putExtra("bundle",bundle);
                    intent.setClass(mActivity, RentOrderDetailActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        return view;
    }

    private JDListView.JDListViewListener listener = new JDListView.JDListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh requests page "1"; two load-mores after it request "2" and then "3", each
            // with size "20".
            page = 1;
            isRefresh = true;
            startGetNowOrderHttp();
        }

        @Override
        public void onLoadMore() {
            page++;
            isRefresh = false;
            startGetNowOrderHttp();
        }
    };

    private void startGetNowOrderHttp() {
        HttpManagerOrder.getInstance().list("" + page, "20", "default", mActivity, new GetDataListener<OrdersBean>() {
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
                // The cast holds because OrdersBean.class is passed as the response type of the
                // request.
                OrdersBean element = (OrdersBean) obj;
                handleOrdersListRep(element);
            }

            @Override
            public void onFailure(Throwable e, String message) {
                super.onFailure(e, message);
            }
        }, OrdersBean.class);
    }

    private void handleOrdersListRep(OrdersBean element) {
        if (element != null) {
            // Only status_code 200 changes the list; any other code, or a null response, goes to
            // ListViewUtils.initEmptyView and leaves allOrderInfos unchanged.
            if (element.status_code == 200) {
                if (isRefresh) {
                    nowOrderInfos = element.orders;
                    // An empty refresh clears both lists, so the click guard stops any lookup of
                    // orders that are no longer shown.
                    if (nowOrderInfos == null || nowOrderInfos.size() == 0) {
                        adapter.clear();
                        allOrderInfos.clear();
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.replaceAll(nowOrderInfos);
                        allOrderInfos.clear();
                        allOrderInfos.addAll(nowOrderInfos);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    nowOrderInfos = element.orders;
                    // An empty load-more page changes nothing on screen, while page keeps the
                    // value incremented in onLoadMore.
                    if (nowOrderInfos != null && nowOrderInfos.size() != 0) {
                        allOrderInfos.addAll(nowOrderInfos);
                        adapter.addAll(nowOrderInfos);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            } else {
                ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
            }
        } else {
            ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
        }
    }

    private void findView() {
        emptyView = (ImageView) view.findViewById(R.id.order_empty_view);
        mDataRv = (JDListView) view.findViewById(R.id.list_data);
    }
}
