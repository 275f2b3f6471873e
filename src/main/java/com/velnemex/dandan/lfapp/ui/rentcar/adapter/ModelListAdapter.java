/*
 * Renders each Model as an item_model_list row that shows only its image, loaded by Universal
 * Image Loader with the model-list display options. Tapping the image opens SelecteCarInfoActivity
 * with the model's id under the MODLE_ID_KEY extra, the same key the saved-car list uses for its
 * detail screen.
 */
package com.velnemex.dandan.lfapp.ui.rentcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.Model;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.ui.rentcar.SelecteCarInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ModelListAdapter extends QuickAdapter<Model> {

	private Context context;

	public ModelListAdapter(Context context) {
		super(context, R.layout.item_model_list);
		this.context = context;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final Model item) {
		final ImageView pic = helper.getView(R.id.brand_logo);
		// Captured as a final local so the listener set on this binding sends the id of the model
		// bound now.
		final String mldelId=item.getId();
		// When the layout has no brand_logo view, neither the image nor the click is set up.
		if (pic != null) {
			
			String url = item.getImage();
			ImageLoader.getInstance().displayImage(url, pic,
					UILImageOptions.optionModelList);
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, SelecteCarInfoActivity.class);
					intent.putExtra("MODLE_ID_KEY", mldelId);
					context.startActivity(intent);
				}
			});
		}
	}
}
