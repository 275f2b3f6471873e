/*
 * Wish-list form with a single text field. doCommit rejects empty text, startWishHttp posts it
 * through HttpManagerUser.wish, and handleWishRep closes the screen on status 200 and shows the
 * server message in either case.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HeartwiseActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.et_desc)
	private EditText et_desc;
	@ViewInject(R.id.bt_commit)
	private View bt_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartwise);
		// Must follow setContentView so et_desc and bt_commit are found in the inflated layout
		// before the listener is attached.
		ViewUtils.inject(this);
		initBackTitle("心愿清单");
		bt_commit.setOnClickListener(this);
	}

	public static void startAcitivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, HeartwiseActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			// 提交
			doCommit();
			break;
		}
	}

	private void doCommit() {
		// check
		String content = et_desc.getText().toString();
		if (TextUtils.isEmpty(content)) {
			JDToast.showShortText(HeartwiseActivity.this, "内容不能为空");
			return;
		}
		startWishHttp(content);
	}

	private void startWishHttp(String content) {
		HttpManagerUser.getInstance().wish(content, mContext,
				new GetDataListener<OrderHugeDetail>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closing progress in onFinish rather than onSuccess means every path that
						// reaches onFinish closes it.
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						SuperHttpBean element = (SuperHttpBean) obj;
						handleWishRep(element);
					}
				}, OrderHugeDetail.class);

	}

	/**
	 * A null response is ignored; any status other than 200 keeps the text so it can be sent
	 * again.
	 */
	private void handleWishRep(SuperHttpBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				finish();
				showHttpResultMsg(element);
			} else {
				showHttpResultMsg(element);
			}
		}
	}

}
