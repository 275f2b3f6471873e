/*
 * Lets the user view and edit their profile: nickname, signature, gender and avatar. onCreate
 * fills the form from the LoginUserBean passed in the launching Intent. The gender dialog and the
 * camera base class then update tv_gender's tag and newIconPath, and doSave sends everything in
 * one profile request. The gender is held in two places on tv_gender: its text is the label the
 * user sees, and its tag is the code "0" to "3" that is actually sent.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.mian.LoginUserBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.CameraBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PersonCenterActivity extends CameraBaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;
	/**
	 * Gender codes kept in tv_gender's tag: 0 unknown, 1 male, 2 female, 3 private.
	 */
	private final String noneknown = "0";
	private final String man = "1";
	private final String woman = "2";
	private final String secrit = "3";
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;// 昵称

	@ViewInject(R.id.et_sign)
	private EditText et_sign;// 签名

	@ViewInject(R.id.tv_gender)
	private View rl_gender;// 性别

	@ViewInject(R.id.iv_background_person)
	private ImageView iv_background_person;
	private String backgroundCovering;
	private String newIconPath = null;
	private LoginUserBean mLoginUser;

	@ViewInject(R.id.iv_usericon)
	private ImageView iv_usericon;

	@Override
	protected String cropImageName() {
		return "usericon.jpg";
	}

	/**
	 * Called by the camera base class once a photo is processed. The bitmap is only a preview; the
	 * stored path is what doSave uploads.
	 */
	@Override
	protected void photoProcessingSuccess(Bitmap bitmap, String pressedImageSd) {
		iv_usericon.setImageBitmap(bitmap);
		newIconPath = pressedImageSd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenter);
		ViewUtils.inject(this);
		initBackTitle("个人");
		backgroundCovering = getIntent()
				.getStringExtra("backgroundCovering");
		String backgroundCoveringSave = SharedPreferenceUtil
				.getStringFromSharedPreference(mContext, "backgroundCovering",
						"");
		// decodeFile returns null when the saved path is empty or cannot be decoded, which leaves
		// the background image cleared.
		Bitmap bm = BitmapFactory
				.decodeFile(backgroundCoveringSave);
		iv_background_person.setImageBitmap(bm);
		// Starting at code "0" means doSave sends unknown if no user bean arrives and the dialog
		// is never used.
		tv_gender.setTag("0");// 默认未知
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSave();
			}
		});
		mLoginUser = (LoginUserBean) getIntent().getSerializableExtra("user");

		rl_gender = findViewById(R.id.tv_gender);
		rl_gender.setOnClickListener(this);
		updateLoginUserInfo();
	}

	/**
	 * Copies the passed user into the form. The sex code becomes both a tag and a label, and empty
	 * or unrecognised codes such as "5" fall back to "0"/unknown. With no user passed, the
	 * defaults from onCreate stay.
	 */
	private void updateLoginUserInfo() {

		if (mLoginUser != null) {
			ImageLoader.getInstance().displayImage(mLoginUser.getAvatar(),
					iv_usericon, UILImageOptions.optionRound);
			et_nickname.setText(mLoginUser.getNickname());
			et_sign.setText(mLoginUser.getNote());
			if (TextUtils.isEmpty(mLoginUser.getSex())) {
				tv_gender.setTag("0");
				tv_gender.setText("未知");
			} else if (mLoginUser.getSex().equals("1")) {
				tv_gender.setTag("1");
				tv_gender.setText("男");
			} else if (mLoginUser.getSex().equals("2")) {
				tv_gender.setTag("2");
				tv_gender.setText("女");
			} else if (mLoginUser.getSex().equals("3")) {
				tv_gender.setTag("3");
				tv_gender.setText("保密");
			} else {
				tv_gender.setTag("0");
				tv_gender.setText("未知");
			}

		}
	}

	@Override
	@OnClick({ R.id.iv_usericon })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_usericon:
			showPicDialog();
			break;
		case R.id.tv_gender:// 性別
			createGenderDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts this screen with the extras onCreate reads. The user bean is read back with
	 * getSerializableExtra, so it travels as a Serializable.
	 */
	public static void startAcitivity(Context context, LoginUserBean userBean,
                                      String backgroundCovering) {
		Intent it = new Intent(context, PersonCenterActivity.class);
		it.putExtra("backgroundCovering", backgroundCovering);
		it.putExtra("user", userBean);
		context.startActivity(it);
	}

	/**
	 * OnSelect updates the label and the tag together. Any value other than "1", "2" or "3" leaves
	 * the current choice unchanged.
	 */
	private void createGenderDialog() {

		GenderDialog genderDialog = new GenderDialog(
				PersonCenterActivity.this, "", null);
		genderDialog
				.setClicklistener(new GenderDialog.ClickListenerInterface() {
					@Override
					public void OnSelect(String gender) {
						if (gender.equals("1")) {
							tv_gender.setText("男");
							tv_gender.setTag("1");
						} else if (gender.equals("2")) {
							tv_gender.setText("女");
							tv_gender.setTag("2");
						} else if (gender.equals("3")) {
							tv_gender.setText("保密");
							tv_gender.setTag("3");
						}
					}
				});
		genderDialog.show();

	}

	/**
	 * An empty nickname stops the request with a toast; the signature may be empty. The gender
	 * sent is the tag code, not the label text.
	 */
	private void doSave() {
		final String nickname = et_nickname.getText().toString();
		String stringSign = et_sign.getText().toString();
		String gender = tv_gender.getText().toString();
		if (TextUtils.isEmpty(nickname)) {
			JDToast.showShortText(PersonCenterActivity.this, "昵称不能为空");
			return;
		}
		// The avatar file is attached only if a new photo was taken and its file still exists;
		// otherwise null is passed.
		File fIcon = null;
		if (!TextUtils.isEmpty(newIconPath)) {
			fIcon = new File(newIconPath);
			if (!fIcon.exists()) {
				fIcon = null;
			}
		}

		HttpManagerUser.getInstance().profileUserInfo(nickname,
				(String) tv_gender.getTag(), stringSign, fIcon, "set", this,
				new GetDataListener<LoginUserBean>() {
					@Override
					public void onSuccess(int errorCode, String msg, Object bean) {
						JDToast.showShortText(PersonCenterActivity.this, "保存成功");
					}

					@Override
					public void onFailure(Throwable e, String string) {
						JDToast.showShortText(PersonCenterActivity.this, "保存失败");
					}
				}, LoginUserBean.class);
	}

}
