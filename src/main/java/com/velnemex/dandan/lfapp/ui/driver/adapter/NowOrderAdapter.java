/*
 * Binds each current order to an item_noworder_list row. Convert receives a reused row helper and
 * an OrdersBean.Orders. It writes the model image, status, show_type and model name into four
 * views, with no formatting or branching.
 */
package com.velnemex.dandan.lfapp.ui.driver.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrdersBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 * 当前订单的适配器
 */
public class NowOrderAdapter extends QuickAdapter<OrdersBean.Orders> {

    private Context mContext;

    public NowOrderAdapter(Context context) {
        super(context, R.layout.item_noworder_list);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, OrdersBean.Orders item) {
        // 车身图片
        ImageView ivOrderCar = (ImageView) helper.getView(R.id.iv_order_car);
        String url = item.model_image;
        // The picture is fetched through the shared ImageLoader with the same model-list options
        // as the history adapter.
        ImageLoader.getInstance()
                .displayImage(url, ivOrderCar, UILImageOptions.optionModelList);//onFailed,  加载失败   ,,  待写
        // 订单状态
        String orderStatus = item.status;
        TextView status = (TextView) helper.getView(R.id.tv_order_status);
        // The status string is shown exactly as the order carries it, and a null value leaves the
        // TextView empty.
        status.setText(orderStatus);
        // 订单信息
        String showType = item.show_type;
        TextView record = (TextView) helper.getView(R.id.tv_order_record);
        record.setText(showType);
        // 车辆的名字
        String carName = item.model_name;
        TextView tvOrderName = (TextView) helper.getView(R.id.tv_order_name);
        tvOrderName.setText(carName);
    }
}
