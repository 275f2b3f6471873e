/*
 * Runs the home screen. Each time it resumes, it fetches home data and system-init data over HTTP.
 * The responses drive a notice badge, a background image, the third menu item's label, order-count
 * badges, an update prompt and a prompt for an order already in progress. A rotating star toggles
 * a radial menu: onBtmStarClicked flips bOpen, then starts several animator sets at once. They
 * move the main panel toward the corner, grow a ring view, fan four items out to points computed
 * after the first layout, and pulse the star. bAniming, set by the star animation's listener,
 * blocks toggles while that animation runs.
 */
package com.velnemex.dandan.lfapp.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.mian.MainHomeBean;
import com.velnemex.dandan.lfapp.bean.mian.MainUserBean;
import com.velnemex.dandan.lfapp.bean.mian.SystemInit;
import com.velnemex.dandan.lfapp.bean.order.OrdersBean;
import com.velnemex.dandan.lfapp.config.VelneMexConfig;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerMain;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverHomeActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverRenZhengActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverShenheActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.user.NoticesListActivity;
import com.velnemex.dandan.lfapp.ui.user.UserCenterActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity1;
import com.velnemex.dandan.lfapp.widget.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch, keyed on view id, handles the main panel, both star views and the four menu
 * items.
 */
public class MainActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * The two star views spin forever from onCreate. The basic one is the visible star at rest.
	 * The copy starts fully transparent, and after the first close the two swap visibility.
	 */
	private View v_rotation_basic;
	private View v_rotation_copy;
	/**
	 * Its background is started as a frame animation in findView.
	 */
	private View view_frame;
	private View whole_online;
	private View view_car;
	private View view_texts;
	private View view_item1;
	private View view_item2;
	private View view_item3;
	private View view_item4;
	private View circleview;
	/**
	 * The label changes with the user type reported by the home response.
	 */
	@ViewInject(R.id.item3_tv)
	private TextView item3_tv;

	/**
	 * Holds the items in the order item4, item3, item2, item1. Index i pairs with itemPoints[i]
	 * and gives a start delay of i*50 ms, so item4 moves first.
	 */
	List<View> itemList;
	/**
	 * Target translations for itemList, filled once after layout by computeFourItemsPosition.
	 * openFourItems reads it by index, so the menu must not open before the first layout pass.
	 */
	List<PointF> itemPoints;

	/**
	 * Posts the delayed step that makes the menu items clickable once the open animation ends.
	 */
	private Handler mhandler;
	@ViewInject(R.id.notice)
	private View notice;// 公告
	@ViewInject(R.id.order_detail_num)
	private TextView orderDetailNum;

	@ViewInject(R.id.driver_num)
	private TextView driverOrderNum;

	@ViewInject(R.id.net_bg)
	private ImageView net_bg;//展开Icon背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mhandler = new Handler();
		// Fills the @ViewInject fields. It must run after setContentView and before findView and
		// the listeners below, which use notice and net_bg.
		ViewUtils.inject(this);
		findView();
		doRotation(v_rotation_basic, iRotationDuration);
		// Only the copy's animator is kept, because the star animation's listener changes its
		// duration: 1400 ms per turn while opening, 7000 ms otherwise.
		rotationCopy = doRotation(v_rotation_copy, iRotationDuration);
		// 1.判断是否有订单未处理，如果有，直接提示该订单，如果取消则不进去
		// 2.判断版本更新 3.判断是否登录，若登录则提示有多少未处理订单

		notice.setVisibility(View.GONE);
		if (SharedPreferenceUtil.getBooleanByKey(mContext, "isShowGuide", true)) {
			Intent intent = new Intent();
			intent.setClass(mContext, GuideActivity.class);
			mContext.startActivity(intent);
		}

		// Registers the app id with the API object that WXAPIFactory creates, on every onCreate.
		WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
		.registerApp(
				"WX_APP_ID_PLACEHOLDER");

		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NoticesListActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Tapping the background only closes an open menu; when the menu is closed, it does
		// nothing.
		net_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bOpen){
					onBtmStarClicked();
				}
			}
		});
	}

	// ////////////////////////////数据获取//////////////////////////////////////
	@Override
	protected void onResume() {
		// Both requests run on every resume, so badges, labels and prompts refresh after returning
		// from any screen opened here.
		super.onResume();
		// 主页
		startMainHomeHttp();
		// 初始化
		startInitSysHttp();
	}

	/** 获取头信息 */
	private void startMainHomeHttp() {
		HttpManagerMain.getInstance().mainHome(mContext,
				new GetDataListener<MainHomeBean>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int errorCode, String msg,
							Object obj) {
						super.onSuccess(errorCode, msg, obj);
						handleMainHomeRep((MainHomeBean) obj);
					};

				}, MainHomeBean.class);
	}

	private void handleMainHomeRep(MainHomeBean mBean) {
		// Any response other than a non-null bean with status 200 leaves the screen as it was.
		if (mBean != null && mBean.getStatus_code() == 200) {
			MainUserBean userBean = mBean.getUser();
			int unRead_notices = mBean.getUnread_notices();// 是否有系统通知
			mBean.getDriver_now_order();// 查看是否有正在进行的订单
			String uri = mBean.getHome_bg_image();
			ImageLoader.getInstance().displayImage(uri,net_bg,UILImageOptions.optionBrand);
			if (unRead_notices > 0) {
				notice.setVisibility(View.VISIBLE);
			} else {
				notice.setVisibility(View.GONE);
			}
			if (null != userBean) {
				int is_login = userBean.getIs_login();
				int user_type = userBean.getUser_type();
				// Stored as a string because the item3 branch of onClick compares it with "1", "2"
				// and "3". For example, user_type 2 becomes "2", and item3 then opens
				// DriverHomeActivity.
				MyApplication.user_type = "" + user_type;
				if (user_type == 1) {// 普通 用户
					item3_tv.setText("车主注册");
				} else if (user_type == 2) {// 车主
					item3_tv.setText("拉风车主");
					// Only drivers get the in-progress order badge. For the other types, the badge
					// keeps whatever visibility it already had.
					int num = mBean.getDriver_now_order();
					if (num != 0) {
						driverOrderNum.setVisibility(View.VISIBLE);
						driverOrderNum.setText("" + num);
					} else {
						driverOrderNum.setVisibility(View.GONE);
					}
				} else if (user_type == 3) {// 审核中
					item3_tv.setText("审核中");
				}
				// 获取总订单数
				if (is_login == 1) {
					// The order total is fetched only for logged-in users; otherwise
					// orderDetailNum keeps its previous state.
					startGetOrderTotal();
				}
			}

		}
	}

	/** 获取订单总数量 */
	private void startGetOrderTotal() {
		// Only the total field of the response is read, and it feeds the order count badge.
		HttpManagerOrder.getInstance().list("1", "20", "default", mContext,
				new GetDataListener<OrdersBean>() {

					@Override
					public void onStart() {
						super.onStart();
						// Shows a progress indicator for this call; onFinish dismisses it.
						showProgress(null);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int errorCode, String msg,
							Object obj) {
						super.onSuccess(errorCode, msg, obj);
						handleOrdersListRep((OrdersBean) obj);
					}

					@Override
					public void onFailure(Throwable e, String string) {
						super.onFailure(e, string);
					};

				}, OrdersBean.class);
	}

	private void handleOrdersListRep(OrdersBean mBean) {
		String total = mBean.total;
		// Only the exact string "0" hides the badge. Any other value, such as "12", is shown as
		// given.
		if (TextUtils.equals("0", total)) {
			orderDetailNum.setVisibility(View.GONE);
		} else {
			orderDetailNum.setVisibility(View.VISIBLE);
			orderDetailNum.setText(total);
		}
	}

	// //////////////////////////////////////////////////////////////////////////

	@SuppressLint("NewApi")
	private void findView() {
		v_rotation_basic = findViewById(R.id.tv_rotation_basic);
		v_rotation_basic.setOnClickListener(this);
		v_rotation_copy = findViewById(R.id.tv_rotation_copy);
		v_rotation_copy.setOnClickListener(this);
		// Starts invisible, so only the basic star shows until the first toggle.
		v_rotation_copy.setAlpha(0);
		view_frame = findViewById(R.id.view_frame);
		// The background is cast to AnimationDrawable, so any other drawable type throws here. A
		// null background just skips start.
		AnimationDrawable anim = (AnimationDrawable) view_frame.getBackground();
		if (anim != null) {
			anim.start();
		}
		whole_online = findViewById(R.id.whole_online);
		whole_online.setOnClickListener(this);
		view_car = findViewById(R.id.view_car);
		view_texts = findViewById(R.id.view_texts);
		view_item1 = findViewById(R.id.item1);
		view_item2 = findViewById(R.id.item2);
		view_item3 = findViewById(R.id.item3);
		view_item4 = findViewById(R.id.item4);

		// Items start transparent and unclickable at their layout position. Opening animates their
		// alpha to 1 and enables clicks 600 ms later.
		view_item1.setAlpha(0);
		view_item2.setAlpha(0);
		view_item3.setAlpha(0);
		view_item4.setAlpha(0);

		view_item1.setOnClickListener(this);
		view_item2.setOnClickListener(this);
		view_item3.setOnClickListener(this);
		view_item4.setOnClickListener(this);

		view_item1.setClickable(false);
		view_item2.setClickable(false);
		view_item3.setClickable(false);
		view_item4.setClickable(false);

		itemPoints = new ArrayList<PointF>();
		itemList = new ArrayList<View>();

		itemList.add(view_item4);
		itemList.add(view_item3);
		itemList.add(view_item2);
		itemList.add(view_item1);

		circleview = findViewById(R.id.circleview);
		// Measured sizes only exist after layout. So the ring is resized and the item targets
		// computed in a one-shot listener, which removes itself first so later layouts do not
		// recompute.
		circleview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						circleview.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						resizeCircleView();
						computeFourItemsPosition();
					}
				});
		// The ring starts collapsed to a point and transparent; openCustomRingView scales it up to
		// 1.
		circleview.setAlpha(0);
		circleview.setScaleX(0);
		circleview.setScaleY(0);

	}

	/**
	 * Places the items on a quarter circle whose radius is 3/4 of the screen width, measured from
	 * each item's layout position. Angles run from -90° (straight up) for index 0 to -180° (left)
	 * for index 3, in 30° steps. Example: width 1080 gives r 810. A 100×100 item has a half
	 * diagonal of about 70.7, so its radius is 739. Index 0 gets (0, -739), index 1 about (-369,
	 * -640), and index 3 about (-739, 0).
	 */
	private void computeFourItemsPosition() {
		int w = Utils.getScreenWidth(this);
		Utils.getScreenHeight(this);
		int r = w * 3 / 4;
		int angle = 90 / (itemList.size() - 1);
		itemPoints.clear();
		for (int i = 0; i < itemList.size(); i++) {
			View child = itemList.get(i);
			double deg = Math.toRadians(-i * angle - 90);

			// view 半径 （勾股定理）
			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();
			// Half the diagonal is the radius of the circle enclosing the item, so subtracting it
			// keeps the item's corners inside r.
			double half_rad = Math.sqrt(childh * childh + childw * childw) / 2;
			int smallRadius = (int) (r - half_rad);

			PointF pp_end = new PointF((float) (smallRadius * Math.cos(deg)),
					(float) (smallRadius * Math.sin(deg)));
			itemPoints.add(pp_end);
		}
	}

	/**
	 * Makes the ring a square 6/7 of the screen width and pushes it off the bottom-right by a
	 * quarter width plus 20 px. For example, width 1080 gives 925×925 with margins of -290.
	 */
	private void resizeCircleView() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circleview
				.getLayoutParams();
		lp.width = Utils.getScreenWidth(this) * 6 / 7;
		lp.height = Utils.getScreenWidth(this) * 6 / 7;
		lp.rightMargin = -Utils.getScreenWidth(this) * 1 / 4 - 20;
		lp.bottomMargin = -Utils.getScreenWidth(this) * 1 / 4 - 20;
		circleview.setLayoutParams(lp);
	}

	/**
	 * One full turn of the star every 7 seconds while idle.
	 */
	private final int iRotationDuration = 7000;
	/**
	 * bOpen is the menu state. bAniming is true from the star animation's start to its end, and
	 * toggles are ignored in that window.
	 */
	private boolean bOpen = false;
	private boolean bAniming = false;
	private ObjectAnimator rotationCopy = null;

	@SuppressLint("NewApi")
	private ObjectAnimator doRotation(View view, int duration) {
		ObjectAnimator rotationAnim1 = null;
		if (view != null) {
			rotationAnim1 = ObjectAnimator.ofFloat(view, "rotation", 0.0F,
					360.0F);
			rotationAnim1.setDuration(duration);
			rotationAnim1.setRepeatCount(ObjectAnimator.INFINITE);
			rotationAnim1.setRepeatMode(ObjectAnimator.RESTART);
			rotationAnim1.setInterpolator(new LinearInterpolator());
			rotationAnim1.setStartDelay(500);
			rotationAnim1.start();
		}

		return rotationAnim1;
	}

	@Override
	public void onClick(View v) {
		// A single intent is shared by every branch; each branch sets its target class before
		// starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.whole_online: {
			intent.setClass(mContext, H5FrameWorkActivity.class);
			mContext.startActivity(intent);
		}
			break;
		case R.id.tv_rotation_basic:
		case R.id.tv_rotation_copy:
			onBtmStarClicked();
			break;

		case R.id.item1:
			// Closes the menu before showing the call dialog, which comes from the inherited
			// showKefuDialog.
			onBtmStarClicked();// 关闭
			// 拨打电话
			showCallKefuDialog();
			break;
		// Item2, item3 and item4 each open their screen only when isCanPassLoginCheck passes, and
		// they close the menu either way.
		case R.id.item2:
			// 用户订单
			// ------------------检查是否登录------------------
			if (MyApplication.isCanPassLoginCheck(this)) {
				intent.setClass(mContext, UserOrdersActivity1.class);
				mContext.startActivity(intent);
			}
			onBtmStarClicked();// 关闭
			break;
		case R.id.item3:
			// ------------------检查是否登录------------------
			if (MyApplication.isCanPassLoginCheck(this)) {
				// 车主注册
				String uType = MyApplication.user_type;
				// A null or unrecognized type opens nothing. The type is only set once a home
				// response with a user has arrived.
				if (uType != null) {
					if (uType.equals("1")) {// 普通用户
						intent.setClass(mContext, DriverRenZhengActivity.class);
						mContext.startActivity(intent);
					} else if (uType.equals("2")) {// 车主
						// 我的爱车
						intent.setClass(mContext, DriverHomeActivity.class);
						mContext.startActivity(intent);
					} else if (uType.equals("3")) {// 审核中
						intent.setClass(mContext, DriverShenheActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
			onBtmStarClicked();// 关闭
			break;
		case R.id.item4:
			// ------------------检查是否登录------------------
			if (MyApplication.isCanPassLoginCheck(this)) {
				intent.setClass(mContext, UserCenterActivity.class);
				mContext.startActivity(intent);
			}
			onBtmStarClicked();// 关闭
			break;

		}
	}

	/**
	 * Lets the in-progress order prompt appear once per instance, even though system init reruns
	 * on every resume; onDestroy sets it back to true.
	 */
	private boolean isShowOrderDialog = true;// 标识弹出dialog

	/** 开启客服电话框 */
	private void showCallKefuDialog() {
		showKefuDialog();
	}

	/**
	 * Toggles the menu, or returns at once while the star animation runs. When opening, items
	 * become clickable only after 600 ms, matching the item and star animations, so taps during
	 * the fan-out do nothing. Closing disables them immediately.
	 */
	private void onBtmStarClicked() {
		if (bAniming) {
			return;
		}
		bOpen = !bOpen;

		if (bOpen) {
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_item1.setClickable(true);
					view_item2.setClickable(true);
					view_item3.setClickable(true);
					view_item4.setClickable(true);
				}
			}, 600);

		} else {
			view_item1.setClickable(false);
			view_item2.setClickable(false);
			view_item3.setClickable(false);
			view_item4.setClickable(false);
		}

		moveToLeftCornor(bOpen);

		openFourItems(bOpen);
		openRotatingStar(bOpen);
	}

	/**
	 * Opening grows the basic star to 2× while fading it in from 0, and blows the copy up to 10×
	 * while fading it out. Closing returns both to scale 1, fading basic out and copy in. So after
	 * a close the copy is the visible star, and both views stay clickable toggles.
	 */
	@SuppressLint("NewApi")
	private void openRotatingStar(boolean opened) {

		ObjectAnimator anim1, anim2, anim3, anim4, anim5, anim6;
		if (opened) {
			v_rotation_basic.setAlpha(0.0F);
			anim1 = ObjectAnimator.ofFloat(v_rotation_basic, "scaleX", 2.0F);
			anim2 = ObjectAnimator.ofFloat(v_rotation_basic, "scaleY", 2.0F);
			anim3 = ObjectAnimator.ofFloat(v_rotation_basic, "alpha", 1.0F);

			v_rotation_copy.setAlpha(1.0F);
			anim4 = ObjectAnimator.ofFloat(v_rotation_copy, "scaleX", 10.0F);
			anim5 = ObjectAnimator.ofFloat(v_rotation_copy, "scaleY", 10.0F);
			anim6 = ObjectAnimator.ofFloat(v_rotation_copy, "alpha", 0.0F);
		} else {
			v_rotation_basic.setAlpha(1.0F);
			anim1 = ObjectAnimator.ofFloat(v_rotation_basic, "scaleX", 1.0F);
			anim2 = ObjectAnimator.ofFloat(v_rotation_basic, "scaleY", 1.0F);
			anim3 = ObjectAnimator.ofFloat(v_rotation_basic, "alpha", 0.0F);

			v_rotation_copy.setAlpha(0.0F);
			anim4 = ObjectAnimator.ofFloat(v_rotation_copy, "scaleX", 1.0F);
			anim5 = ObjectAnimator.ofFloat(v_rotation_copy, "scaleY", 1.0F);
			anim6 = ObjectAnimator.ofFloat(v_rotation_copy, "alpha", 1.0F);
		}

		anim1.setDuration(600);
		anim2.setDuration(600);
		anim3.setDuration(600);
		anim4.setDuration(600);
		anim5.setDuration(600);
		anim6.setDuration(600);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
		set.setInterpolator(new AccelerateDecelerateInterpolator());

		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Runs after bOpen has already been flipped, so an opening speeds the copy's spin
				// to 1400 ms per turn during the burst.
				if (bOpen) {
					rotationCopy.setDuration(1400);
				} else {
					rotationCopy.setDuration(iRotationDuration);
				}
				bAniming = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Every run ends with the idle 7000 ms duration restored and toggles unblocked.
				rotationCopy.setDuration(iRotationDuration);
				bAniming = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		set.start();

	}

	@SuppressLint("NewApi")
	private void openFourItems(boolean opened) {

		openCustomRingView(opened);

		if (opened) {
			for (int i = 0; i < itemList.size(); i++) {
				View child = itemList.get(i);
				PointF pp_end = itemPoints.get(i);
				doItemTranslationAnim(opened, child, pp_end.x, pp_end.y, 1.0F, i
						* 50 + 0);
			}
		} else {
			// The fixed count of 4 matches the four items findView adds to itemList.
			for (int i = 0; i < 4; i++) {
				View child = itemList.get(i);
				doItemTranslationAnim(opened, child, 0, 0, 0, i * 50 + 0);
			}
		}

	}

	@SuppressLint("NewApi")
	private void openCustomRingView(boolean opened) {
		ObjectAnimator anim1, anim2, anim3;
		if (opened) {
			anim1 = ObjectAnimator.ofFloat(circleview, "scaleX", 1.0F);
			anim2 = ObjectAnimator.ofFloat(circleview, "scaleY", 1.0F);
			anim3 = ObjectAnimator.ofFloat(circleview, "alpha", 1.0F);
		} else {
			anim1 = ObjectAnimator.ofFloat(circleview, "scaleX", 0.0F);
			anim2 = ObjectAnimator.ofFloat(circleview, "scaleY", 0.0F);
			anim3 = ObjectAnimator.ofFloat(circleview, "alpha", 0.0F);
		}

		anim1.setDuration(500);
		anim2.setDuration(500);
		anim3.setDuration(300);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2, anim3);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.start();
	}

	@SuppressLint("NewApi")
	private void doItemTranslationAnim(boolean opened, View view,
			float descX, float descY, float descAlpha, int delay) {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationX",
				new float[] { descX });
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { descY });
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { descAlpha });

		anim1.setDuration(600);
		anim2.setDuration(600);
		anim3.setDuration(300);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2, anim3);
		set.setInterpolator(new OvershootInterpolator(1.5f));

		set.setStartDelay(delay);

		set.start();
	}

	@SuppressLint("NewApi")
	private void moveTextView(boolean opened) {
		int w = whole_online.getWidth();
		int h = whole_online.getHeight();
		if (opened) {
			view_texts.setTranslationX(w / 5);
			view_texts.setTranslationY(h / 5);
		} else {
			view_texts.setTranslationX(0);
			view_texts.setTranslationY(0);
		}

		ObjectAnimator anim = ObjectAnimator.ofFloat(view_texts, "alpha",
				new float[] { 0, 1 });
		anim.setDuration(500);
		anim.start();
	}

	@SuppressLint("NewApi")
	private void moveToLeftCornor(final boolean opened) {
		if (null == whole_online) {
			return;
		}
		int currentX = whole_online.getLeft();
		int curretnY = whole_online.getTop();
		int w = whole_online.getWidth();

		int descX = -w / 4 - currentX;
		int descY = -w / 4 - curretnY;

		ObjectAnimator anim1, anim2;
		if (opened) {
			anim1 = ObjectAnimator.ofFloat(whole_online, "translationX",
					new float[] { 0.0F, descX });
			anim2 = ObjectAnimator.ofFloat(whole_online, "translationY",
					new float[] { 0.0F, descY });
		} else {
			anim1 = ObjectAnimator.ofFloat(whole_online, "translationX",
					new float[] { descX, 0.0F });
			anim2 = ObjectAnimator.ofFloat(whole_online, "translationY",
					new float[] { descY, 0.0F });

		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2);

		set.setDuration(600);
		set.setInterpolator(new OvershootInterpolator(1.5f));

		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (opened) {
					view_car.setVisibility(View.GONE);
				} else {
					view_car.setVisibility(View.VISIBLE);
				}
				moveTextView(opened);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

		});
		set.start();
	}

	// ////////////////////////系统初始化//////////////////////

	private boolean isQuit;

	/**
	 * Runs on every resume. The response sets the service phone and may show the update prompt and
	 * the in-progress order prompt.
	 */
	private void startInitSysHttp() {
		HttpManagerMain.getInstance().sysInit(mContext,
				new GetDataListener<SystemInit>() {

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
					public void onSuccess(int errorCode, String msg,
							Object obj) {
						super.onSuccess(errorCode, msg, obj);
						handleSysIniteRep((SystemInit) obj);
					};

				}, SystemInit.class);
	}

	private void handleSysIniteRep(SystemInit systemInit) {
		if (systemInit != null && systemInit.getStatus_code() == 200) {
			String phone = systemInit.getService_phone();
			// Zero means the user has no order in progress; any other value triggers the prompt.
			int lastOrderId = systemInit.getLast_order_id();// 用户有进行中的订单

			// The phone is stored before the update dialog is built, because its message appends
			// the phone.
			VelneMexConfig.setServerPhone(phone);
			int updaet_type = systemInit.getUpdaet_type();
			String update_url = systemInit.getUpdate_url();

			// 2..判断版本更新
			initUpdateDialog(updaet_type, update_url);
			// 3.提示有订单
			handleLastOrderDialog(lastOrderId);

		}
	}

	private void handleLastOrderDialog(int lastOrderId) {
		if(lastOrderId!= 0 && isShowOrderDialog){
			showUserDoingOrder(lastOrderId);
			isShowOrderDialog = false;
		}
	}

	private void showUserDoingOrder(final int lastOrderId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您有进行中的订单是否进入");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The id travels as a string under "id", inside a Bundle stored as the
						// extra "bundle". The detail screen has to read it through that nesting.
						bundle.putString("id", "" + lastOrderId);
						intent.putExtra("bundle", bundle);
						intent.setClass(mContext, RentOrderDetailActivity.class);
						mContext.startActivity(intent);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.createConfirm().show();
	}

	/**
	 * 初始化更新
	 * 
	 * @param update_type
	 * @param update_url
	 */
	private void initUpdateDialog(int update_type, String update_url) {
		// Type 1 offers an optional update and type 2 a forced one; any other value shows nothing.
		if (update_type == 1) {
			showUpdateDialog(update_url, false);
		} else if (update_type == 2) {
			showUpdateDialog(update_url, true);
		}
	}

	/** 显示更新 */
	private void showUpdateDialog(final String update_url,
			final boolean isQiangZhi) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("发现新版本，建议更新获取更赞的服务哦"
				+ VelneMexConfig.getServerPhone());
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Hands the update URL to whatever activity handles ACTION_VIEW for it.
						Uri uri = Uri.parse(update_url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						MainActivity.this.startActivity(intent);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// For a forced update, declining finishes this screen and clears the user
						// data.
						if (isQiangZhi) {// 强制更新退出应用
							finish();
							MyApplication.clearUserData();
						}
					}
				});
		builder.createConfirm().show();
	}

	/**双击退出应用*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press sets isQuit for 2 seconds and shows a toast. A second press inside
		// that window finishes the activity and ends the process with System.exit. The method
		// returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				// A fresh Handler on the UI thread resets the flag after 2000 ms, so two presses
				// further apart than that only show the toast again.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						isQuit = false;
					}
				}, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isShowOrderDialog = true;
	}

}
