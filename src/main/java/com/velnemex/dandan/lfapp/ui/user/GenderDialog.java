/*
 * Shows a bottom-anchored, full-width dialog with three gender choices and a cancel option. Layout
 * and window settings are applied in init, which runs from onCreate, so nothing is built until the
 * dialog is first shown. Each choice reports a numeric string through the ClickListenerInterface
 * set with setClicklistener and then dismisses; cancel only dismisses.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;

import java.util.List;

public class GenderDialog extends Dialog {
	private Context context;
	private ClickListenerInterface clickListenerInterface;
	private final int noneknown = 0;
	private final int man = 1;
	private final int woman = 2;
	private final int secrit = 3;
	
	/**
	 * 性别选择对话框
	 * 
	 * @param context
	 * @param cacelButtonText
	 * @param items
	 */
	public GenderDialog(Context context, String cacelButtonText,
			List<String> items) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		// requestWindowFeature has to run before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);// 点击空白是否消失
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(context).inflate(
				R.layout.gender_dialog, null);
		setContentView(view, params);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.genderDialog); // 添加动画
		// A fully transparent window background removes the default dialog frame, so only the
		// layout's own drawables show.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));

		// 初始化界面控件
		TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		TextView tv_woman = (TextView) view.findViewById(R.id.tv_woman);
		TextView tv_secrit = (TextView) view.findViewById(R.id.tv_secrit);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		
		tv_man.setOnClickListener(clickListener);
		tv_woman.setOnClickListener(clickListener);
		tv_secrit.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 宽度设置为全屏
		lp.width = (int) (metrics.widthPixels * 1.0);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Can be set before or after showing; a choice made while no listener is set still dismisses
	 * but reports nothing.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_cancel:
				dismiss();
				break;
			case R.id.tv_man:
				if (clickListenerInterface != null) {
					// Codes sent are 1 for man, 2 for woman and 3 for secrit, the same values as
					// the matching constants.
					clickListenerInterface.OnSelect(1 + "");
				}
				dismiss();
				break;
			case R.id.tv_woman:
				if (clickListenerInterface != null) {
					clickListenerInterface.OnSelect(2 + "");
				}
				dismiss();
				break;
			case R.id.tv_secrit:
				if (clickListenerInterface != null) {
					clickListenerInterface.OnSelect(3 + "");
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the chosen code as a String, not as an int.
	 */
	public interface ClickListenerInterface {
		public void OnSelect(String index);
	}

}
