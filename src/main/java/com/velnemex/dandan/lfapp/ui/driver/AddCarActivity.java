/*
 * Collects a vehicle model, an owner name, a phone number, a preferred contact slot, an optional
 * entrust flag and a photo, then submits them through HttpManagerUser.certified. Photos come
 * through the CameraBaseActivity flow. onClick sets posiTion and opens showPicDialog, the crop is
 * named after posiTion, and the processed bitmap and its path come back in photoProcessingSuccess.
 * The commit button checks the fields in order and stops at the first empty one with a toast. A
 * 200 response shows the result message and closes the screen.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.config.VelneMexConfig;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.CameraBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class AddCarActivity extends CameraBaseActivity {

	private int activityInt;
	@ViewInject(R.id.iv_add1)
	private ImageView iv_add1;
	/**
	 * Picks the slot the next photo fills: 0 is the first image and any other value is the second.
	 * It is also returned as the crop name.
	 */
	private int posiTion = 1;
	private String pic1SD = "";
	@ViewInject(R.id.iv_add2)
	private ImageView iv_add2;
	private String pic2SD = "";

	@Override
	protected String cropImageName() {
		// Example: posiTion 1 gives the crop name "1", so the two slots produce different file
		// names.
		return posiTion + "";
	}

	@Override
	protected void photoProcessingSuccess(Bitmap bitmap, String pressedImageSd) {
		// Only 0 targets the first slot. onClick sets 1, so photos taken here land in iv_add2 and
		// pic2SD.
		if (posiTion == 0) {
			iv_add1.setImageBitmap(bitmap);
			// The full path of the processed photo, sent as is by startCertifiedHttp.
			pic1SD = pressedImageSd;
		} else {
			iv_add2.setImageBitmap(bitmap);
			pic2SD = pressedImageSd;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_regist);
		ViewUtils.inject(this);
		// The first photo area is hidden here, and the agreement checkbox and its label are hidden
		// below, so this screen shows only part of its layout.
		pic1_view.setVisibility(View.GONE); 
		initBackTitle("添加车辆");

		check_wei_tuo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// mark is sent as is to certified: "车辆委托" when checked, an empty string otherwise.
				if (isChecked) {
					mark = "车辆委托";

				} else {
					mark = "";
				}

			}
		});

		tv_chezhuxieyi.setVisibility(View.GONE);
		chezhuxieyi.setVisibility(View.GONE);
		tv_lianxi.setText("联系我们：" + VelneMexConfig.getServerPhone());
	}
 
	@OnClick({ R.id.tv_lianxi, R.id.commit, R.id.iv_add2, R.id.lianxi_time })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_add2:
			posiTion = 1;
			showPicDialog();
			break;
		case R.id.tv_lianxi:
			showKefuDialog();
			break;
		case R.id.commit:
			String chexing = "" + ed_chexing.getText();
			String name = "" + ed_name.getText();
			String phone = "" + ed_phone.getText();

			// Checks run in order, and each break leaves the switch without submitting, so only
			// the first missing field is reported.
			if (TextUtils.isEmpty(chexing)) {
				JDToast.showText(this, "请输入车型");
				break;
			}
			if (TextUtils.isEmpty(name)) {
				JDToast.showText(this, "请输入姓名");
				break;
			}
			if (TextUtils.isEmpty(phone)) {
				JDToast.showText(this, "请输入电话");
				break;
			}
			if (TextUtils.isEmpty(best_time)) {
				JDToast.showText(this, "请选择最佳时间");
				break;
			}

			// The second photo is required; the first is optional, as startCertifiedHttp allows.
			if (TextUtils.isEmpty(pic2SD)) {
				JDToast.showText(this, "请上传行驶本");
				break;
			}
			startCertifiedHttp(chexing, name, phone);
			break;
		case R.id.lianxi_time:
			// The chosen index is kept in checkedItem, so reopening the dialog preselects the
			// earlier choice.
			final String times[] = new String[] { "早(9:00-12:00)", "中(12:00-15:00)",
					"晚(15:00-20:00)" };

			new AlertDialog.Builder(this)
					.setTitle("可选的租用时长")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(times, checkedItem,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									checkedItem = which;
									best_time = times[which];
									lianxi_time.setText(best_time);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		}
	}

	private String mark = "";
	@ViewInject(R.id.check_wei_tuo)
	private CheckBox check_wei_tuo;
	@ViewInject(R.id.chezhuxieyi)
	private CheckBox chezhuxieyi;
	@ViewInject(R.id.tv_chezhuxieyi)
	private TextView tv_chezhuxieyi;
	@ViewInject(R.id.ed_chexing)
	private CPEdit ed_chexing;
	@ViewInject(R.id.ed_name)
	private CPEdit ed_name;
	@ViewInject(R.id.ed_phone)
	private CPEdit ed_phone;
	@ViewInject(R.id.tv_lianxi)
	private TextView tv_lianxi;
	@ViewInject(R.id.pic1_view)
	private View pic1_view;
	/**
	 * Empty until a slot is picked in the dialog, and commit refuses to submit while it is empty.
	 */
	private String best_time = "";
	/**
	 * -1 means no item is preselected in the choice dialog.
	 */
	private int checkedItem = -1;
	@ViewInject(R.id.lianxi_time)
	private TextView lianxi_time;
	@ViewInject(R.id.commit)
	private View commit;

	private void startCertifiedHttp(String license, String username,
			String phone) {

		// pic1 is null when no first photo was taken. pic2 is always built because commit already
		// checked that pic2SD is not empty.
		File pic1 = TextUtils.isEmpty(pic1SD) ? null : new File(pic1SD);
		File pic2 = new File(pic2SD);
		HttpManagerUser.getInstance().certified(username, phone, license, mark,
				best_time, pic1, pic2, mContext,
				new GetDataListener<SuperHttpBean>() {
					// The progress indicator shows while the request runs and is dismissed in
					// onFinish.
					@Override
					public void onStart() {
						super.onStart();
						showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						SuperHttpBean element = (SuperHttpBean) obj;
						handleAddCarRep(element);
					}
				}, SuperHttpBean.class);
	}

	private void handleAddCarRep(SuperHttpBean element) {
		// A null response shows nothing. A non-200 code shows the message but keeps the screen
		// open so the user can retry.
		if (element != null) {
			if (element.getStatus_code() == 200
					) {
				showHttpResultMsg(element);
				finish();
			} else {
				showHttpResultMsg(element);
			}
		}
	}

}
