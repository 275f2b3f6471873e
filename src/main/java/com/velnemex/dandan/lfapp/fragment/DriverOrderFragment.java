/*
 * Lists orders a driver can grab, paged from the driver order request with type "default", and
 * opens AcceptActivity for a tapped row. initFragment binds views, sets the adapter and listener,
 * and starts the first refresh. Each refresh or load-more sets page and isRefresh before the
 * request, and handleOrdersListRep replaces or appends rows based on that flag when the response
 * arrives. A progress dialog is shown from the request start until it finishes.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.DriverAceeptOrderBean;
import com.velnemex.dandan.lfapp.fragment.adapter.DriverOrderAdapter;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.utils.SubStringToNumber;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机抢单页
 */
public class DriverOrderFragment extends BaseFragment {
    @ViewInject(R.id.lv_driver_order)
    private JDListView  mDataRv;

    private LinearLayout      emptyView;
    private DriverOrderAdapter    adapter;
    private View nowOrderHeader;
    private View ondoing_header;
    @ViewInject(R.id.iv_driver_no_order)
    private ImageView ivNoOrder;
    @ViewInject(R.id.tv_driver_no_order)
    private TextView tvNoOrder;

    private int page = 1;
    private List<DriverAceeptOrderBean.Order> orders;
    private List<DriverAceeptOrderBean.Order> carsList = new ArrayList<>();
    /**
     * True for a refresh and false for a load-more. It is read when the response returns, so it
     * must be set before each request.
     */
    private boolean isRefresh = true;
    /**
     * Bound to the same view id as ivNoOrder, so both fields refer to one ImageView.
     */
    @ViewInject(R.id.iv_driver_no_order)
    private ImageView bg;

    @Override protected View initFragment() {
        View view = View.inflate(mActivity, R.layout.fragment_driver_order, null);
        ViewUtils.inject(this,view);
        adapter = new DriverOrderAdapter(mActivity);
        mDataRv.setAdapter(adapter);
        mDataRv.setCPListViewListener(mJDListListener);
        mJDListListener.onRefresh();
        mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only navigates when rows are loaded. Position minus one gives the adapter index,
                // so position 1 opens item 0.
                if (adapter.getCount() > 0) {
                    DriverAceeptOrderBean.Order order = adapter.getItem(position - 1);
                    String orderId = order.order_id;
                    Intent intent = new Intent();
                    intent.putExtra("orderId", orderId);
                    intent.setClass(mActivity, AcceptActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        return view;
    }

    private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            isRefresh = true;
            startGetMyOrderListHttp();
        }

        @Override
        public void onLoadMore() {
            // Advances before the request so the fetch asks for the next page; for example, 1
            // becomes 2.
            page++;
            isRefresh = false;
            startGetMyOrderListHttp();
        }
    };

    private void startGetMyOrderListHttp() {
        HttpManagerDriver.getInstance().getDriverMyOrder(page,20, "default",mActivity, new GetDataListener<DriverAceeptOrderBean>() {

            @Override public void onStart() {
                super.onStart();
                showProgress(null);
            }

            @Override public void onFinish() {
                super.onFinish();
                // Closes the list's pull indicator and the progress dialog together once the
                // request finishes.
                mDataRv.commit();
                dismissProgress();
            }

            @Override
            public void onSuccess(int errorCode, String msg, Object obj) {
                super.onSuccess(errorCode, msg, obj);
                DriverAceeptOrderBean element = (DriverAceeptOrderBean) obj;
                handleOrdersListRep(element);
            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
            }
        },DriverAceeptOrderBean.class);
    }

    private void handleOrdersListRep(DriverAceeptOrderBean element) {
        if(element!=null) {
            // Any code other than 200 shows the empty-state image and text but keeps the current
            // rows; a null response changes nothing at all.
            if(element.status_code == 200){
                orders = element.order;
                if (orders != null&&orders.size()>0) {
                    ivNoOrder.setVisibility(View.GONE);
                    tvNoOrder.setVisibility(View.GONE);
                    if(isRefresh){
                        adapter.clear();
                        adapter.addAll(orders);
                    }else{
                        adapter.addAll(orders);
                    }
                }else if(isRefresh){
                    adapter.clear();
                    ivNoOrder.setVisibility(View.VISIBLE);
                    tvNoOrder.setVisibility(View.VISIBLE);
                }
                // Load-more remains available while page is below the total converted by
                // SubStringToNumber. With total_page "4", page 3 keeps it on and page 4 turns it
                // off.
                mDataRv.setPullLoadEnable(page < SubStringToNumber.subStringToNumber(element.total_page));
            }else{
                ivNoOrder.setVisibility(View.VISIBLE);
                tvNoOrder.setVisibility(View.VISIBLE);
            }

        }

    }

}
