/*
 * Runs the user's personal center, loading the profile from HttpManagerUser on every resume and on
 * each pull-to-refresh, then filling the avatar, nickname and note. A custom background image
 * picked through CameraBaseActivity is shown, and its file path is saved in shared preferences
 * under "backgroundCovering" so the next onCreate can restore it. Clicks on the listed ids open
 * other screens, the driver screen chosen by MyApplication.user_type, or the background popup. The
 * fetched mLoginUser is kept for opening PersonCenterActivity, which refuses to open until a fetch
 * has succeeded.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.mian.LoginUserBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.GuideActivity;
import com.velnemex.dandan.lfapp.ui.baseactivity.CameraBaseActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverHomeActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverRenZhengActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverShenheActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 个人中心页
 */
public class UserCenterActivity extends CameraBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	@ViewInject(R.id.iv_background_iv)
	private ImageView background;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_signature)
	private TextView tv_signature;

	@ViewInject(R.id.user_head_pic)
	private ImageView user_head_pic;

	@ViewInject(R.id.list_layout)
	private BGARefreshLayout mRefreshLayout;

	@ViewInject(R.id.btn_right_icon)
	private View btn_right_icon;

	@ViewInject(R.id.driver_center)
	private View driver_center;

	@ViewInject(R.id.wish)
	private View wish;

	@ViewInject(R.id.feedback)
	private View feedback;

	@ViewInject(R.id.contact_us)
	private TextView contact_us;

	@ViewInject(R.id.renzheng_driver)
	private TextView renzheng_driver;

	@ViewInject(R.id.shoucang)
	private View shoucang;

	/**
	 * Null until the first successful profile fetch, and replaced on each later one; the avatar
	 * click checks it before opening the profile screen.
	 */
	private LoginUserBean mLoginUser;
	/**
	 * Path of the saved background image, taken from preferences in onCreate and updated by
	 * photoProcessingSuccess; it is passed along to PersonCenterActivity.
	 */
	private String backgroundCovering;

	/**
	 * A pull gesture simply refetches the profile; the listener's onFinish ends the refresh
	 * animation.
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		updateLoginState();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false tells the layout there is nothing more to load, since this screen has no
		// paged content.
		return false;
	}

	@Override
	protected String cropImageName() {
		return "background.jpg";
	}

	/**
	 * Receives the processed picture from the base class after chooseBigPic; the path is stored in
	 * both the field and preferences so the choice survives a restart.
	 */
	@Override
	protected void photoProcessingSuccess(Bitmap bitmap, String pressedImageSd) {
		background.setImageBitmap(bitmap);
		backgroundCovering = pressedImageSd;
		SharedPreferenceUtil.putStringValueByKey(mContext, "backgroundCovering", backgroundCovering);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		ViewUtils.inject(this);
		initBackTitle("个人");
		initPullToRefresh();

		// Falls back to "" when nothing was saved; BitmapFactory.decodeFile returns null for a
		// path it cannot decode, so the background is then cleared, not failing.
		String backgroundCoveringSave = SharedPreferenceUtil.getStringFromSharedPreference(mContext,
				"backgroundCovering", "");
		backgroundCovering = backgroundCoveringSave;
		Bitmap bm = BitmapFactory.decodeFile(backgroundCoveringSave);
		background.setImageBitmap(bm);

		// 加载设置按钮
		btn_right_icon.setVisibility(View.VISIBLE);
		btn_right_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, SettingActivity.class);
				mContext.startActivity(intent);
			}
		});
	};

	@Override
	protected void onResume() {
		super.onResume();

		updateLoginState();
		// Comparing with the literal first keeps a null user_type safe; only type "2" shows the
		// renzheng_driver view.
		if ("2".equals(MyApplication.user_type)) {
			renzheng_driver.setVisibility(View.VISIBLE);
		} else {
			renzheng_driver.setVisibility(View.GONE);
		}
	}

	private void updateLoginState() {
		HttpManagerUser.getInstance().getProfileUserInfo(this, new GetDataListener<LoginUserBean>() {
			@Override
			public void onFinish() {
				super.onFinish();
				// The refresh spinner is stopped here, in the callback common to every outcome,
				// not in onSuccess.
				mRefreshLayout.endRefreshing();
			}

			@Override
			public void onSuccess(int status_code, String message, Object bean) {
				super.onSuccess(status_code, message, bean);
				mLoginUser = (LoginUserBean) bean;
				if (mLoginUser != null) {
					// Nickname and note are set only inside the avatar check, so a profile with an
					// empty avatar leaves the previous texts in place.
					if (!TextUtils.isEmpty(mLoginUser.getAvatar())) {
						ImageLoader.getInstance().displayImage(mLoginUser.getAvatar(), user_head_pic,
								UILImageOptions.optionRound);

						tv_nickname.setText(mLoginUser.getNickname());
						tv_signature.setText(mLoginUser.getNote());
					}
				}
			}

			@Override
			public void onFailure(Throwable e, String s) {
				super.onFailure(e, s);
			}
		}, LoginUserBean.class);
	}

	private void initPullToRefresh() {
		// The delegate must be set before beginRefreshing below, so that starting the refresh
		// reaches onBGARefreshLayoutBeginRefreshing and loads the profile.
		mRefreshLayout.setDelegate(this);
		// 为BGARefreshLayout 设置代理
		BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, false);
		mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);
		// 设置自定义头部控件，此方法可以使头部控件跟随手指滚动
		mRefreshLayout.setCustomHeaderView(headerView, true);
		mRefreshLayout.beginRefreshing();
	}

	/**
	 * btn_next_stp opens the order summary (UserOrdersActivity).
	 */
	@OnClick({ R.id.shoucang, R.id.iv_background_iv, R.id.btn_next_stp, R.id.user_head_pic, R.id.dingdan, R.id.wallet,
			R.id.driver_center, R.id.wish, R.id.feedback, R.id.guide, R.id.about_lf, R.id.contact_us })
	public void onClick(View v) {
		// A single Intent is shared by every branch that starts an activity by class; the other
		// branches ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.shoucang:
			CollectionListActivity.startAcitivity(this);
			break;
		case R.id.iv_background_iv:
			showCoveringPopupwindow();
			break;
		case R.id.user_head_pic:
			// A tap before any profile has loaded shows a toast and does not open the screen.
			if (mLoginUser != null) {
				PersonCenterActivity.startAcitivity(this, mLoginUser, backgroundCovering);
			} else {
				JDToast.showText(this, "登录信息为空");
			}
			break;
		case R.id.btn_next_stp:
			intent.setClass(mContext, UserOrdersActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.dingdan:
			intent.setClass(mContext, UserOrdersActivity1.class);
			mContext.startActivity(intent);
			break;
		case R.id.wallet:
			intent.setClass(mContext, WalletActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.driver_center:
			// Type "1" opens DriverRenZhengActivity, "2" opens DriverHomeActivity and "3" opens
			// DriverShenheActivity; null or any other value does nothing.
			String user_type = MyApplication.user_type;
			if (user_type != null) {
				if (user_type.equals("1")) {
					intent.setClass(mContext, DriverRenZhengActivity.class);
					mContext.startActivity(intent);
				} else if (user_type.equals("2")) {
					intent.setClass(mContext, DriverHomeActivity.class);
					mContext.startActivity(intent);
				} else if (user_type.equals("3")) {
					intent.setClass(mContext, DriverShenheActivity.class);
					mContext.startActivity(intent);
				}
			}
			break;
		case R.id.wish:
			HeartwiseActivity.startAcitivity(this);
			break;
		case R.id.feedback:
			FeedbackActivity.startAcitivity(this);
			break;
		case R.id.guide:
			intent.setClass(mContext, GuideActivity.class);
			mContext.startActivity(intent);
			break;

		case R.id.about_lf:
			MyApplication.getInstance().redirectWeb("http://api.app.example/pages/about_us.page");
			break;
		case R.id.contact_us:
			showServerPhoneDialog();
			break;
		}
	}

	/**
	 * Shows a bottom popup with two actions: change the background or cancel. Changing starts
	 * chooseBigPic and dismisses the popup, and the picked image later comes back through
	 * photoProcessingSuccess.
	 */
	private void showCoveringPopupwindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(R.layout.background_popupwindow, null);
		final PopupWindow mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		// 设置允许在外点击消失
		mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		// Anchored to the bottom of the window, 50 pixels above the edge.
		mPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 50);

		TextView tv_change_covering = (TextView) contentView.findViewById(R.id.tv_change_covering);
		TextView tv_cancel_covering = (TextView) contentView.findViewById(R.id.tv_cancel_covering);

		tv_change_covering.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseBigPic();
				mPop.dismiss();
			}
		});
		tv_cancel_covering.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPop.dismiss();
			}
		});
	}

	private void showServerPhoneDialog() {
		this.showKefuDialog();
	}
}
