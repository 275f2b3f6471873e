/*
 * Shows the driver's paged history of completed orders in a pull-to-refresh list, and opens the
 * income detail screen for a tapped row. initFragment binds the views, attaches the adapter and
 * the refresh listener, then starts the first refresh itself. Each refresh or load-more sets page
 * and the mode flag before requesting twenty "history" entries. When the response arrives,
 * handleOrdersListRep reads that flag to decide whether to replace or append rows.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.ListUtils;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.DriverIncomeBean;
import com.velnemex.dandan.lfapp.fragment.adapter.DriverIncomeAdapter;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.driver.IncomeDetailActivity;
import com.velnemex.dandan.lfapp.utils.SubStringToNumber;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DriverIncomeFragment extends BaseFragment {
    @ViewInject(R.id.lv_driver_order)
    private JDListView  mDataRv;
    private DriverIncomeAdapter adapter;
    @ViewInject(R.id.iv_driver_no_order)
    private ImageView ivNoOrder;
    @ViewInject(R.id.tv_driver_no_order)
    private TextView tvNoOrder;

    /**
     * 1-based page index sent with each request; reset to 1 on refresh and incremented before each
     * load-more.
     */
    private int page = 1;
    private List<DriverIncomeBean.Order> order;
    private int ON_REFRESH = 0;
    private int ON_LOADMORE = 1;
    /**
     * Records whether the pending response belongs to a refresh or a load-more. It is read in
     * handleOrdersListRep when the callback arrives, so it must be set before the request starts.
     */
    private int isRefresh = ON_REFRESH;

    @Override protected View initFragment() {
        View view = View.inflate(mActivity, R.layout.fragment_driver_order, null);
        ViewUtils.inject(this,view);
        adapter = new DriverIncomeAdapter(mActivity);
        mDataRv.setAdapter(adapter);
        mDataRv.setCPListViewListener(mJDListListener);
        // Calls the listener directly so the first page loads as soon as the view is built,
        // without a pull gesture.
        mJDListListener.onRefresh();
        mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while no order rows are loaded.
                if(adapter.isEmpty()){
                    return;
                }
                // The list position is one greater than the adapter index, so tapping position 1
                // opens item 0.
                String orderId = adapter.getItem(position - 1).order_id;
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.setClass(mActivity, IncomeDetailActivity.class);
                mActivity.startActivity(intent);
            }
        });
        return view;
    }

    private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            isRefresh = ON_REFRESH;
            startGetMyOrderListHttp();
        }

        @Override
        public void onLoadMore() {
            // Advances before the request so page names the page being fetched; for example, page
            // 2 becomes 3 and 3 is sent.
            page++;
            isRefresh = ON_LOADMORE;
            startGetMyOrderListHttp();
        }
    };

    private void startGetMyOrderListHttp() {
        HttpManagerDriver.getInstance().getDriverMyOrder(page,20, "history",mActivity, new GetDataListener<DriverIncomeBean>() {

            @Override public void onStart() {
                super.onStart();
            }

            @Override public void onFinish() {
                super.onFinish();
                // Ends the list's pull indicator once the request finishes.
                mDataRv.commit();
            }

            @Override
            public void onSuccess(int errorCode, String msg, Object obj) {
                super.onSuccess(errorCode, msg, obj);
                DriverIncomeBean element = (DriverIncomeBean) obj;
                handleOrdersListRep(element);
            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
            }
        },DriverIncomeBean.class);
    }

    private void handleOrdersListRep(DriverIncomeBean element) {
        if(element!=null) {
            // Only status code 200 updates the list. Any other code, like a null response, shows
            // the empty-state image and text and leaves the current rows in place.
            if(element.status_code == 200){
                order = element.order;
                if(!ListUtils.isEmptyList(order)){
                    ivNoOrder.setVisibility(View.GONE);
                    tvNoOrder.setVisibility(View.GONE);
                    if(isRefresh == ON_REFRESH){
                        adapter.clear();
                        adapter.addAll(order);
                    }else if(isRefresh == ON_LOADMORE){
                        adapter.addAll(order);
                    }
                }else if(isRefresh == ON_REFRESH){
                    adapter.clear();
                    ivNoOrder.setVisibility(View.VISIBLE);
                    tvNoOrder.setVisibility(View.VISIBLE);
                }
                // Load-more stays enabled only while page is below the total, which
                // SubStringToNumber converts first. With total_page "3", page 2 leaves it on and
                // page 3 turns it off.
                mDataRv.setPullLoadEnable(page < SubStringToNumber.subStringToNumber(element.total_page));
            }else{
                ivNoOrder.setVisibility(View.VISIBLE);
                tvNoOrder.setVisibility(View.VISIBLE);
            }

        }else{
            ivNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.setVisibility(View.VISIBLE);
        }

    }

}
