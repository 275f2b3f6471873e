/*
 * Shows each Notice as an item_notice_list row with its title and description, and makes the row's
 * content view open the notice's read URL through MyApplication.redirectWeb when tapped.
 */
package com.velnemex.dandan.lfapp.ui.user.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.mian.Notice;

public class NoticeListAdapter extends QuickAdapter<Notice> {
    private Context context;

    public NoticeListAdapter(Context context) {
        super(context, R.layout.item_notice_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Notice item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.msg, item.getDesc());
        View content = helper.getView(R.id.content);

        // The listener captures this item's URL, and each convert call sets a new listener that
        // replaces one left on the view by an earlier item.
        final String url = item.getRead_url();
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().redirectWeb(url);
            }
        });
    }
}
