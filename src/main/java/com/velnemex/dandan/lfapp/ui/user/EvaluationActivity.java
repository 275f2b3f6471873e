/*
 * Lets the user rate an order on driver, car and service with three rating bars, add a free-text
 * suggestion, and submit them for the order_id passed in the intent. Each bar's listener keeps its
 * rating as a whole-number string, and the submit tap reads the suggestion text just before
 * sending. A 200 response opens a popup and schedules MainActivity to start two seconds later, or
 * sooner if the popup's cancel icon is tapped. Any other status shows the server message.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.MainActivity;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class EvaluationActivity extends BaseActivity {

	private RatingBar rb_driver_evaluation, rb_car_evaluation,
			rb_service_evaluation;
	private TextView tv_commit_evaluation;
	/**
	 * These stay null until their bar reports a change, so a bar the user never touches is sent as
	 * null.
	 */
	private String driverEvalution;
	private String carEvaluation;
	private String serviceEvaluation;
	private String suggestion;
	private CPEdit cpet_suggestion;
	@ViewInject(R.id.user_head_pic)
	private ImageView user_head_pic;

	/**
	 * Read once in onCreate, so every evaluation request is sent for this order.
	 */
	private String orderId;
	/**
	 * Created only when the success popup shows. The cancel icon that calls cancel on it exists
	 * only inside that popup, so the timer is already set whenever that handler runs.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation);
		ViewUtils.inject(this);
		initBackTitle("评价");
		orderId = getIntent().getStringExtra("order_id");
		initView();
		tv_commit_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time so that the text typed since initView is what gets sent.
				suggestion = cpet_suggestion.getText().toString().trim();
				startGetEvaluationHttp();
			}
		});
	}

	@OnClick(R.id.iv_return)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			break;
		default:
			break;
		}
	}

	private void startGetEvaluationHttp() {
		HttpManagerOrder.getInstance().evaluation(orderId, carEvaluation,
				serviceEvaluation, driverEvalution, suggestion, "", mContext,
				new GetDataListener<SuperHttpBean>() {
					@Override
					public void onStart() {
						super.onStart();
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
						handleEvaluationRep(element);
					}
				}, SuperHttpBean.class);
	}

	private void handleEvaluationRep(SuperHttpBean element) {
		if (element != null) {
			// Only status 200 counts as success. A null body is ignored without any message.
			if (element.getStatus_code() == 200) {
				showEvaluationPopupwindow();
			} else {
				showHttpResultMsg(element);
			}

		}
	}

	/**
	 * The popup is centred and focusable. The two-second timer starts MainActivity, unless the
	 * cancel icon has started it first and called the timer off.
	 */
	private void showEvaluationPopupwindow() {
		View view = getLayoutInflater().inflate(R.layout.evaluation_popupwindow,
				null);
		PopupWindow mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		// The two-second timer stays scheduled however the popup closes; only the cancel icon
		// stops it.
		mPop.showAtLocation(view, Gravity.CENTER, 0, 0);
		ImageView iv_cancle_evaluation = (ImageView) view
				.findViewById(R.id.iv_cancle_evaluation);
		iv_cancle_evaluation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main screen opens once, so the timer's opening is called off.
				timer.cancel();
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				mContext.startActivity(intent);
			}
		});
		// return to the main screen after two seconds
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				mContext.startActivity(intent);

			}
		};
		timer = new Timer();
		// Fires once, 2000 ms after the success popup shows. Its run method executes on the
		// Timer's own background thread, not on the main thread.
		timer.schedule(task, 2000);
	}

	private void initView() {
		rb_driver_evaluation = (RatingBar) findViewById(R.id.rb_driver_evaluation);
		rb_car_evaluation = (RatingBar) findViewById(R.id.rb_car_evaluation);
		rb_service_evaluation = (RatingBar) findViewById(R.id.rb_service_evaluation);
		cpet_suggestion = (CPEdit) findViewById(R.id.cpet_suggestion);
		tv_commit_evaluation = (TextView) findViewById(R.id.tv_commit_evaluation);

		rb_driver_evaluation
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast drops any fraction, so a rating of 3.5 is stored as "3".
						driverEvalution = String.valueOf((int) rating);
					}
				});

		rb_car_evaluation
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						carEvaluation = String.valueOf((int) rating);
					}
				});

		rb_service_evaluation
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						serviceEvaluation = String.valueOf((int) rating);
					}
				});

		// This read happens before the user can type anything; the submit handler reads the field
		// again.
		suggestion = cpet_suggestion.getText().toString().trim();
	}

	/**
	 * Sends a details request and passes the parsed OrderHugeDetail to handleOrderDetailRep.
	 */
	private void startGetOrderDetailHttp() {
		HttpManagerOrder.getInstance().details("", mContext,
				new GetDataListener<OrderHugeDetail>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg, Object obj) {
						super.onSuccess(errorCode, msg, obj);
						OrderHugeDetail element = (OrderHugeDetail) obj;
						handleOrderDetailRep(element);
					}
				}, OrderHugeDetail.class);
	}

	/**
	 * Only a non-200 status has a visible effect, showing the server message. A 200 response or a
	 * null body leaves the screen unchanged.
	 */
	private void handleOrderDetailRep(OrderHugeDetail element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {

			} else {
				showHttpResultMsg(element);
			}
		}
	}

}
