/*
 * Binds HistoryOrder items to item_order_list rows. Convert loads the model image and shows or
 * hides the status header according to the item's isShowItemTitle flag. It then writes the
 * creation time and fee after fixed labels.
 */
package com.velnemex.dandan.lfapp.ui.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.HistoryOrder;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SummaryOrderAdapter extends QuickAdapter<HistoryOrder> {
    private Context context;

    public SummaryOrderAdapter(Context context) {
        super(context, R.layout.item_order_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HistoryOrder item) {

        ImageView image = (ImageView) helper.getView(R.id.image);

        String url = item.getModel_image();
        ImageLoader.getInstance()
                .displayImage(url, image, UILImageOptions.optionModelList);
        //onFailed,  加载失败   ,,  待写

        View itemTitle = helper.getView(R.id.status);
        // Visibility is set on both paths because rows are recycled, and a header shown for one
        // item must be hidden again for the next.
        if (item.isShowItemTitle()){
            itemTitle.setVisibility(View.VISIBLE);
        }else{
            itemTitle.setVisibility(View.GONE);
        }

        // The values are concatenated as strings, so a null time or fee prints as null.
        helper.setText(R.id.time, "使用日期:  "+item.getCreate_time());
        helper.setText(R.id.price, "价格:   "+item.getFee());

    }
}
