/*
 * Shows the details of one order and reloads them on pull-to-refresh; the order's numeric id comes
 * from the launching intent's "id" extra. onCreate reads the id, requests the details through
 * HttpManagerOrder and sets up the refresh layout, and each refresh sends the same request. A
 * reply with status_code 200 fills the text views and the image and reveals bottom_btn. Any other
 * code is shown through showHttpResultMsg. The last reply is kept in element so the bottom button
 * can check its renewal fields.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dorravik.common.ui.annotation.utils.JDToast;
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

/**
 *续费界面,现在就是订单详情的界面
 *@see BaseActivity
 */
public class UserXufeiActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.commit)
    private View commit;
    @ViewInject(R.id.zengzhi_serve)
    private TextView zengzhi_serve;
    @ViewInject(R.id.yuding_time)
    private TextView yuding_time;
    @ViewInject(R.id.start_jishi)
    private TextView start_jishi;

    /**
     * Last non-null reply from the details request, kept even when its status_code is not 200;
     * onClick reads it.
     */
    private OrderHugeDetail element;
    @ViewInject(R.id.shown_name)
    private TextView shown_name;
    @ViewInject(R.id.chengke_name)
    private TextView chengke_name;
    @ViewInject(R.id.chengke_phone)
    private TextView chengke_phone;
    @ViewInject(R.id.time_long)
    private TextView time_long;
    @ViewInject(R.id.on_caraddress)
    private TextView on_caraddress;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.bottom_btn)
    private Button bottom_btn;
    //刷新布局
    @ViewInject(R.id.list_layout)
    private BGARefreshLayout mRefreshLayout;
    /**
     * Order id as text; it is built from an int extra, so a missing extra yields "0".
     */
    private String orderId;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        startGetOrderDetailHttp();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false means no load-more starts; only pull-down refresh is used.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_order_detail);
        ViewUtils.inject(this);
        initBackTitle("正在进行");
        Intent intent = getIntent();
        // An intent launched with id 57 gives "57"; one without the extra gives "0", which
        // startGetOrderDetailHttp rejects.
        orderId = intent.getIntExtra("id", 0) +"";
        startGetOrderDetailHttp();

        initPullToRefresh();

        // The button stays hidden until a reply with status_code 200 makes it visible, so onClick
        // can only run after element has been set.
        bottom_btn.setVisibility(View.GONE);
    }
    /**
     * 初始化下拉刷新
     */
    private void initPullToRefresh() {
        mRefreshLayout.setDelegate(this);
        // The false argument turns off the load-more footer in the BGA holder.
        BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, false);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);

        mRefreshLayout.setCustomHeaderView(headerView, true);

        // Puts the layout into its refreshing state at start; endRefreshing in the request's
        // onFinish takes it out again.
        mRefreshLayout.beginRefreshing();
    }
    private void startGetOrderDetailHttp() {
        // An id of "0" means the intent carried no id extra or carried 0. In that case the screen
        // closes with a toast and no request is sent.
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
                    // This callback handles both the first load and pull refreshes, so it closes
                    // both the progress view and the refresh indicator.
                    super.onFinish();
                    dismissProgress();
                    mRefreshLayout.endRefreshing();
                }

                @Override
                public void onSuccess(int errorCode, String msg,
                                      Object obj) {
                    super.onSuccess(errorCode, msg, obj);
                    OrderHugeDetail element = (OrderHugeDetail) obj;
                    handleOrderDetailRep(element);
                }

            }, OrderHugeDetail.class);

    }
    /**
     * 处理订单详情界面数据,如果返回的数值不对,则提示错误信息
     * @param element
     */
    private void handleOrderDetailRep(OrderHugeDetail element) {
        if (element != null) {
            this.element=element;//点击铵钮时，用于读取相应的数据
            if (element.getStatus_code() == 200) {
                ImageLoader.getInstance().displayImage(element.getModel_image(), image, UILImageOptions.optionModelList);  // 显示缩略图
                chengke_name.setText(element.getDriver_name());
                chengke_phone.setText(element.getDriver());
                yuding_time.setText(element.getStart_time());
                on_caraddress.setText(element.getRent_time());
                zengzhi_serve.setText(element.getOther());
                bottom_btn.setVisibility(View.VISIBLE);
                // time_long is cleared rather than filled from the reply.
                time_long.setText("");
            } else {
                showHttpResultMsg(element);
            }
        }

    }
    /**
     * 实现继续续费的铵钮
     * @param view
     */
    @OnClick( {R.id.bottom_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_btn:
                //已有续费信息时提示无法续费
                if(!TextUtils.isEmpty(element.getRenew_time())&&!TextUtils.isEmpty(element.getRenew_money())) {
                    JDToast.showText(mContext, "订单暂无法续费或已经续费成功");
                }
                break;
            default:
                break;
        }

    }
}
