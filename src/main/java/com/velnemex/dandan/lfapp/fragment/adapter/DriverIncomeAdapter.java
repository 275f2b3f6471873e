/*
 * Fills one row of the driver income list from a DriverIncomeBean.Order: model image, model name,
 * creation time, a fixed status label, and an amount cell whose text depends on the fee status.
 */
package com.velnemex.dandan.lfapp.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.DriverIncomeBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DriverIncomeAdapter extends QuickAdapter<DriverIncomeBean.Order> {
    public DriverIncomeAdapter(Context context) {
        super(context, R.layout.item_driver_income);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DriverIncomeBean.Order item) {
        ImageView itemBg = (ImageView) helper.getView(R.id.iv_driver_income_image);
        ImageLoader.getInstance().displayImage(item.model_image, itemBg, UILImageOptions.optionModelList);
        TextView status = ((TextView) helper.getView(R.id.tv_income_status));
        status.setText("接单");
        TextView name = (TextView) helper.getView(R.id.tv_income_name);
        name.setText(item.model_name);
        TextView useTime = (TextView) helper.getView(R.id.tv_driver_usetime);
        useTime.setText(item.create_time);
        TextView income = (TextView) helper.getView(R.id.tv_driver_order_income);
        // TextUtils.equals is null-safe, so a null fee_status_string falls to the else branch.
        // Only an exact match of the settled label shows the fee; any other status string is shown
        // in the amount cell in place of a number.
        if (TextUtils.equals("已结算",item.fee_status_string)){
            income.setText(item.fee);
        }else {
            income.setText(item.fee_status_string);
        }

    }
}
