/*
 * Loads one rental order's details for display inside RentOrderDetailActivity. initFragment
 * requires that host, reads the order id from it and, when one exists, starts the detail request.
 * The host's progress dialog is shown while the request runs. A non-null result goes to
 * showDriverOrderDetail, which fills the car image, name, times, address, rental length and driver
 * phone, and wires the call button to the dialer.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DriverOrderDetailFragment extends BaseFragment {
    private View view;
    private RentOrderDetailActivity orderDetailActivity;
    private String orderId;

    //订单状态
    private TextView orderStatus;
    //租车模式
    private TextView rentMode;
    //取车地点
    private TextView startAddress;
    //车辆照片
    private ImageView logo;
    //车辆名称
    private TextView carName;
    //马力
    private TextView horsePower;
    //排量
    private TextView addSpeed;
    //最高时速
    private TextView topSpeed;
    //车辆牌照
    private TextView carNumber;
    //车型
    private TextView carType;
    //开始时间
    private TextView startTime;
    //结束时间
    private TextView endTime;
    //租用时长
    private TextView rentLong;
    //备注
    private TextView remark;
    //司机电话
    private TextView driverPhone;
    //收藏
    private TextView shoucang;

    private TextView btnCallPhone;
    @Override protected View initFragment() {
        view = View.inflate(mActivity, R.layout.fragment_driver_order_detail, null);
        initView();
        // Any other host activity fails at once, since both the order id and the progress dialog
        // come from RentOrderDetailActivity.
        if(mActivity instanceof RentOrderDetailActivity){
            orderDetailActivity = (RentOrderDetailActivity) mActivity;
        }else{
            throw new IllegalArgumentException("类型不匹配，无法转换");
        }
        orderId = orderDetailActivity.getOrderId();
        // A null id skips the request and leaves the view unfilled; an empty string reaches
        // startGetOrderDetailHttp and throws there.
        if(orderId!=null){
            startGetOrderDetailHttp();
        }
        return view;
    }

    /**
     * element is final because the click listener reads the driver number later, when the button
     * is tapped.
     */
    private void showDriverOrderDetail(final OrderHugeDetail element) {
        //车辆照片
        ImageLoader.getInstance().displayImage(element.getModel_image(),logo, UILImageOptions.optionModelList);
        //车辆名称
        carName.setText(element.getModel_name_cn());
        //开始时间
        startTime.setText(element.getStart_time());
        //结束时间
        endTime.setText(element.getEnd_time());
        //取车地点
        startAddress.setText(element.getStart_address());
        //租车时长
        rentLong.setText(element.getRent_long());
        //司机电话
        driverPhone.setText(element.getDriver());
        btnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call; the number gets the tel scheme as prefix.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + element.getDriver()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void startGetOrderDetailHttp() {
        // Rejects an empty id before any request by raising IllegalArgumentException.
        if(TextUtils.isEmpty(orderId)){
            throw new IllegalArgumentException("订单ID不正确,无法查询到订单信息");
        }

        HttpManagerOrder.getInstance().details(orderId,mActivity, new GetDataListener<OrderHugeDetail>() {
            @Override
            public void onStart() {
                super.onStart();
                // Pairs with dismissProgress in onFinish so the host's dialog is removed after the
                // request ends.
                orderDetailActivity.showProgress("正在查询订单详情");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                orderDetailActivity.dismissProgress();
            }

            @Override
            public void onSuccess(int errorCode, String msg, Object bean) {
                super.onSuccess(errorCode, msg, bean);
                OrderHugeDetail element = (OrderHugeDetail) bean;
                handleOrderDetailRep(element);
            }

            @Override
            public void onFailure(Throwable e, String string) {
                super.onFailure(e, string);
            }
        },OrderHugeDetail.class);
    }

    private void handleOrderDetailRep(OrderHugeDetail element) {
        if(element!=null){
            showDriverOrderDetail(element);
        }else{
            // A null result is handed to showHttpMsg instead of filling the views.
            showHttpMsg(element);
        }
    }

    private void initView() {
    }
}
