/*
 * Binds a list of city name strings to rows of item_city_list, putting each string into the row's
 * tv_city_list_item text view.
 */
package com.velnemex.dandan.lfapp.ui.user.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;

public class CitySelectAdapter extends QuickAdapter<String> {

    public CitySelectAdapter(Context context) {
        super(context, R.layout.item_city_list);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, String item) {
        helper.setText(R.id.tv_city_list_item, item);
    }
}
