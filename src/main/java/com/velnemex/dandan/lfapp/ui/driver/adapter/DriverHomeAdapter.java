/*
 * Binds each CarBean to an item_driver_home row. It loads the car picture through the shared
 * ImageLoader with the model-list display options and sets the name. The is_on value decides
 * whether a cover view is shown and which status text appears.
 */
package com.velnemex.dandan.lfapp.ui.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DriverHomeAdapter extends QuickAdapter<CarBean> {
    private Context context;

    public DriverHomeAdapter(Context context) {
        super(context, R.layout.item_driver_home);
        this.context = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CarBean item) {

        ImageView image = (ImageView) helper.getView(R.id.image);

        String url = item.getImage2x();
        ImageLoader.getInstance()
                .displayImage(url, image, UILImageOptions.optionModelList);
        //onFailed,  加载失败   ,,  待写

        View cover = helper.getView(R.id.cover);
        // Both branches set the visibility and the text because rows are reused. An is_on of 0
        // hides the cover, and any other value shows it.
        if (item.getIs_on() == 0){
            cover.setVisibility(View.GONE);
            helper.setText(R.id.status,"上线中");
        }else{
            cover.setVisibility(View.VISIBLE);
            helper.setText(R.id.status,"下线");
        }

        helper.setText(R.id.name, item.getShowname());

    }
}
