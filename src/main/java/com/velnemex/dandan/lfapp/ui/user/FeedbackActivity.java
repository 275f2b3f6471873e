/*
 * Collects a feedback category and a description and posts them through
 * HttpManagerUser.suggestion. Tapping the type row opens a popup of radio buttons with two verdict
 * buttons. Choosing one writes the button's tag and the verdict into tv_type, and doCommit later
 * reads that label back as the category. doCommit checks both fields, startFeedbackHttp sends
 * them, and handleFeeabackRep closes the screen on status 200 and shows the server message either
 * way.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_type)
	private View rl_type;
	@ViewInject(R.id.et_desc)
	private EditText et_desc;
	@ViewInject(R.id.icon_arrow)
	private View icon_arrow;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.bt_commit)
	private View bt_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Injection must come after setContentView, because the @ViewInject fields are looked up
		// in the inflated layout; the listener calls below depend on them being filled.
		ViewUtils.inject(this);
		initBackTitle("意见反馈");
		rl_type.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	public static void startAcitivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_type:
			createPopWindow();
			break;
		case R.id.bt_commit:
			// 提交
			doCommit();
			break;
		}
	}

	private void doCommit() {
		// check
		String type = tv_type.getText().toString();
		String content = et_desc.getText().toString();

		if (TextUtils.isEmpty(type)) {
			JDToast.showShortText(this, "类型不能为空");
			return;
		}

		if (TextUtils.isEmpty(content)) {
			JDToast.showShortText(FeedbackActivity.this, "内容不能为空");
			return;
		}
		startFeedbackHttp(type, content);
	}

	private void startFeedbackHttp(String type, String content) {
		HttpManagerUser.getInstance().suggestion(type, content, mContext,
				new GetDataListener<OrderHugeDetail>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Progress is closed in onFinish rather than in onSuccess, so any path
						// that reaches onFinish closes it.
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						// The body was parsed as OrderHugeDetail, but only its SuperHttpBean
						// status code and message are used here.
						SuperHttpBean element = (SuperHttpBean) obj;
						handleFeeabackRep(element);
					}
				}, OrderHugeDetail.class);
	}

	private void handleFeeabackRep(SuperHttpBean element) {
		if (element != null) {
			// Only status 200 closes the screen; any other status keeps the form filled so it can
			// be sent again, and a null response does nothing.
			if (element.getStatus_code() == 200) {
				finish();
				showHttpResultMsg(element);
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	private void createPopWindow() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window, null);
		List<RadioButton> bts = new ArrayList<RadioButton>();
		RadioButton rb_car = (RadioButton) contentView.findViewById(R.id.rb_car);
		RadioButton rb_driver = (RadioButton) contentView.findViewById(R.id.rb_driver);
		RadioButton rb_service = (RadioButton) contentView.findViewById(R.id.rb_service);
		RadioButton rb_soft = (RadioButton) contentView.findViewById(R.id.rb_soft);
		RadioButton rb_other = (RadioButton) contentView.findViewById(R.id.rb_other);
		bts.add(rb_car);
		bts.add(rb_driver);
		bts.add(rb_service);
		bts.add(rb_soft);
		bts.add(rb_other);
		
		// Keeps the five popup buttons mutually exclusive by tracking the last checked one.
		// Example: checking rb_car stores it; checking rb_soft then unchecks rb_car, whose own
		// callback returns early because it still equals checkBt, and checkBt becomes rb_soft.
		// isChecked is ignored.
		LFCheckListner ls = new LFCheckListner() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (null != checkBt) {
					if (buttonView == checkBt) {
						return;
					}
					checkBt.setChecked(false);
				}
				// 切换选中按钮
				checkBt = (RadioButton) buttonView;
			}
		};
		
		// 设置按钮的宽度
		int popW = rl_type.getMeasuredWidth();

		// The final true makes the popup focusable, so it takes touches and the Back key.
		final PopupWindow popupWindow = new PopupWindow(contentView, popW,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);

		Button bt_ok = (Button) contentView.findViewById(R.id.bt_yes);
		Button bt_no = (Button) contentView.findViewById(R.id.bt_no);
		android.view.View.OnClickListener clickLs = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons need a checked type first; bt_no records 不满意 and bt_ok records 满意,
				// and the popup stays open with a prompt until a type is checked.
				if (v == bt_no) {
					if (ls.checkBt != null) {
						selectType((String) ls.checkBt.getTag(), "不满意");
						popupWindow.dismiss();
					} else {
						JDToast.showText(FeedbackActivity.this, "选择类型");
					}
				} else {
					if (ls.checkBt != null) {
						selectType((String) ls.checkBt.getTag(), "满意");
						popupWindow.dismiss();
					} else {
						JDToast.showText(FeedbackActivity.this, "选择类型");
					}
				}
			}
		};
		bt_no.setOnClickListener(clickLs);
		bt_ok.setOnClickListener(clickLs);
		
		rb_car.setOnCheckedChangeListener(ls);
		rb_driver.setOnCheckedChangeListener(ls);
		rb_service.setOnCheckedChangeListener(ls);
		rb_soft.setOnCheckedChangeListener(ls);
		rb_other.setOnCheckedChangeListener(ls);
		
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("devuser", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.edittext_background));
		// 设置好参数之后再show
		popupWindow.showAsDropDown(rl_type);
	}

	/**
	 * Example: a button tagged T confirmed with bt_ok gives T(满意). The tag must be a String, or
	 * the cast in the popup click handler fails.
	 */
	public void selectType(String type, String think) {
		tv_type.setText(type + "(" + think + ")");
	}
	
	abstract class LFCheckListner implements CompoundButton.OnCheckedChangeListener {
		public RadioButton checkBt;
	}
}
