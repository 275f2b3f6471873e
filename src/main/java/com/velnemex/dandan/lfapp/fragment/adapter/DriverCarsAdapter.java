/*
 * Binds each CarBean to one row of the driver's car list. The image loads asynchronously from its
 * image2x URL and the name goes into the name text. The is_on flag picks which status label shows
 * and whether the cover view is visible.
 */
package com.velnemex.dandan.lfapp.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DriverCarsAdapter extends QuickAdapter<CarBean> {
    private Context mContext;

    public DriverCarsAdapter(Context context) {
        super(context, R.layout.item_driver_cars);
        mContext = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CarBean item) {
        ImageView image = (ImageView) helper.getView(R.id.iv_driver_cars_image);
        String url = item.getImage2x();
        ImageLoader.getInstance().displayImage(url, image, UILImageOptions.optionModelList);
        TextView cover = (TextView) helper.getView(R.id.tv_driver_cars_cover);
        // Only is_on equal to 0 hides the cover and uses the first label; any other value, such as
        // 1 or -1, shows the cover and the second label.
        if (item.getIs_on() == 0){
            cover.setVisibility(View.GONE);
            helper.setText(R.id.tv_driver_cars_status,"上线中");
        }else {
            cover.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_driver_cars_status,"下线");
        }
        helper.setText(R.id.tv_driver_cars_name, item.getShowname());
    }
}
