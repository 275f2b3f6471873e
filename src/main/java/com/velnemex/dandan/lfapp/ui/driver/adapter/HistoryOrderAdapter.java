/*
 * Fills one item_historyorders_list row for each past order. QuickAdapter passes convert a reused
 * row helper and an OrdersBean.Orders. The method copies the model image, name, rent time, rent
 * money and show_type into fixed views. Nothing is computed, and the time and money appear after
 * fixed Chinese labels.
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
 * 历史订单的适配器
 */
public class HistoryOrderAdapter extends QuickAdapter<OrdersBean.Orders> {
    private Context context;

    public HistoryOrderAdapter(Context context) {
        super(context, R.layout.item_historyorders_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, OrdersBean.Orders item) {
        // 车身图片
        ImageView ivHisOrderCar = (ImageView) helper.getView(R.id.iv_his_order_car);
        String url = item.model_image;
        // The shared ImageLoader loads the picture into this row's ImageView with the same
        // model-list options the other order adapters use.
        ImageLoader.getInstance()
                .displayImage(url, ivHisOrderCar, UILImageOptions.optionModelList);//onFailed,  加载失败   ,,  待写
        TextView tvHisOrderName = (TextView) helper.getView(R.id.tv_his_order_name);
        // 车辆的名字
        String hisOrderName = item.model_name;
        tvHisOrderName.setText(hisOrderName);
        TextView tvHisOrderTime = (TextView) helper.getView(R.id.tv_his_order_time);
        // 使用日期
        String hisOrderTime = item.rent_time;
        // The rent_time and rent_money strings are appended as they arrive, so a null value shows
        // as the text null after its label.
        tvHisOrderTime.setText("使用日期 : " + hisOrderTime);
        TextView tvHisOrderMoney = (TextView) helper.getView(R.id.tv_his_order_money);
        // 价格
        String hisOrderMoney = item.rent_money;
        tvHisOrderMoney.setText("价格 ：" + hisOrderMoney);
        // 历史记录
        TextView record = (TextView) helper.getView(R.id.tv_his_order_record);
        String showType = item.show_type;
        record.setText(showType);

    }

}
