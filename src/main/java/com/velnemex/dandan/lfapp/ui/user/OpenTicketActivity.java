/*
 * Collects the fields of an invoice request, lets the user toggle one option in a drop-down, and
 * submits the request to the server. The arrow toggle keeps its state in arrowsStatus. Opening the
 * drop-down rotates the arrow by 180 degrees and shows a popup under mRlArrows, and every
 * dismissal runs rotateTop to turn the arrow back. Submission trims five inputs and stops at the
 * first empty one with a failure popup; otherwise it posts them, and the server's answer is
 * reported through the same showDialog popup.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class OpenTicketActivity extends BaseActivity {

	@ViewInject(R.id.et_ticket_address)
	private CPEdit mAddress;
	@ViewInject(R.id.tv_ticket_record)
	private TextView mRecord;
	@ViewInject(R.id.tv_ticket_arrows)
	private ImageView mArrows;
	@ViewInject(R.id.rl_ticket_arrows)
	private RelativeLayout mRlArrows;
	@ViewInject(R.id.tv_ticket_commit)
	private TextView mCommit;
	@ViewInject(R.id.et_ticket_header)
	private CPEdit mHeader;
	@ViewInject(R.id.et_ticket_money)
	private CPEdit mMoney;
	@ViewInject(R.id.et_ticket_name)
	private CPEdit mName;
	@ViewInject(R.id.et_ticket_phone)
	private CPEdit mPhone;
	@ViewInject(R.id.tv_ticket_content)
	private TextView mContent;
	private String header;
	private String money;
	private String name;
	private String phone;
	private String address;
	/**
	 * ARROWS_BOTTOM means the drop-down is closed and the arrow is unrotated; ARROWS_TOP means it
	 * is open.
	 */
	private int ARROWS_BOTTOM = 0;
	private int ARROWS_TOP = 1;
	private int arrowsStatus = ARROWS_BOTTOM;
	/**
	 * The option state lives on the activity, not the popup, so a reopened popup shows the last
	 * choice.
	 */
	private boolean isChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_ticket);
		ViewUtils.inject(this);
		initBackTitle("开具发票", true);
	}

	@OnClick({ R.id.tv_ticket_record, R.id.tv_ticket_arrows, R.id.tv_ticket_commit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_ticket_record:
			Intent intent = new Intent();
			intent.setClass(mContext, OpenTicketRecordActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.tv_ticket_arrows:
			// Taps while the drop-down is open do nothing here; the popup closes on an outside
			// touch or on the option tap, and its dismiss listener resets the state.
			if (arrowsStatus == ARROWS_BOTTOM) {
				arrowsStatus = ARROWS_TOP;
				RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);// 设置动画持续持续
				animation.setFillAfter(true);// 防止动画终结状态变为初始的位置
				mArrows.startAnimation(animation);
				// The width matches the measured row so the popup lines up under it; the height is
				// fixed at 100dp, and showAsDropDown places it 10 pixels below the row.
				final PopupWindow pop = new PopupWindow(mRlArrows.getMeasuredWidth(), DensityUtils.dip2px(this, 100));
				View dialog = View.inflate(mContext, R.layout.dialog_open_ticket, null);
				pop.setContentView(dialog);
				pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(mRlArrows, 0, 10);
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						rotateTop();
					}
				});
				final ImageView carMoney = (ImageView) dialog.findViewById(R.id.cb_car_money);
				carMoney.setSelected(isChecked);
				// Each tap flips isChecked, mirrors it in the selected state and closes the
				// drop-down.
				carMoney.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						};
						if (isChecked == true) {
							isChecked = false;
							carMoney.setSelected(isChecked);
							pop.dismiss();
							rotateTop();
						} else if (isChecked == false) {
							isChecked = true;
							carMoney.setSelected(isChecked);
							pop.dismiss();
							rotateTop();
						}
					}
				});
			}
			break;
		case R.id.tv_ticket_commit:
			// Every field must be non-empty after trimming; the first empty one, checked in the
			// order money, header, name, phone, address, shows the same failure popup and stops
			// the submission.
			money = mMoney.getText().toString().trim();
			header = mHeader.getText().toString().trim();
			name = mName.getText().toString().trim();
			phone = mPhone.getText().toString().trim();
			address = mAddress.getText().toString().trim();
			if (money == null || "".equals(money)) {
				showDialog("提交失败！", "请填写完整内容");
			} else {
				if (header == null || "".equals(header)) {
					showDialog("提交失败！", "请填写完整内容");
				} else {
					if (name == null || "".equals(name)) {
						showDialog("提交失败！", "请填写完整内容");
					} else {
						if (phone == null || "".equals(phone)) {
							showDialog("提交失败！", "请填写完整内容");
						} else {
							if (address == null || "".equals(address)) {
								showDialog("提交失败！", "请填写完整内容");
							} else {
								// The result dialog is shown when the server answers.
								startPostTicketHttp("post");
							}
						}
					}
				}
			}

			break;
		}
	}

	/**
	 * @Description：显示提交结果
	 */
	private void showDialog(String titleContent, String descriptionContent) {
		// Each call builds a new 280 by 150 dp popup centered over mContent; touches outside it
		// don't dismiss it, so only the cancel view closes it.
		View dialog = View.inflate(mContext, R.layout.dialog_ticket_commit, null);
		TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_commit_title);
		TextView description = (TextView) dialog.findViewById(R.id.tv_dialog_commit_description);
		title.setText(titleContent);
		description.setText(descriptionContent);
		final PopupWindow pop = new PopupWindow(DensityUtils.dip2px(mContext, 280),
				DensityUtils.dip2px(mContext, 150));
		pop.setContentView(dialog);
		pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		pop.setOutsideTouchable(false);
		pop.showAtLocation(mContent, Gravity.CENTER, 0, 0);
		TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	private void rotateTop() {
		// Runs on every dismissal: it resets arrowsStatus so the next tap opens the drop-down
		// again, and rotates from 180 to 360 with fill-after so the arrow ends in its starting
		// orientation.
		arrowsStatus = ARROWS_BOTTOM;
		RotateAnimation animation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);// 设置动画持续持续
		animation.setFillAfter(true);// 防止动画终结状态变为初始的位置
		mArrows.startAnimation(animation);
	}

	/**
	 * @Description：提交开票申请
	 * @param action
	 */
	private void startPostTicketHttp(String action) {
		// Sends the five trimmed fields plus the action string; the callback casts the result to
		// SuperHttpBean and reports success only for a non-null bean with status 200, otherwise it
		// shows the server message or an empty description.
		HttpManagerDriver.getInstance().applyTicket(money, header, name, phone, address, action, mContext,
				new GetDataListener<OrderHugeDetail>() {

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						SuperHttpBean element = (SuperHttpBean) obj;
						if (element != null && element.getStatus_code() == 200) {
							showDialog("提交成功！", "我们会在7个工作日内寄出");
						} else {
							showDialog("提交失败！", element == null ? "" : element.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						// The failure callback shows the failure popup with no description.
						showDialog("提交失败！", "");
					}
				}, OrderHugeDetail.class);
	}
}
