/*
 * Runs the car-rental order form, which takes the chosen model and rental period from the
 * launching Intent and turns them into a submitted order. onCreate reads the extras into fields
 * and asks the server for the user's name, phone and pick-up address, which prefill the form. The
 * user may tick insurance and enter up to two insured people in popups, whose entries are kept in
 * SharedPreferences for the next visit. The submit click checks login and required fields, then
 * sends either the plain or the insurance form. A 200 reply opens RentOrderPayActivity with the
 * order id, bill number and the rental-period extras, and this screen finishes.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.utils.PhoneUtils;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.bean.rentcar.CommitFormBean;
import com.velnemex.dandan.lfapp.bean.rentcar.GetCarOrderInfo;
import com.velnemex.dandan.lfapp.bean.user.LoginResponse;
import com.velnemex.dandan.lfapp.bean.user.SendVcodeBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.utils.UserUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 填写订单页
 */
public class RentOrderInputActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller puts a serialized CheckModelFreeBean; this screen
     * reads only its total fee.
     */
    public static final String CHECK_MODEL_KEY = "CHECK_MODEL_KEY";
    private CheckModelFreeBean element;
    private View yanzhengma_view;
    /**
     * Becomes true after the first insured-person popup is confirmed and is never set back to
     * false here, so it shows that ll_two_insruance has been looked up.
     */
    private boolean isVisible;

    @ViewInject(R.id.et_name)
    private CPEdit et_name;
    @ViewInject(R.id.et_phone)
    private CPEdit et_phone;
    @ViewInject(R.id.et_start)
    private CPEdit et_start;
    @ViewInject(R.id.et_end)
    private CPEdit et_end;
    @ViewInject(R.id.total_money)
    private TextView total_money;
    @ViewInject(R.id.et_beizhu)
    private CPEdit et_beizhu;
    @ViewInject(R.id.send_code)
    private TextView send_code;
    /**
     * Not injected: it is assigned by findViewById only when the first add-insurance popup opens,
     * and stays null until then.
     */
    private LinearLayout ll_two_insruance;
    @ViewInject(R.id.ll_one_insruance)
    private LinearLayout ll_one_insruance;

    /**
     * 租车信息
     */
    private String rentTimtLong = "";
    /**
     * The rental values from the Intent are sent with the form, and four of them (rentTimtLong,
     * choosedRentTime, ahead, behind) are passed on to the payment screen.
     */
    private String choosedRentTime;
    private String ahead;
    private String behind;
    private String modelId;
    /**
     * Car count as a string; a missing "num" extra gives the default -1 and so the text "-1".
     */
    private String num;
    @ViewInject(R.id.iv_buy_baoxian)
    private ImageView iv_buy_baoxian;
    @ViewInject(R.id.tv_buy_baoxian)
    private TextView tv_buy_baoxian;
    @ViewInject(R.id.tv_insurance)
    private TextView tv_insurance;
    @ViewInject(R.id.tv_insurance1)
    private TextView tv_insurance1;
    /**
     * Flipped on every tap of the insurance checkbox; isBuyBaoxian follows it and is what the
     * submit branch reads.
     */
    private boolean isClick = false;
    private boolean isBuyBaoxian = false;
    /**
     * Stays null until the first popup is confirmed; after that it holds whatever was typed, which
     * may be an empty string.
     */
    private String insruancename = null;
    private String insruanceidnumber = null;
    private EditText et_dialog_insruance_name;
    private EditText et_dialog_insruance_idnumber;
    /**
     * Second insured person, with the same null-until-confirmed rule as the first.
     */
    private String insruancename1 = null;
    private String insruanceidnumber1 = null;
    private EditText et_dialog_insruance_name1;
    private EditText et_dialog_insruance_idnumber1;
    /**
     * Name returned by the server, shown as the default insured name in tv_insurance.
     */
    private String name1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_order_input);
        // Must run after setContentView, so that the @ViewInject fields are found and the @OnClick
        // handler is bound before any field is used below.
        ViewUtils.inject(RentOrderInputActivity.this);
        initBackTitle("确认订单");

        // 获取信息
        startGetCarInfoHttp();

        // 获取传递数据
        Intent intent = getIntent();
        element = (CheckModelFreeBean) intent.getSerializableExtra(CHECK_MODEL_KEY);
        rentTimtLong = intent.getStringExtra("rentTimtLong");
        choosedRentTime = intent.getStringExtra("choosedRentTime");
        ahead = intent.getStringExtra("ahead");
        behind = intent.getStringExtra("behind");
        modelId = intent.getStringExtra("modelId");
        // getIntExtra returns an int, so it is turned into the string that the submit calls send;
        // for example an extra of 2 becomes "2".
        num = String.valueOf(intent.getIntExtra("num", -1));

        // Without the extra, the total label keeps its layout text; a fee of 300 would show
        // "300元".
        if (null != element) {
            total_money.setText(element.getTotal_fee() + "元");
        }

        iv_buy_baoxian.setSelected(false);
        // Each tap toggles the state: ticking hides the hint text and shows the first insured row,
        // while unticking reverses that and also hides the second row.
        iv_buy_baoxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClick = !isClick;
                if (isClick) {
                    iv_buy_baoxian.setSelected(true);
                    tv_buy_baoxian.setVisibility(View.GONE);
                    isBuyBaoxian = true;
                    ll_one_insruance.setVisibility(View.VISIBLE);
                } else {
                    iv_buy_baoxian.setSelected(false);
                    tv_buy_baoxian.setVisibility(View.VISIBLE);
                    isBuyBaoxian = false;
                    ll_one_insruance.setVisibility(View.GONE);
                    // Checking isVisible keeps this branch from touching ll_two_insruance before
                    // the first popup has assigned it.
                    if (isVisible) {
                        ll_two_insruance.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * 请求获取姓名 电话 地址
     */
    private void startGetCarInfoHttp() {
        // A progress indicator is shown when the request starts and dismissed when it finishes; a
        // success reply goes to handleCarOrderInfoRep.
        HttpManagerRental.getInstance().getInfo(mContext,
                new GetDataListener<GetCarOrderInfo>() {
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
                    public void onSuccess(int errorCode, String msg,
                                          Object obj) {
                        super.onSuccess(errorCode, msg, obj);
                        // A null reply is passed on as is, and the handler skips it.
                        GetCarOrderInfo element = (GetCarOrderInfo) obj;
                        handleCarOrderInfoRep(element);
                    }
                }, GetCarOrderInfo.class);
    }

    /**
     * 处理获取姓名 电话 地址的结果
     *
     * @param element
     */
    private void handleCarOrderInfoRep(GetCarOrderInfo element) {
        if (null != element) {
            // Only status 200 fills the form; any other status shows the server's message through
            // showHttpResultMsg, and the fields keep their layout text.
            if (element.getStatus_code() == 200) {
                name1 = element.getName();
                String phone = element.getPhone();
                String start_address = element.getStart_address();
                String month = element.getPaymethod();
                // These values only prefill the fields; the user can still edit them, and submit
                // reads back whatever the fields hold at that time.
                et_name.setText(name1);
                et_phone.setText(phone);
                et_start.setText(start_address);
                // This stays until a first-popup confirm replaces it with the entered name.
                tv_insurance.setText(name1);
            } else {
                showHttpResultMsg(element);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves the submit button and the two add-insured-person buttons, and switches on
     * the clicked view's id.
     */
    @OnClick({R.id.commit, 2131493011, R.id.tv_add_insurance, R.id.tv_add_insurance1})
    public void onClick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.commit:
                // Concatenating with an empty string turns each field's text into a String for the
                // checks and request below.
                String name = "" + et_name.getText();
                String phone = "" + et_phone.getText();
                String start_address = "" + et_start.getText();
                String end_address = "" + et_end.getText();
                String other = "" + et_beizhu.getText();
                String coupon = "";
                String rental_time = choosedRentTime;
                String rental_long = rentTimtLong;
                String model_id = modelId;
                // Format is name;id|name1;id1, e.g. "A;1|B;2". A person whose popup was never
                // confirmed is still null here and is left out. The value is only sent when
                // insurance is ticked.
                String insurance = (insruancename == null ? "" : insruancename + ";" + insruanceidnumber)
                        + (insruancename1 == null ? "" : "|" + insruancename1 + ";" + insruanceidnumber1);

                // The form is checked and sent only when the login check passes; otherwise this
                // handler does nothing more.
                if (MyApplication.isCanPassLoginCheck(RentOrderInputActivity.this)) {
                    // 登录验证通过
                    // 数据验证
                    if (TextUtils.isEmpty(name)) {
                        JDToast.showText(RentOrderInputActivity.this, "姓名不能为空哦");
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        JDToast.showText(RentOrderInputActivity.this, "手机号不能为空哦");
                        return;
                    }
                    if (PhoneUtils.isPhoneNum(phone) == false) {
                        JDToast.showText(RentOrderInputActivity.this, "手机号不合法");
                        return;
                    }
                    if (TextUtils.isEmpty(start_address)) {
                        JDToast.showText(RentOrderInputActivity.this, "请输入上车地点");
                        return;
                    }

                    // Both paths send an empty coupon and the car count num; only the insurance
                    // path also passes the combined insured-person string.
                    if (isBuyBaoxian) {
                        startSubmitFormHttpInsurance(name, phone, start_address, end_address,
                                other, coupon, rental_time, rental_long,
                                model_id, insurance, num);
                    } else {
                        startSubmitFormHttp(name, phone, start_address, end_address,
                                other, coupon, rental_time, rental_long,
                                model_id, num);
                    }

                }
                break;
            case R.id.tv_add_insurance: //添加保险
                // A new popup and new EditText references are made on every tap, so the fields
                // always point to the popup opened last.
                View view = getLayoutInflater().inflate(R.layout.dialog_insruance, null);
                final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A focusable popup in INPUT_METHOD_NEEDED mode lets its EditTexts take keyboard
                // input, and outside touches can dismiss it.
                mPop.setFocusable(true);
                mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                mPop.setOutsideTouchable(true);
                mPop.showAtLocation((View) findViewById(R.id.tv_add_insurance), Gravity.CENTER_HORIZONTAL, 0, 0);

                et_dialog_insruance_name = (EditText) view.findViewById(R.id.et_dialog_insruance_name);
                et_dialog_insruance_idnumber = (EditText) view.findViewById(R.id.et_dialog_insruance_idnumber);
                TextView tv_dialog_insruance_confirm = (TextView) view.findViewById(R.id.tv_dialog_insruance_confirm);
                // This is the only place ll_two_insruance is assigned.
                ll_two_insruance = (LinearLayout) findViewById(R.id.ll_two_insruance);
                et_dialog_insruance_name.setText(name1);
                // The name and id number saved under keys "one" and "two" by the last confirm are
                // prefilled, so they carry over between visits to this screen.
                String one = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "one", "");
                String two = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "two", "");
                et_dialog_insruance_name.setText(one);

                et_dialog_insruance_idnumber.setText(two);
                tv_dialog_insruance_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm the entries are read, the popup closes and the name is shown.
                        // The second row appears only when both values are non-empty: name "A"
                        // with an empty id hides it.
                        insruancename = et_dialog_insruance_name.getText().toString();
                        insruanceidnumber = et_dialog_insruance_idnumber.getText().toString();
                        mPop.dismiss();
                        tv_insurance.setText(insruancename);
                        if (!TextUtils.isEmpty(insruancename) && !TextUtils.isEmpty(insruanceidnumber)) {
                            ll_two_insruance.setVisibility(View.VISIBLE);
                        } else {
                            ll_two_insruance.setVisibility(View.GONE);
                        }

                        // Set even when the second row stays hidden, because all it has to show is
                        // that ll_two_insruance is now assigned.
                        isVisible = true;
                        // Saved so that the next popup for the first person is prefilled with
                        // these values.
                        SharedPreferenceUtil.putStringValueByKey(mContext, "one", insruancename);
                        SharedPreferenceUtil.putStringValueByKey(mContext, "two", insruanceidnumber);
                    }
                });
                break;
            case R.id.tv_add_insurance1:
                // Repeats the first popup's flow for the second person, using keys "one1" and
                // "two2" and its own fields.
                View view1 = getLayoutInflater().inflate(R.layout.dialog_insruance, null);
                final PopupWindow mPop1 = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPop1.setFocusable(true);
                mPop1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                mPop1.setOutsideTouchable(true);
                mPop1.showAtLocation((View) findViewById(R.id.tv_add_insurance), Gravity.CENTER_HORIZONTAL, 0, 0);

                et_dialog_insruance_name1 = (EditText) view1.findViewById(R.id.et_dialog_insruance_name);
                et_dialog_insruance_idnumber1 = (EditText) view1.findViewById(R.id.et_dialog_insruance_idnumber);
                TextView tv_dialog_insruance_confirm1 = (TextView) view1.findViewById(R.id.tv_dialog_insruance_confirm);
                String one1 = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "one1", "");
                String two2 = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "two2", "");
                et_dialog_insruance_name1.setText(one1);
                et_dialog_insruance_idnumber1.setText(two2);
                tv_dialog_insruance_confirm1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insruancename1 = et_dialog_insruance_name1.getText().toString();
                        insruanceidnumber1 = et_dialog_insruance_idnumber1.getText().toString();
                        mPop1.dismiss();
                        // Unlike the first confirm, this one shows the name but changes no row
                        // visibility and leaves isVisible alone.
                        tv_insurance1.setText(insruancename1);
                        SharedPreferenceUtil.putStringValueByKey(mContext, "one1", insruancename1);
                        SharedPreferenceUtil.putStringValueByKey(mContext, "two2", insruanceidnumber1);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 唤起键盘
     */
    private void openKeyboard() {
        // After a 1000 ms delay on a Timer thread, the soft keyboard is toggled through
        // InputMethodManager.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 1000);
    }

    /**
     * 登录请求2，验证码 验证 登录
     */
    private void startLoginType2WithVcodeHttp(final String name,
                                              final String phone, final String start_address,
                                              final String end_address, final String other,
                                              final String coupon, final String rental_time,
                                              final String rental_long, final String model_id,
                                              final String vcode) {
        // Logs in with the phone number as user name, an empty password, login type "2" and the
        // verification code, and carries the form values through to handleLoginRep.
        String userName = phone;
        String pwd = "";
        String loginType = "2";

        HttpManagerUser.getInstance().login(userName, pwd, loginType, vcode,
                mContext, new GetDataListener<LoginResponse>() {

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
                    public void onSuccess(int errorCode, String msg, Object obj) {
                        super.onSuccess(errorCode, msg, obj);
                        // A null reply is ignored, so neither the login nor the submit goes ahead.
                        if (null != obj) {
                            LoginResponse loginResponse = (LoginResponse) obj;
                            handleLoginRep(loginResponse, name, phone, start_address,
                                    end_address, other, coupon, rental_time,
                                    rental_long, model_id, vcode);
                        }

                    }
                }, LoginResponse.class);
    }

    /**
     * 登录返回处理类
     */
    private void handleLoginRep(LoginResponse loginResponse, String name,
                                String phone, String start_address,
                                String end_address, String other, String coupon,
                                String rental_time, String rental_long,
                                String model_id, String vcode) {
        if (null != loginResponse) {
            // On status 200 the user info is saved, push is resumed with the returned alias, and
            // then the plain form is sent using the num field; any other status shows the server's
            // message.
            if (loginResponse.getStatus_code() == 200) {

                // 1.保存数据
                UserUtils.saveUserInfoInApplacation(this, loginResponse, phone);
                // 登录成功，注册极光别名，开启推送服务
                MyApplication.resumeJPush();
                MyApplication.setAlias(this, loginResponse.getAlias());
                // 2.提交订单
                startSubmitFormHttp(name, phone, start_address,
                        end_address, other, coupon, rental_time,
                        rental_long, model_id, num);

            } else {
                JDToast.showText(this, loginResponse.getMsg());
            }
        }
    }

    /**
     * 请求发送登录验证码
     *
     * @param phoneString
     */
    private void startSendLoginVcodeHttp(String phoneString) {
        // Requests a code of type "login" for the given phone, and hands the reply to
        // handleSendVcodeRep.
        String type = "login";
        HttpManagerUser.getInstance().sendVcode(phoneString, type, mContext,
                new GetDataListener<SendVcodeBean>() {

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
                    public void onSuccess(int errorCode, String msg, Object obj) {
                        super.onSuccess(errorCode, msg, obj);
                        SendVcodeBean element = (SendVcodeBean) obj;
                        handleSendVcodeRep(element);
                    }
                }, SendVcodeBean.class);
    }

    /**
     * 处理发送验证码的回调
     *
     * @param element
     */
    private void handleSendVcodeRep(SendVcodeBean element) {
        if (null != element) {
            // Only status 2003 is treated as a sent code; any other status shows the server's
            // message.
            if (element.getStatus_code() == 2003) {
                JDToast.showText(RentOrderInputActivity.this, "验证码发送成功");
                // The button stays disabled for the 60 000 ms countdown so no new code can be
                // requested, and onFinish enables it again and restores its label.
                send_code.setEnabled(false);
                // 60s倒计时
                CountDownTimer countDownTimer = new CountDownTimer(1000 * 60,
                        1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, so 45 500 ms left shows "45秒".
                        send_code.setText((millisUntilFinished / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        send_code.setEnabled(true);
                        send_code.setText("发送验证码");
                    }
                };
                countDownTimer.start();
            } else {
                JDToast.showText(RentOrderInputActivity.this, element.getMsg());
            }
        }
    }

    /**
     * 请求：提交订单表单至服务器
     */
    private void startSubmitFormHttp(final String name, final String phone,
                                     final String start_address, final String end_address,
                                     final String other, final String coupon,
                                     final String rental_time, final String rental_long,
                                     final String model_id, final String car_num) {

        // Sends the plain form with the same progress show and dismiss steps, and routes the reply
        // to handleCommitFormeRep.
        HttpManagerRental.getInstance().submitForm(name, phone, start_address,
                end_address, other, coupon, rental_time, rental_long, model_id,
                car_num, mContext, new GetDataListener<CommitFormBean>() {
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
                    public void onSuccess(int errorCode, String msg, Object obj) {
                        super.onSuccess(errorCode, msg, obj);
                        CommitFormBean element = (CommitFormBean) obj;
                        handleCommitFormeRep(element);
                    }
                }, CommitFormBean.class);
    }

    /**
     * Same as startSubmitFormHttp except that it calls submitFormInsurance, which takes the
     * insured-person string just before the car count.
     */
    private void startSubmitFormHttpInsurance(final String name, final String phone,
                                              final String start_address, final String end_address,
                                              final String other, final String coupon,
                                              final String rental_time, final String rental_long,
                                              final String model_id, final String insurance, final String car_num) {

        HttpManagerRental.getInstance().submitFormInsurance(name, phone, start_address,
                end_address, other, coupon, rental_time, rental_long,
                model_id, insurance, car_num, mContext, new GetDataListener<CommitFormBean>() {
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
                    public void onSuccess(int errorCode, String msg, Object obj) {
                        super.onSuccess(errorCode, msg, obj);
                        // Both submit paths share this handler, so they lead to the payment screen
                        // in the same way.
                        CommitFormBean element = (CommitFormBean) obj;
                        handleCommitFormeRep(element);
                    }
                }, CommitFormBean.class);
    }

    /**
     * 提交租车表单回调处理
     *
     * @param element
     */
    private void handleCommitFormeRep(CommitFormBean element) {
        // A null reply is ignored; status 200 opens payment, and any other status shows the
        // server's message.
        if (null != element) {
            if (element.getStatus_code() == 200) {
                // 跳转支付
                String order_id = element.getOrder_id();
                String bill_no = element.getBill_no();
                Intent intent = new Intent();
                intent.setClass(mContext, RentOrderPayActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("bill_no", bill_no);


                // Only the order id, bill number and these four rental values are passed on; the
                // total fee and contact details are not.
                intent.putExtra("rentTimtLong", rentTimtLong);
                intent.putExtra("choosedRentTime", choosedRentTime);
                intent.putExtra("ahead", ahead);
                intent.putExtra("behind", behind);

                mContext.startActivity(intent);
                // Finishing removes the form, so going back from the payment screen does not
                // return to an order that has already been submitted.
                finish();
            } else {
                showHttpResultMsg(element);
            }
        }
    }

}
