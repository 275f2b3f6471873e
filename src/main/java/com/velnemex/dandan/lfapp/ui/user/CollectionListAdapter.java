package com.velnemex.dandan.lfapp.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.ui.rentcar.SelecteCarInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a saved car's picture, brand logo, brand name and car name. Tapping anywhere in the row
 * opens SelecteCarInfoActivity for that car's model, except on a list opened to pick a car.
 */
public class CollectionListAdapter extends QuickAdapter<CarBean> {
	private Context context;

	public CollectionListAdapter(Context context) {
		super(context, R.layout.item_collection_list);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final CarBean item) {
		ImageView iv_big = helper.getView(R.id.iv_big);
		ImageLoader.getInstance().displayImage(item.getImage(), iv_big,
				UILImageOptions.optionModelList);

		ImageView iv_small = helper.getView(R.id.iv_small);
		ImageLoader.getInstance().displayImage(item.getBrand_image(), iv_small,
				UILImageOptions.optionModelList);
		helper.setText(R.id.tv_up, item.getBrand_name());
		helper.setText(R.id.tv_down, item.getName());
		// Opened to pick a car ("activity" == 1), the row leaves the tap to the list's item click,
		// which returns the car.
		if (((Activity) context).getIntent().getIntExtra("activity", 0) == 1) {
			return;
		}
		// The listener is set on the whole row view and replaced on every bind, so a reused row
		// opens the car it shows now.
		helper.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SelecteCarInfoActivity.class);
				// The model id is turned into a String so the extra has the same type
				// ModelListAdapter sends under this key.
				intent.putExtra("MODLE_ID_KEY", item.getModel_id()+"");
				context.startActivity(intent);
			}
		});
	}
}
