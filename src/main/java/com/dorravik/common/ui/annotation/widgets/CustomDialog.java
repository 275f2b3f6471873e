/*
 * Builds prompt dialogs from one inflated layout. Builder collects title, message and up to two
 * buttons, and create turns them into a CustomDialog, choosing which parts appear. The public
 * create variants differ only in cancelability, whether the negative button may appear, and
 * whether the progress area shows. The progress bar and its label are exposed so a caller can
 * update download progress on the created dialog.
 */
package com.dorravik.common.ui.annotation.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;

/**
 * 通用提示框，由 Builder 设置标题、内容和按钮后创建。按钮的点击处理自行决定是否关闭对话框。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must run before content is set; create guarantees this by constructing the dialog first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private final View contentView;
		private final TextView titleView;
		private final TextView messageView;
		private final TextView positiveButton;
		private final TextView negativeButton;
		private final View progressLayout;
		private final ProgressBar progressBar;
		private final TextView tv_progress;

		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
			// Views are inflated once per Builder, so every dialog created from the same Builder
			// shares them.
			contentView = View.inflate(context, R.layout.dc_custom_dialog, null);
			titleView = (TextView) contentView.findViewById(R.id.dc_dialog_title);
			messageView = (TextView) contentView.findViewById(R.id.dc_dialog_message);
			positiveButton = (TextView) contentView.findViewById(R.id.dc_dialog_positive);
			negativeButton = (TextView) contentView.findViewById(R.id.dc_dialog_negative);
			progressLayout = contentView.findViewById(R.id.dc_dialog_progress_layout);
			progressBar = (ProgressBar) contentView.findViewById(R.id.dc_dialog_progress);
			tv_progress = (TextView) contentView.findViewById(R.id.dc_dialog_tv_progress);
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public ProgressBar getProgressBar() {
			return progressBar;
		}

		public TextView getTv_progress() {
			return tv_progress;
		}

		/** 确认框：有内容和设置过的按钮，可用返回键关闭 */
		public Dialog createConfirm() {
			// Passes the same arguments as createConfirmTrue, so both produce the same dialog.
			return create(true, true, false);
		}

		/** 强制提示：只有确定按钮，不能关闭 */
		public Dialog createConfirmFalse() {
			// The negative button stays hidden even if one was set, and neither the back key nor
			// an outside touch closes this dialog.
			return create(false, false, false);
		}

		/** 可选提示：确定和取消按钮，可用返回键关闭 */
		public Dialog createConfirmTrue() {
			return create(true, true, false);
		}

		/** 下载进度框：显示进度条和百分比，不能用返回键关闭 */
		public Dialog createDownloadProfress() {
			return create(false, true, true);
		}

		private Dialog create(boolean cancelable, boolean withNegative, boolean withProgress) {
			final CustomDialog dialog = new CustomDialog(context);
			// Detaching lets a second create on the same Builder reuse the view; adding a view
			// that still has a parent throws.
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			dialog.setContentView(contentView);
			dialog.setCancelable(cancelable);
			// Outside touches never close any variant; only the cancelable flag controls the back
			// key.
			dialog.setCanceledOnTouchOutside(false);

			// With no title, progress mode shows a fixed download title, while the other modes
			// hide the title row.
			if (TextUtils.isEmpty(title)) {
				if (withProgress) {
					titleView.setText("正在下载");
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			} else {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			if (withProgress) {
				progressLayout.setVisibility(View.VISIBLE);
				// In progress mode an empty message hides the text line; the other modes always
				// show it, even when empty.
				messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.GONE);
				messageView.setVisibility(View.VISIBLE);
			}
			// A null message keeps whatever text the view had, including text from an earlier
			// create on this Builder.
			if (message != null) {
				messageView.setText(message);
			}

			bindButton(positiveButton, positiveText, positiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
			if (withNegative) {
				bindButton(negativeButton, negativeText, negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE);
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			return dialog;
		}

		private void bindButton(TextView button, String text, final DialogInterface.OnClickListener listener,
				final Dialog dialog, final int which) {
			// A button with neither text nor listener is hidden. A button with a listener but no
			// text keeps the layout's default label.
			if (text == null && listener == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setVisibility(View.VISIBLE);
			if (text != null) {
				button.setText(text);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open unless that listener dismisses it.
					// Without one, a click just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
