/*
 * Shows one reusable loading dialog per Context. getInstance keeps a single shared holder and
 * replaces it, dismissing the old dialog, whenever a different Context is passed. showProgress
 * builds the dialog lazily on first use and afterwards only updates its text and cancelability.
 * dismissProgress hides the dialog without discarding it, so the same dialog appears again on the
 * next show.
 */
package com.dorravik.common.ui.annotation.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;

/**
 * 加载进度框。getInstance 按传入的 Context 取实例，换了 Context 时原来的进度框先关闭。
 */
public class DialogProgressUtil {
	private static final String DEFAULT_MESSAGE = "加载中...";
	private static DialogProgressUtil instance;

	private final Context mContext;
	private Dialog mDialog;
	private TextView mMessageView;

	private DialogProgressUtil(Context context) {
		mContext = context;
	}

	public static synchronized DialogProgressUtil getInstance(Context context) {
		// Compares by identity, so the same Activity reuses the holder while any other Context
		// gets a fresh one.
		if (instance == null || instance.mContext != context) {
			if (instance != null) {
				instance.dismissProgress();
			}
			instance = new DialogProgressUtil(context);
		}
		return instance;
	}

	public void showProgress(String message) {
		showProgress(message, true);
	}

	/**
	 * 显示进度框，cancelable 决定能否用返回键关闭。返回进度框是否已显示。
	 */
	public boolean showProgress(String message, boolean cancelable) {
		if (mContext == null) {
			return false;
		}
		// Showing on a finishing Activity is skipped and reported as false.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return false;
		}
		if (mDialog == null) {
			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(mContext, R.layout.dc_progress_dialog, null);
			mMessageView = (TextView) view.findViewById(R.id.dc_progress_message);
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mMessageView.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
		mDialog.setCancelable(cancelable);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		// Reports the dialog's state after show, so the caller learns whether it actually
		// appeared.
		return mDialog.isShowing();
	}

	public void dismissProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
