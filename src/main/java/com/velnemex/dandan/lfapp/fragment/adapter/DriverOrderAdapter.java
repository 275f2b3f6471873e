/*
 * Fills one row of the driver's accepted-order list from a DriverAceeptOrderBean.Order. It loads
 * the model image asynchronously and copies model name, status and creation time into text views.
 * The status string is shown as the server sent it, with no mapping.
 */
package com.velnemex.dandan.lfapp.fragment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.DriverAceeptOrderBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DriverOrderAdapter extends QuickAdapter<DriverAceeptOrderBean.Order> {
    private final Context mContext;

    public DriverOrderAdapter(Context context) {
        super(context, R.layout.item_driver_order);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DriverAceeptOrderBean.Order item) {
        ImageView image = (ImageView) helper.getView(R.id.iv_driver_order_image);
        // Uses the same optionModelList display options as the car and income lists.
        ImageLoader.getInstance().displayImage(item.model_image, image, UILImageOptions.optionModelList);
        helper.setText(R.id.tv_driver_order_name, item.model_name);
        helper.setText(R.id.tv_driver_order_status, item.status);
        helper.setText(R.id.tv_driver_order_starttime, item.create_time);
    }
}
