/*
 * Lists the driver's cars from the driver home request and lets a tap on a car send a status
 * change for it. Loading always goes through mJDListListener.onRefresh, which resets page and
 * starts the request. A successful status change calls the same refresh, so the list is reloaded
 * from the server rather than edited locally. Both requests show the shared progress dialog on
 * start, and on finish they commit the list and hide the dialog. When the home response reports an
 * order in progress, a dialog offers to open its detail screen.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;
import com.velnemex.dandan.lfapp.bean.driver.DriverHomeBean;
import com.velnemex.dandan.lfapp.bean.order.OnDoingOrder;
import com.velnemex.dandan.lfapp.fragment.adapter.DriverCarsAdapter;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.driver.OnDoingOrderDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DriverCarsFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in initFragment and null before that call, so inject must come
     * before any use.
     */
    @ViewInject(R.id.list_data)
    private JDListView mDataRv;

    private LinearLayout emptyView;

    /**
     * Mirrors the adapter's rows, so a clicked position can be mapped back to a CarBean.
     */
    private List<CarBean> carsList = new ArrayList<>();

    private DriverCarsAdapter adapter;

    /**
     * Hides BaseFragment's page. It is reset to 1 on each refresh and checked in
     * handleDriverHomeRep to choose between replacing and appending.
     */
    private int page = 1;

    @Override
    protected View initFragment() {
        View view = View.inflate(mActivity, R.layout.fragment_driver_cars, null);
        ViewUtils.inject(this, view);
        View mHeaderEmptyView = View.inflate(mActivity,R.layout.header_empty_view,null);
        emptyView = (LinearLayout) mHeaderEmptyView.findViewById(R.id.empty_view);
        // The empty-view header sits above the car rows, and ListViewUtils.initEmptyView later
        // receives it with the list.
        mDataRv.addHeaderView(mHeaderEmptyView);
        adapter = new DriverCarsAdapter(mActivity);
        mDataRv.setAdapter(adapter);
        mDataRv.setCPListViewListener(mJDListListener);
        // Starts the first load directly, after the adapter and listener are set, so the result
        // has somewhere to go.
        mJDListListener.onRefresh();
        mDataRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts header rows. Two are subtracted before indexing
                // carsList, so position 2 maps to the first car.
                CarBean carBean = carsList.get(position - 2);
                if (carBean != null) {
                    startSetCarStatusHttp(carBean.getId());
                }
            }
        });
        return view;
    }

    private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            startGetDriverHomeHttp();
        }

        @Override
        public void onLoadMore() {

        }
    };

    private void startSetCarStatusHttp(final int idCar) {
        // The car id is sent as a string. The response is parsed as a plain SuperHttpBean.
        HttpManagerDriver.getInstance().setDriverSetCarStatus(idCar+"",mActivity,new GetDataListener<SuperHttpBean>() {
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
            public void onSuccess(int errorCode, String msg, Object result) {
                super.onSuccess(errorCode, msg, result);
                SuperHttpBean element = (SuperHttpBean) result;
                handleSetCarStatusRep(element);
            }

            @Override
            public void onFailure(Throwable e, String message) {
                super.onFailure(e, message);
            }
        } , SuperHttpBean.class);
    }

    private void handleSetCarStatusRep(SuperHttpBean element) {
        if (element != null) {
            // A status_code of 200 triggers a full reload. Any other code only shows the server's
            // message, and the list is not changed.
            if (element.getStatus_code() == 200) {
                mJDListListener.onRefresh();
            } else {
                showHttpResultMsg(element);
            }
        }
    }

    private void startGetDriverHomeHttp() {
        HttpManagerDriver.getInstance().getDriverHome(mActivity,new GetDataListener<DriverHomeBean>() {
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
            public void onSuccess(int errorCode, String msg, Object result) {
                super.onSuccess(errorCode, msg, result);
                DriverHomeBean element = (DriverHomeBean) result;
                handleDriverHomeRep(element);
            }

            @Override
            public void onFailure(Throwable e, String message) {
                super.onFailure(e, message);
            }
        } , DriverHomeBean.class);
    }

    private void handleDriverHomeRep(DriverHomeBean element) {
        if (element != null) {
            if (element.getStatus_code() == 200) {
                List<CarBean> cars = element.getCars();
                // On the first page, the old rows are cleared before adding the new ones, and a
                // null car list leaves an empty list.
                if (page == 1) {
                    carsList.clear();
                    if (cars != null) {
                        carsList.addAll(cars);
                    }
                    adapter.replaceAll(carsList);
                } else {
                    if (cars != null) {
                        carsList.addAll(cars);
                        adapter.addAll(cars);
                    }
                }
                // Receives the current page on success and zeros when there is no usable response.
                ListViewUtils.initEmptyView(mDataRv,emptyView,page,page);
                OnDoingOrder now_order_info = element.getNow_order_info();
                if (now_order_info != null) {
                    final int order_id = now_order_info.getOrder_id();
                    // An order_id of 0 means no order is in progress. Because this runs after
                    // every successful load, the dialog can appear again after each refresh.
                    if (order_id != 0) {
                        showNowDriverOrderDialog(order_id);
                    }
                }
            } else {
                showHttpResultMsg(element);
                ListViewUtils.initEmptyView(mDataRv,emptyView,0,0);
            }
        } else {
            ListViewUtils.initEmptyView(mDataRv,emptyView,0,0);
        }
    }

    private void showNowDriverOrderDialog(final int order_id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage("有进行中订单是否进入");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                // The detail screen receives the order id under the "id" extra.
                intent.putExtra("id",order_id);
                intent.setClass(mActivity,OnDoingOrderDetailActivity.class);
                mActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.createConfirm().show();
    }

}
