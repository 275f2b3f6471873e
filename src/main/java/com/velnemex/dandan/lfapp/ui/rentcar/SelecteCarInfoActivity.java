/*
 * Shows one car model's details and lets the user either book a timed rental or apply for
 * self-drive, switching between the two forms with the tv_take and tv_drive tabs. onCreate
 * restores saved form values from shared preferences, requests the user's order info, and starts a
 * pull-to-refresh that loads the model by modelId. In the timed mode a calendar popup hands the
 * date to TimePickerActivity, onActivityResult stores the returned range, and tv_commit_order
 * checks availability before opening RentOrderInputActivity. In the self-drive mode, date popups,
 * the photo callback and the text fields fill activity fields that tv_commit_apply saves to
 * preferences and uploads.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.ListUtils;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.ShSwitchView;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.bean.rentcar.GetCarOrderInfo;
import com.velnemex.dandan.lfapp.bean.rentcar.SelectCarBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.DatePickerPopWindow;
import com.velnemex.dandan.lfapp.ui.baseactivity.CameraBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelecteCarInfoActivity extends CameraBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * Intent extra key that carries the model id. onCreate reads it, and the detail, availability,
	 * favorite and apply requests all send it.
	 */
	public static final String MODLE_ID_KEY = "MODLE_ID_KEY";
	/**
	 * Request code for TimePickerActivity. onActivityResult checks it before reading any extras.
	 */
	public static final int REQUEST_SUCCESS = 22;
	/**
	 * Pulling this layout down calls onBGARefreshLayoutBeginRefreshing, which reloads the model
	 * details.
	 */
	@ViewInject(R.id.list_layout)
	private BGARefreshLayout mRefreshLayout;

	@ViewInject(R.id.car_pic_bg)
	private ImageView car_pic_bg;

	@ViewInject(R.id.car_name)
	private TextView car_name;

	@ViewInject(R.id.car_name_sub)
	private TextView car_name_sub;

	@ViewInject(R.id.shoucang)
	private ImageView shoucang;

	/**
	 * This label and the three below it are filled from the model response, from getSpeed,
	 * getPowerful, getFaster and getDoor_sit.
	 */
	@ViewInject(R.id.one_to_onehun)
	private TextView one_to_onehun;

	@ViewInject(R.id.mali)
	private TextView mali;
	@ViewInject(R.id.top_speed)
	private TextView top_speed;
	@ViewInject(R.id.men_msg)
	private TextView men_msg;

	@ViewInject(R.id.qibu_price)
	private TextView qibu_price;

	/**
	 * Shown until TimePickerActivity returns a time range; onActivityResult then hides it and
	 * shows ll_show_time.
	 */
	@ViewInject(R.id.ll_choose_time)
	private LinearLayout ll_choose_time;

	@ViewInject(R.id.ll_show_time)
	private LinearLayout ll_show_time;

	/**
	 * These containers, with ll_commit, ll_self_drive and ll_chose_car_count, belong to one mode
	 * or the other, and the tv_take and tv_drive cases flip their visibility together.
	 */
	@ViewInject(R.id.ll_price)
	private LinearLayout ll_price;

	@ViewInject(R.id.ll_commit)
	private LinearLayout ll_commit;

	@ViewInject(R.id.car_count)
	private TextView car_count;

	@ViewInject(R.id.ll_self_drive)
	private LinearLayout ll_self_drive;

	@ViewInject(R.id.ll_chose_car_count)
	private LinearLayout ll_chose_car_count;

	@ViewInject(R.id.tv_ahead_time)
	private TextView tv_ahead_time;

	@ViewInject(R.id.tv_behind_time)
	private TextView tv_behind_time;

	@ViewInject(R.id.commit)
	private Button commit;

	private TextView choose_long_hour;

	@ViewInject(R.id.choose_time)
	private TextView choose_time;

	/**
	 * Filled first from preferences in initView and then by the order-info response, so a status
	 * 200 response overwrites the saved value.
	 */
	@ViewInject(R.id.tv_take_car)
	private CPEdit tv_take_car;

	@ViewInject(R.id.tv_also_car)
	private CPEdit tv_also_car;

	@ViewInject(R.id.tv_also_car_time)
	private TextView tv_also_car_time;

	@ViewInject(R.id.tv_upload_jiashiben)
	private TextView jiashiben;

	@ViewInject(R.id.beizhu)
	private CPEdit beizhu;

	@ViewInject(R.id.btn_next_stp)
	private TextView btn_next_stp;

	@ViewInject(R.id.phone)
	private CPEdit phone;

	@ViewInject(R.id.name)
	private CPEdit name;

	@ViewInject(R.id.rl_delete)
	private RelativeLayout rl_delete;

	@ViewInject(R.id.rl_add)
	private RelativeLayout rl_add;

	@ViewInject(R.id.tv_Pick_up_time)
	private TextView tv_Pick_up_time;

	@ViewInject(R.id.tv_self_drive)
	private TextView tv_self_drive;

	@ViewInject(R.id.tv_baozhengjin)
	private TextView tv_baozhengjin;

	/**
	 * The name and phone used for the self-drive apply; they are saved under "nameS" and "phoneS"
	 * and restored in initView.
	 */
	@ViewInject(R.id.name_view)
	private CPEdit name_view;

	@ViewInject(R.id.phone_view)
	private CPEdit phone_view;

	@ViewInject(R.id.tv_insurance)
	private TextView tv_insurance;

	@ViewInject(R.id.tv_take)
	private TextView tv_take;

	@ViewInject(R.id.tv_drive)
	private TextView tv_drive;

	/**
	 * The most recent date popup. Each call to showDateAlsoPopupWindow replaces it, and its button
	 * handlers act only while it is showing.
	 */
	private DatePickerPopWindow popWindow;

	private View time_timelong;
	private View qibu_view;

	private String modelId;

	/**
	 * Counter behind the car-count buttons. num mirrors it after every tap and is the value that
	 * is sent and forwarded.
	 */
	private int count = 1;

	private ShSwitchView checkSwitchButton;

	/**
	 * Chooses which field a confirmed popup date goes to: true for dataPickBirthday (pick-up),
	 * false for dataAlsoBirthday (return).
	 */
	private boolean showDatePickPopupWindow;

	/**
	 * Rental durations from the model response. It stays null until that response succeeds.
	 */
	private List<String> rentTimeList;

	private int num = 1;

	/**
	 * A single time dialog shared by the pick-up and return pickers; any previous one is dismissed
	 * before a new one is created.
	 */
	private TimePickerDialog time;

	/**
	 * Date and time parts shared by both date and time dialogs. Because the last picker used
	 * overwrites them, the pick-up and return labels are each built from whatever was chosen most
	 * recently.
	 */
	private int yearCanlender;

	private int monthCanlender;

	private int day;

	private int houryCanlender;

	private int miniteCanlender;

	/**
	 * Pick-up time. It is restored from preferences, replaced by "aheadCommit" from
	 * TimePickerActivity, sent to the availability check, and saved again on apply.
	 */
	private String choosedRentTime;

	/**
	 * Return time text, written by initRentAlsoTimeText and saved on apply.
	 */
	private String choosedAlsoRentTime;

	/**
	 * Pick-up and return dates taken from DatePickerPopWindow on confirm. They are null until
	 * confirmed and are sent with the self-drive apply.
	 */
	private String dataPickBirthday;

	private String dataAlsoBirthday;
	
	/**
	 * Text shown in the deposit help popup; it stays null until the model response arrives.
	 */
	private String vouch_price_string;

	/**
	 * Path of the photo shown in jiashiben, persisted under "newIconPath". It is "" after restore
	 * when no photo was ever chosen.
	 */
	private String newIconPath = null;

	private String resImageName = "cacheResImg.jpg";

	/**
	 * Read once when the activity is constructed; imageSdCard appends IMAGE_DIR to it.
	 */
	private String SD_DIR = Environment.getExternalStorageDirectory().getPath();

	private String IMAGE_DIR = "/jdBaitiao/image/";
	private int checkedItem = -1;

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false means a pull-up never starts a load-more.
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Runs both for a user pull-down and for the beginRefreshing call at the end of
		// initPullToRefresh.
		startGetModleListHttp();
	}

	@Override
	protected String cropImageName() {
		// File name handed to CameraBaseActivity through this override.
		return "jiashiben.jpg";
	}

	@Override
	protected void photoProcessingSuccess(Bitmap bitmap, String pressedImageSd) {
		// Camera result callback. The path is shown and also persisted, so initView can restore it
		// the next time the screen opens.
		newIconPath = pressedImageSd;
		jiashiben.setText(newIconPath);
		SharedPreferenceUtil.putStringValueByKey(mContext, "newIconPath", newIconPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_select_car_info);
		// Injection must come before any use of the annotated fields; until it runs they are all
		// null.
		ViewUtils.inject(this);
		initBackTitle("车辆详情");
		// The order-info request does not take modelId, so it can start before modelId is read.
		startGetCarInfoHttp();

		// Must be set before initPullToRefresh, because beginRefreshing there sends modelId with
		// the detail request.
		modelId = getIntent().getStringExtra(MODLE_ID_KEY);

		// The screen opens in timed-rental mode, matching the tv_take case of onClick.
		tv_take.setSelected(true);

		rl_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamps at 1. From count 1, --count gives 0, so num and count are both reset to 1
				// and the label shows 1.
				num = --count;
				if (num < 1) {
					num = 1;
					count = 1;
				}
				car_count.setText(num + "");
			}
		});
		rl_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper bound on the count here.
				num = ++count;
				car_count.setText(num + "");
			}
		});
		initPullToRefresh();
		// Runs synchronously, so the values it restores are shown before the order-info response
		// can replace some of them.
		initView();
		ImageView iv_about_baozhengjin=(ImageView) findViewById(R.id.iv_about_baozhengjin);
		iv_about_baozhengjin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap. The focusable flag plus a background drawable
				// let a touch outside the popup dismiss it.
				View popupView =View.inflate(SelecteCarInfoActivity.this, R.layout.about_baozhengjin_popupwindow,null);
				final PopupWindow	popupWindow=new PopupWindow(popupView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				//设置窗体显示的位置
				popupView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
				int popupWidth = popupView.getMeasuredWidth(); 
				int popupHeight = popupView.getMeasuredHeight();
				int[] location = new int[2]; 
				v.getLocationOnScreen(location); 
				// Centers the popup on the icon horizontally. For an icon at x 100 that is 40 wide
				// and a popup 200 wide, x = 100 + 20 - 100 = 20; y is the icon's top plus a
				// quarter of the popup's height.
				popupWindow.showAtLocation(v,Gravity.NO_GRAVITY , (location[0] + v.getWidth() / 2) - popupWidth / 2,location[1] + popupHeight / 4); 
				
				ImageView iv_about_baozhengjin_cancle = (ImageView) popupView.findViewById(R.id.iv_about_baozhengjin_cancle);
				iv_about_baozhengjin_cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				TextView tv_introduce_baozhengjin = (TextView) popupView.findViewById(R.id.tv_introduce_baozhengjin);
				tv_introduce_baozhengjin.setText(vouch_price_string);
				
			}
		});
	}

	private void startGetCarInfoHttp() {
		// Each request here follows the same listener pattern: onStart shows progress and onFinish
		// hides it.
		HttpManagerRental.getInstance().getInfo(mContext, new GetDataListener<GetCarOrderInfo>() {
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
			public void onSuccess(int flag, String msg, Object object) {
				super.onSuccess(flag, msg, object);
				GetCarOrderInfo element = (GetCarOrderInfo) object;
				handleCarOrderInfoRep(element);
			}
		}, GetCarOrderInfo.class);
	}

	/**
	 * Only status 200 fills the views; any other status shows the server message, and a null bean
	 * is ignored.
	 */
	private void handleCarOrderInfoRep(GetCarOrderInfo element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				String name = element.getName();
				String phone = element.getPhone();
				String start_address = element.getStart_address();
				element.getPaymethod();
				
				name_view.setText(name);
				phone_view.setText(phone);
				tv_take_car.setText(start_address);
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	/**
	 * Restores what tv_commit_apply and photoProcessingSuccess saved. The keys must match those
	 * writers; missing keys yield "".
	 */
	private void initView() {
		String phone = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "phoneS", "");
		String name = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "nameS", "");
		choosedRentTime = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "choosedRentTime", "");
		choosedAlsoRentTime = SharedPreferenceUtil.getStringFromSharedPreference(mContext,
				"choosedAlsoRentTime", "");
		String takecarS = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "takecarS", "");
		String AlsocarS = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "AlsocarS", "");
		String beizhuS = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "beizhuS", "");
		newIconPath = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "newIconPath", "");
		phone_view.setText(phone);
		name_view.setText(name);
		tv_Pick_up_time.setText(choosedRentTime);
		tv_also_car_time.setText(choosedAlsoRentTime);
		tv_take_car.setText(takecarS);
		tv_also_car.setText(AlsocarS);
		beizhu.setText(beizhuS);
		jiashiben.setText(newIconPath);

	}

	private void initPullToRefresh() {
		mRefreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder stickinessRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, false);
		mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);

		View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_blank_header, null);

		// The blank header sits above the content inside the refresh layout; the following
		// beginRefreshing triggers the first model load.
		mRefreshLayout.setCustomHeaderView(headerView, true);
		mRefreshLayout.beginRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void startGetModleListHttp() {
		HttpManagerRental.getInstance().selectCar(modelId, mContext, new GetDataListener<SelectCarBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				// Ending the refresh in onFinish stops the spinner whether the request succeeds or
				// fails.
				mRefreshLayout.endRefreshing();

			}

			@Override
			public void onSuccess(int flag, String msg, Object object) {
				super.onSuccess(flag, msg, object);
				SelectCarBean element = (SelectCarBean) object;
				handleModleListRep(element);
			}

			@Override
			public void onFailure(Throwable error, String message) {
				super.onFailure(error, message);
			}
		}, SelectCarBean.class);
	}

	/**
	 * Fills the detail card. An is_like of 0 shows the empty star and any other value shows the
	 * filled one.
	 */
	private void handleModleListRep(SelectCarBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				ImageLoader.getInstance().displayImage(element.getImage(), car_pic_bg,
						UILImageOptions.optionBrand_neicun);
				car_name.setText(element.getName());
				car_name_sub.setText(element.getName_cn());
				int is_like = element.getIs_like();
				if (is_like == 0) {
					shoucang.setImageResource(R.drawable.icon_star_edge);
				} else {
					shoucang.setImageResource(R.drawable.icon_star_likeed);
				}
				one_to_onehun.setText(element.getSpeed());
				mali.setText(element.getPowerful());
				top_speed.setText(element.getFaster());
				men_msg.setText(element.getDoor_sit());
				qibu_price.setText(element.getRent_price());

				// Kept for showChooseLongDialig, which treats a null or empty list as no choices.
				rentTimeList = element.getRent_time_long();
				tv_self_drive.setText(element.getDriver_price());
				tv_baozhengjin.setText(element.getVouch_price());
				vouch_price_string = element.getVouch_price_string();
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	@OnClick({ R.id.shoucang, R.id.tv_take, R.id.tv_drive, R.id.tv_also_car_time, R.id.commit, R.id.choose_time, R.id.tv_commit_order,
			R.id.tv_Pick_up_time, R.id.tv_upload_jiashiben, R.id.tv_commit_apply })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoucang:
			starAddAndDelFavoriteaHttp();
			break;
		case R.id.tv_take:
			// Timed mode. The selected tab is disabled so tapping it again does nothing, and the
			// time chooser, price, car count and commit rows are shown.
			tv_take.setSelected(true);
			tv_drive.setSelected(false);
			tv_take.setEnabled(false);
			tv_drive.setEnabled(true);
			ll_choose_time.setVisibility(View.VISIBLE);
			ll_show_time.setVisibility(View.GONE);
			ll_commit.setVisibility(View.VISIBLE);
			ll_self_drive.setVisibility(View.GONE);
			ll_price.setVisibility(View.VISIBLE);
			ll_chose_car_count.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_drive:
			// Self-drive mode hides every timed-rental row, shows the self-drive form, and then
			// opens the instruction popup.
			tv_drive.setSelected(true);
			tv_take.setSelected(false);
			tv_drive.setEnabled(false);
			tv_take.setEnabled(true);
			ll_show_time.setVisibility(View.GONE);
			ll_choose_time.setVisibility(View.GONE);
			ll_commit.setVisibility(View.GONE);
			ll_self_drive.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
			ll_chose_car_count.setVisibility(View.GONE);

			// 自驾说明弹框
			View view = this.getLayoutInflater().inflate(R.layout.drive_self_instruction,null);
			final PopupWindow mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    mPop.setFocusable(true);
		    mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		    mPop.setOutsideTouchable(true);

		    // 要为popWindow设置一个背景才有效
		    mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		    // 设置菜单显示的位置
		    mPop.showAtLocation((View) findViewById(R.id.tv_drive), Gravity.CENTER_HORIZONTAL, 0, 140);
			TextView tv_drive_self_instruction_commit = (TextView) view.findViewById(R.id.tv_drive_self_instruction_commit);
			tv_drive_self_instruction_commit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPop.dismiss();
				}
			});
			
			break;
		case R.id.choose_time:
			showDatePick();
			break;
		case R.id.tv_commit_order:
			// Runs the availability check, which uses choosedRentTime, rentTimtLong and num.
			startSubmitFormHttp();
			break;
		case R.id.tv_Pick_up_time:
			// The flag is set before the popup opens, so its confirm handler writes the right date
			// field.
			showDatePickPopupWindow = true;
			showDateAlsoPopupWindow();
			break;
		case R.id.tv_also_car_time:
			showDatePickPopupWindow = false;
			showDateAlsoPopupWindow();
			break;
		case R.id.tv_upload_jiashiben:
			chooseBigPic();
			break;

		case R.id.tv_commit_apply:

			// Values are saved to preferences before the request starts, so the form is restored
			// on the next visit even if the request fails.
			String phoneS = phone_view.getText().toString().trim();
			String nameS = name_view.getText().toString().trim();
			String takecarS = tv_take_car.getText().toString().trim();
			String AlsocarS = tv_also_car.getText().toString().trim();
			String beizhuS = beizhu.getText().toString().trim();

			// 把这些内容保存到本地
			SharedPreferenceUtil.putStringValueByKey(mContext, "phoneS", phoneS);
			SharedPreferenceUtil.putStringValueByKey(mContext, "nameS", nameS);
			SharedPreferenceUtil.putStringValueByKey(mContext, "choosedRentTime", choosedRentTime);
			SharedPreferenceUtil.putStringValueByKey(mContext, "choosedAlsoRentTime", choosedAlsoRentTime);
			SharedPreferenceUtil.putStringValueByKey(mContext, "takecarS", takecarS);
			SharedPreferenceUtil.putStringValueByKey(mContext, "AlsocarS", AlsocarS);
			SharedPreferenceUtil.putStringValueByKey(mContext, "beizhuS", beizhuS);

			// The dates passed are the popup results, not choosedRentTime; either can be null if
			// its popup was never confirmed.
			startSendSelfDriveHttpApply(phoneS, nameS, dataPickBirthday, dataAlsoBirthday, takecarS, AlsocarS, beizhuS);
			break;
		default:
			break;
		}
	}

	private void startSendSelfDriveHttpApply(String phoneS, String nameS, String dataPickBirthday2,
			String dataAlsoBirthday2, String takecarS, String AlsocarS, String beizhuS) {
		// Built from newIconPath, which is "" when no photo was chosen.
		File picDriver = new File(newIconPath);
		HttpManagerRental.getInstance().selfDrivingApply(phoneS, nameS, modelId, "", dataPickBirthday2, dataAlsoBirthday2, takecarS,
				AlsocarS, "", beizhuS, picDriver, mContext, new GetDataListener<SuperHttpBean>() {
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
					public void onSuccess(int flag, String msg, Object object) {
						super.onSuccess(flag, msg, object);
						SuperHttpBean element = (SuperHttpBean) object;
						handleSelfDriveRep(element);
					}
				}, SuperHttpBean.class);
	}

	/**
	 * On status 200 the message is shown and the screen closes; on any other status the message is
	 * shown and the form stays open.
	 */
	private void handleSelfDriveRep(SuperHttpBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				showHttpResultMsg(element);
				this.finish();
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	/**
	 * Joins the external storage root with IMAGE_DIR.
	 */
	private String imageSdCard() {
		return SD_DIR + IMAGE_DIR;
	}

	private void showChooseLongDialig() {

		// A null or empty list shows a toast and stops here.
		if (ListUtils.isEmptyList(rentTimeList)) {
			JDToast.showText(mContext, "无租用时长可选");
			return;
		}
		int size = rentTimeList.size();
		final String[] singleItems = new String[size];
		for (int i = 0; i < size; i++) {
			// Each duration gets the hour suffix, so "4" becomes "4小时".
			singleItems[i] = rentTimeList.get(i) + "小时";
		}
	}

	// 取车日期选择dialog
	private void showDatePickDialog() {
		// The picker opens on today plus four days, with the current hour and minute kept for the
		// follow-up time dialog.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE) + 4;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int monite = calendar.get(Calendar.MINUTE);
		DatePickerDialog datePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The outer day field is reached through SelecteCarInfoActivity.this
						// because the listener's parameters and the method's locals hide it.
						yearCanlender = year;
						monthCanlender = monthOfYear;
						SelecteCarInfoActivity.this.day = dayOfMonth;
						// Refreshes the label with the newly chosen date and the previously stored
						// time, then opens the time dialog to choose the time.
						initRentTimeText();
						showTimeDialog(hour, monite);
					}
				}, year, month, day);
		datePicker.show();
	}

	@Override
	public void showDateAlsoPopupWindow() {
		// Seeds the popup with the current time formatted as 14 digits, year through seconds.
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		popWindow = new DatePickerPopWindow(getApplicationContext(), df.format(date));
		final WindowManager.LayoutParams lp = getWindow().getAttributes();

		// tv2 closes the popup without storing a date.
		popWindow.getContentView().findViewById(R.id.tv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});

		popWindow.getContentView().findViewById(R.id.tv4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.scrollListener.onFinished();
					// The date is read from a static field on DatePickerPopWindow, not from this
					// instance. It is taken only on confirm while the popup is still showing, and
					// after scrollListener.onFinished() has run; the flag tells pick-up from return.
					if (showDatePickPopupWindow) {
						dataPickBirthday = DatePickerPopWindow.birthday;
					} else {
						dataAlsoBirthday = DatePickerPopWindow.birthday;
					}
					popWindow.dismiss();
				}

			}
		});

		// Dims the screen to half opacity while the popup is open. The dismiss listener below
		// restores it, whichever way the popup is closed.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// Both the pick-up and return popups are anchored below tv_also_car_time.
		popWindow.showAsDropDown(findViewById(R.id.tv_also_car_time));
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				Log.e("Hello", lp.toString());
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Same flow as showDatePickDialog, but the result goes to the return label and
	 * choosedAlsoRentTime.
	 */
	private void showDateAlsoDialog() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE) + 4;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int monite = calendar.get(Calendar.MINUTE);
		DatePickerDialog datePicker = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						yearCanlender = year;
						monthCanlender = monthOfYear;
						SelecteCarInfoActivity.this.day = dayOfMonth;

						initRentAlsoTimeText();
						showAlsoTimeDialog(hour, monite);
					}

				}, year, month, day);

		datePicker.show();
	}

	private void showDatePick() {
		// The PopupWindows constructor shows the popup itself, so no reference needs to be kept.
		PopupWindows mPopupWindow = new PopupWindows(this, choose_time);

	}

	/**
	 * Full-screen calendar popup. The selected day is stored in the outer date field, so it
	 * survives between popups and is highlighted again when the calendar reopens.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);

			ImageView iv_date_cancle = (ImageView) view.findViewById(R.id.iv_date_cancle);

			popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

			if (date != null) {
				// Expects the "yyyy-MM-dd" shape that this class writes: the year is the text
				// before the first dash and the month is the text between the dashes.
				int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
				int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_shape);
			}
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			calendar.addMarks(list, 0);
			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
				@Override
				public void onCalendarClick(int row, int col, String dateFormat) {
					// The grid can show days from neighboring months. A difference of 1, or -11
					// across a year boundary, means the previous month: showing January (1) and
					// tapping a December (12) day gives 1 - 12 = -11.
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));
					if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_shape);
						date = dateFormat;
					} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_shape);
						date = dateFormat;
					} else {
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_shape);
						date = dateFormat;
					}
				}
			});
			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
				@Override
				public void onCalendarDateChanged(int year, int month) {
					popupwindow_calendar_month.setText(year + "年" + month + "月");
				}
			});
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					calendar.lastMonth();
				}
			});

			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					calendar.nextMonth();
				}
			});
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no day picked, today's date is used in the same yyyy-MM-dd form. The
					// date and modelId then go to TimePickerActivity, whose result arrives in
					// onActivityResult.
					PopupWindows.this.dismiss();
					if (date == null) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date curDate = new Date(System.currentTimeMillis());
						date = sdf.format(curDate);
					}

					Intent intent = new Intent(SelecteCarInfoActivity.this, TimePickerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("date", date);
					bundle.putString("modelId", modelId);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_SUCCESS);

				}
			});
			iv_date_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupWindows.this.dismiss();

				}
			});

		}
	}

	/**
	 * Calendar selection shared by all PopupWindows instances; null until the first tap or
	 * confirm.
	 */
	String date = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful TimePickerActivity result for REQUEST_SUCCESS is handled; anything
		// else leaves every field unchanged.
		if (requestCode == REQUEST_SUCCESS && resultCode == TimePickerActivity.RESULT_SUCCESS) {
			Bundle b = data.getExtras();

			// ahead and behind are display text, while aheadCommit and behindCommit are the values
			// sent onward.
			ahead = b.getString("ahead");
			behind = b.getString("behind");

			choosedRentTime = b.getString("aheadCommit");
			behindCommit = b.getString("behindCommit");
			// The double becomes text, so 3.5 gives "3.5" and 4 gives "4.0".
			rentTimtLong = String.valueOf(b.getDouble("time_length"));

			// The display row replaces the chooser as soon as either end is present, and tapping
			// it reopens the calendar.
			if (ahead != null || behind != null) {

				ll_choose_time.setVisibility(View.GONE);
				ll_show_time.setVisibility(View.VISIBLE);
				ll_show_time.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDatePick();
					}
				});

				tv_ahead_time.setText(ahead);
				tv_behind_time.setText(behind);
			}
		}

	}

	private String ahead;
	private String behind;
	private String behindCommit;
	private String rentTimtLong;

	/**
	 * Builds the pick-up label from the shared fields with seconds set to 0. Months are zero-based
	 * in both DatePicker and Calendar, so monthCanlender passes straight through. Only the label
	 * changes here; choosedRentTime is left as it was.
	 */
	private void initRentTimeText() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(yearCanlender, monthCanlender, day, houryCanlender, miniteCanlender, 0);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		tv_Pick_up_time.setText(dateFormat.format(calendar.getTime()));
	}

	/**
	 * Unlike initRentTimeText, this also stores the formatted text in choosedAlsoRentTime, which
	 * tv_commit_apply saves.
	 */
	private void initRentAlsoTimeText() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(yearCanlender, monthCanlender, day, houryCanlender, miniteCanlender, 0);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		final String str = dateFormat.format(calendar.getTime());
		choosedAlsoRentTime = str;
		tv_also_car_time.setText(str);
	}

	private void showTimeDialog(int hour, int monite) {
		if (time != null) {
			time.dismiss();
		}
		// A 24-hour dialog; on set, it stores the hour and minute and rebuilds the pick-up label.
		time = new TimePickerDialog(SelecteCarInfoActivity.this, AlertDialog.THEME_HOLO_DARK,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						houryCanlender = hourOfDay;
						miniteCanlender = minute;
						initRentTimeText();

					}
				}, hour, monite, true);
		time.show();
	}

	private void showAlsoTimeDialog(int hour, int monite) {
		if (time != null) {
			time.dismiss();
		}
		time = new TimePickerDialog(SelecteCarInfoActivity.this, AlertDialog.THEME_HOLO_DARK,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						houryCanlender = hourOfDay;
						miniteCanlender = minute;
						initRentAlsoTimeText();

					}
				}, hour, monite, true);
		time.show();
	}

	/**
	 * Sends phone, name and modelId with an empty fourth argument and shares handleSelfDriveRep
	 * with the apply request.
	 */
	private void startSendSelfDriveHttp(String phone2, String name2) {
		HttpManagerRental.getInstance().selfDriving(phone2, name2, modelId, "", mContext,
				new GetDataListener<SuperHttpBean>() {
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
					public void onSuccess(int flag, String msg, Object object) {
						super.onSuccess(flag, msg, object);
						SuperHttpBean element = (SuperHttpBean) object;
						handleSelfDriveRep(element);
					}
				}, SuperHttpBean.class);
	}

	/**
	 * num is sent as text. rentTimtLong stays null until TimePickerActivity has returned once.
	 */
	private void startSubmitFormHttp() {

		HttpManagerRental.getInstance().checkModelFree(modelId, choosedRentTime, rentTimtLong, String.valueOf(num),
				mContext, new GetDataListener<CheckModelFreeBean>() {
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
					public void onSuccess(int flag, String msg, Object object) {
						super.onSuccess(flag, msg, object);
						CheckModelFreeBean element = (CheckModelFreeBean) object;
						handleCheckDriveRep(element);
					}
				}, CheckModelFreeBean.class);
	}

	/**
	 * On status 200, the availability bean, the time strings, modelId and num are passed to
	 * RentOrderInputActivity.
	 */
	private void handleCheckDriveRep(CheckModelFreeBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				Intent intent = new Intent();
				intent.setClass(mContext, RentOrderInputActivity.class);
				intent.putExtra("CHECK_MODEL_KEY", element);
				intent.putExtra("choosedRentTime", choosedRentTime);
				intent.putExtra("ahead", ahead);
				intent.putExtra("behind", behind);
				intent.putExtra("rentTimtLong", rentTimtLong);
				intent.putExtra("modelId", modelId);
				intent.putExtra("num", num);
				mContext.startActivity(intent);
			} else {
				showHttpResultMsg(element);
			}
		}
	}

	/**
	 * One endpoint both adds and removes the favorite; the current star state is not sent.
	 */
	private void starAddAndDelFavoriteaHttp() {
		HttpManagerUser.getInstance().favoirteCarAddAndDel(modelId, mContext, new GetDataListener<CheckModelFreeBean>() {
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
			public void onSuccess(int flag, String msg, Object object) {
				super.onSuccess(flag, msg, object);
				CheckModelFreeBean element = (CheckModelFreeBean) object;
				handlCarFavoriteRep(element);
			}
		}, CheckModelFreeBean.class);
	}

	private void handlCarFavoriteRep(CheckModelFreeBean element) {
		if (element != null) {
			if (element.getStatus_code() == 200) {
				// Reloads the details so the star icon reflects the new is_like value.
				startGetModleListHttp();
			} else {
				showHttpResultMsg(element);
			}
		}
	}

}
