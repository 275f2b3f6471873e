/*
 * Drives a driver's in-progress order: it loads the order details, shows passenger, booking and
 * duration, and lets the driver start or end the service. Details are requested on create and on
 * each pull-to-refresh. handleOrderDetailRep sets the action field to "start" or "finish" and, in
 * finish mode, starts a one-second timer seeded from the server's elapsed seconds. The bottom
 * button asks for confirmation and sends action through HttpManagerDriver.setStatus; after a start
 * the details are reloaded, and after a finish the screen closes. The handler, serveTimeLong and
 * action are shared between these callbacks.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dorravik.common.ui.annotation.utils.FormatUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

/**
 * 司机--处理中订单（正在出车中的订单）
 *
 */
public class OnDoingOrderDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Built from the int "id" extra; a missing extra becomes "0", which startGetOrderDetailHttp
     * treats as having no order.
     */
    private String orderId;

    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.list_layout)
    private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.chengke_name)
    private TextView chengke_name;
    @ViewInject(R.id.yuding_time)
    private TextView yuding_time;
    @ViewInject(R.id.time_long)
    private TextView time_long;
    @ViewInject(R.id.start_jishi)
    private TextView start_jishi;
    @ViewInject(R.id.commit)
    private View commit;
    @ViewInject(R.id.on_caraddress)
    private TextView on_caraddress;
    @ViewInject(R.id.zengzhi_serve)
    private TextView zengzhi_serve;
    @ViewInject(R.id.shown_name)
    private TextView shown_name;
    @ViewInject(R.id.chengke_phone)
    private TextView chengke_phone;
    @ViewInject(R.id.bottom_btn)
    private Button bottom_btn;

    /**
     * Refilled from each successful detail reply and used for both the dialog text and the dial
     * URI.
     */
    private String chengkePhone;
    /**
     * Empty until the first successful detail reply, so the bottom button does nothing before
     * then. After that it is "start" or "finish", sent as-is to setStatus and checked again in
     * handleSetStatusRep.
     */
    private String action = "";
    /**
     * Elapsed service seconds, seeded from getTime_has_begun and raised by one on each timer tick.
     */
    private int serveTimeLong;

    /**
     * One-second service timer on the main thread. Each tick re-posts message 0 before counting,
     * so once started it keeps ticking until removeMessages(0) is called (at the latest in
     * onDestroy).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handler.sendEmptyMessageDelayed(0, 1000);
            serveTimeLong += 1;
            // For example, a seed of 125 shows getSecondFormat(126) on the first tick, one second
            // after the timer is posted.
            String timeFormat = FormatUtil.getSecondFormat(serveTimeLong);
            start_jishi.setText("" + timeFormat);
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        // The closed screen stops its timer.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A pull-down refresh re-runs the same detail request; its onFinish closes the refresh
        // header.
        startGetOrderDetailHttp();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false means there is nothing to load; the refresh holder is also built without
        // load-more.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_information);
        ViewUtils.inject(this);
        initBackTitle("拉风车主");
        Intent intent = getIntent();
        int id = intent.getIntExtra("id", 0);
        orderId = "" + id;
        startGetOrderDetailHttp();
        // beginRefreshing at the end of initPullToRefresh also enters the refresh delegate, which
        // sends the detail request again after the one just above.
        initPullToRefresh();
    }

    /**
     * 初始化下拉刷新View
     */
    private void initPullToRefresh() {
        mRefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, false);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
        // 设置自定义头部视图
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);
        mRefreshLayout.setCustomHeaderView(headerView, true);
        mRefreshLayout.beginRefreshing();
    }

    /**
     * 获取订单详情
     */
    private void startGetOrderDetailHttp() {
        // finish() only schedules the close, so the toast after it is still shown; the method then
        // returns without a request.
        if (TextUtils.isEmpty(orderId) || orderId.equals("0")) {
            finish();
            JDToast.showText(mContext, "订单ID为空，无法查询");
            return;
        }
        HttpManagerOrder.getInstance().details(orderId, mContext, new GetDataListener<OrderHugeDetail>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                // Both the progress dialog and the pull-to-refresh header are ended here, outside
                // the success path.
                super.onFinish();
                dismissProgress();
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onSuccess(int response_code, String msg, Object obj) {
                super.onSuccess(response_code, msg, obj);
                OrderHugeDetail element = ((OrderHugeDetail) obj);
                handleOrderDetailRep(element);
            }
        }, OrderHugeDetail.class);
    }

    /**
     * 处理订单详情
     */
    private void handleOrderDetailRep(OrderHugeDetail element) {
        if (element != null) {
            if (element.getStatus_code() == 200) {
                ImageLoader.getInstance().displayImage(element.getModel_image(), image, UILImageOptions.optionModelList);
                chengke_name.setText(element.getName());
                chengke_phone.setText(element.getPhone());
                chengkePhone = element.getPhone();
                yuding_time.setText(element.getStart_time());
                on_caraddress.setText(element.getStart_address());
                zengzhi_serve.setText(element.getOther());

                // Rent and renewal lengths are added as BigDecimal and only then turned into a
                // float; for example, 2.5 and 1.5 give 4.0, shown as "4.0".
                BigDecimal rentLong = new BigDecimal(element.getRent_long());
                BigDecimal renewLong = new BigDecimal(element.getRenew_long());
                float totalRent = rentLong.add(renewLong).floatValue();

                time_long.setText("" + totalRent);

                // Start mode applies only when the order has no start time yet but does have a pay
                // time. Any other combination, including an empty start time with no pay time,
                // falls into finish mode and runs the timer.
                if (element.getStart_time().equals("") && !TextUtils.isEmpty(element.getPay_time())) {
                    // The pending tick is removed in both branches, so repeated refreshes never
                    // leave two tick chains running; two chains would advance the counter twice
                    // per second.
                    handler.removeMessages(0);
                    bottom_btn.setText("开始服务");
                    action = "start";
                    start_jishi.setText("服务未开始");
                } else {
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    // The seed is set after posting, but the first tick comes a second later, so
                    // counting continues from the server's value.
                    serveTimeLong = element.getTime_has_begun();
                    bottom_btn.setText("结束服务");
                    action = "finish";
                }
            } else {
                // Non-200 replies go to showHttpResultMsg; a null element is ignored without any
                // message.
                showHttpResultMsg(element);
            }
        }
    }

    @OnClick({R.id.chengke_phone, R.id.bottom_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chengke_phone:
                showPhoneDialog();
                break;
            case R.id.bottom_btn:
                // An empty action does nothing. "start" opens the start dialog, and any other
                // value opens the end dialog.
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("start")) {
                        showStartDialog(true);
                    } else {
                        showStartDialog(false);
                    }
                }
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void showPhoneDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("联系司机 \n 是否拨打乘客电话：" + chengkePhone);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + chengkePhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.createConfirm().show();
    }

    /**
     * 开始或结束服务
     */
    private void showStartDialog(boolean isStartService) {
        String text = "";
        if (isStartService) {
            text = "是否开始服务？";
        } else {
            text = "是否结束服务？";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request uses whatever action holds when the user confirms.
                startSetStatusHttp();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.createConfirm().show();
    }

    /**
     * 上传开始或结束服务
     */
    private void startSetStatusHttp() {
        HttpManagerDriver.getInstance().setStatus(orderId, action, mContext, new GetDataListener<OrderHugeDetail>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // As with the detail request, progress and refresh header are ended here whatever
                // happens in onSuccess.
                dismissProgress();
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onSuccess(int response_code, String msg, Object obj) {
                super.onSuccess(response_code, msg, obj);
                OrderHugeDetail element = ((OrderHugeDetail) obj);
                handleSetStatusRep(element);
            }
        }, OrderHugeDetail.class);
    }

    /**
     * 处理开始或结束服务
     */
    private void handleSetStatusRep(OrderHugeDetail element) {
        if (element != null) {
            if (element.getStatus_code() == 200) {
                // After ending, the screen closes. After starting, the details are reloaded so
                // that handleOrderDetailRep sees the start time, switches the button to ending and
                // starts the timer.
                if (action.equals("finish")) {
                    JDToast.showText(mContext, "结束成功");
                    finish();
                } else {
                    startGetOrderDetailHttp();
                }
            } else {
                showHttpResultMsg(element);
            }
        }
    }
}
