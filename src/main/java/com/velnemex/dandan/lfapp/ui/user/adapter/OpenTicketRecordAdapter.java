/*
 * Binds Notice items to rows of a layout chosen by the caller, which must contain title and msg
 * text views filled from the item's title and description.
 */
package com.velnemex.dandan.lfapp.ui.user.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.mian.Notice;

public class OpenTicketRecordAdapter extends QuickAdapter<Notice> {

    public OpenTicketRecordAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Notice item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.msg, item.getDesc());
    }
}
