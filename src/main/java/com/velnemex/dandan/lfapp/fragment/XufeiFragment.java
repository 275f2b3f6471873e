/*
 * Runs the renewal screen for an ongoing rental order. It shows car details and a favourite star,
 * lets the user pick extra hours with an amount due, and offers a wallet-balance toggle and a
 * default payment method. On creation it inflates the layout, asks the server for the wallet
 * balance and default method, fetches the model's hourly driver price, and copies order fields
 * from the host activity. Clicks from the main layout and both popups go through one onClick,
 * which updates shared fields (xufeiTime, balanceStatus, defaultPayMethod, isLike) that the
 * confirm path later reads. A "keep" payment response starts WeChat Pay, or starts an Alipay
 * PayTask on a worker thread whose result comes back through mHandler.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.alipay.PayResult;
import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.bean.rentcar.PayBean;
import com.velnemex.dandan.lfapp.bean.rentcar.SelectorCarBean;
import com.velnemex.dandan.lfapp.bean.user.RenewOrderBean;
import com.velnemex.dandan.lfapp.bean.user.SetDefaultPayMethodBean;
import com.velnemex.dandan.lfapp.bean.user.SetDefaultPayTypeBean;
import com.velnemex.dandan.lfapp.config.UILImageOptions;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerOrder;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.utils.SubStringToNumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Order fields and the main click listeners are set up only when the host is
 * RentOrderDetailActivity and it supplies an order id.
 */
public class XufeiFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tags the Alipay result message that the pay thread posts to mHandler; handleMessage ignores
     * any other code.
     */
    private static final int SDK_PAY_FLAG = 1;


    private View view;

    //用户点击收藏,要发给服务器
    private String modelId;
    //存放轿车列表的标记信息
    private String isLike;
    private ImageView shoucang;
    //租车详情
    private TextView rentMode;
    //车标
    private ImageView logo;
    //名字
    private TextView name;
    //车辆类型
    private TextView carType;
    //最高时速
    private TextView topSpeed;
    //百公里加速
    private TextView addSpeed;
    //马力
    private TextView horsePower;
    //几门
    private String doorSit;
    //状态
    private TextView renewStatus;
    private TextView renewTime;

    private TextView xufei;
    private TextView cancel;
    private TextView one;
    private TextView two;
    private TextView four;
    private TextView six;
    private TextView eight;
    private TextView twelve;
    private TextView twentyfour;

    private PopupWindow popupWindow;
    private PopupWindow payPopupWindow;
    /**
     * Hours chosen in the renewal popup, kept as text. It stays "0" until a choice is made and is
     * sent unchanged to both renewal requests on confirm.
     */
    private String xufeiTime = "0";
    private ImageView isBalance;
    /**
     * "1" means the wallet balance is applied and "0" means it is not. It is sent as-is to
     * renewForPay and starts at "1" to match isBalance being selected in initFragment.
     */
    private String balanceStatus = "1";

    /**
     * Lets handleOrderDetailRep copy isLike from the activity only on its first call, so refreshes
     * after a favourite toggle keep the locally flipped value instead of reading the activity's
     * value again.
     */
    private boolean isFirstIsLike = true;

    private RentOrderDetailActivity orderDetailActivity;

    private String orderId;

    /**
     * 钱包
     */
    private TextView mBalance;
    private TextView payMode;
    private TextView zhifuMode;
    private TextView due;
    private TextView affirm;
    private String balance;
    private String balanceNumber = "0.00";

    private TextView wx;
    private TextView ali;
    private TextView payCancel;
    private IWXAPI api;
    /**
     * Hourly price parsed from the model's driver_price. It stays 0 until selectCar succeeds, so a
     * time picked before then shows a due amount of 0.
     */
    private int driverPriceNumber;
    /**
     * Either "wxpay" or "alipay". It is set by the wallet response, by the pay popup or by the
     * renew response, and is passed as pay_type on confirm.
     */
    private String defaultPayMethod;

    @Override
    protected View initFragment() {
        // Inflated with no parent; every main view in initView is looked up from this root.
        view = View.inflate(mActivity, R.layout.fragment_renew, null);

        // Must run before the requests and handleOrderDetailRep, because their callbacks and code
        // write into payMode, mBalance and the detail views.
        initView();

        //进入页面时请求wallet
        startWalletHttp();

        //正常数据===============================================
        if (mActivity instanceof RentOrderDetailActivity) {
            orderDetailActivity = (RentOrderDetailActivity) mActivity;
            //获取modelId
            String modelId = orderDetailActivity.getDetailModelId();
            if (modelId != null) {
                // The price is fetched only when the activity gives a model id; otherwise
                // driverPriceNumber stays 0 and every due amount shows 0.
                startGetCarPrice(modelId);
            }
            //订单id
            orderId = orderDetailActivity.getDetailOrderId();
            // handleOrderDetailRep also attaches the main click listeners, so without an order id
            // those views never respond.
            if (orderId != null) {
                //显示订单详情
                handleOrderDetailRep();
            }
        }
        // Keeps the checkbox look in step with the initial balanceStatus of "1".
        isBalance.setSelected(true);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // api is used later by handlePayRep to send the WeChat PayReq.
        return view;
    }

    /**
     * Loads the model's details with a progress dialog shown from start to finish. It keeps
     * door_sit and the parsed hourly price, and leaves both unchanged on failure.
     */
    private void startGetCarPrice(String modelId) {
        HttpManagerRental.getInstance().selectCar(modelId, mActivity, new GetDataListener<SelectorCarBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, String msg, Object result) {
                super.onSuccess(statusCode, msg, result);
                SelectorCarBean bean = (SelectorCarBean) result;
                String driverPrice = bean.driver_price;
                doorSit = bean.door_sit;
                // Due is computed in onClick as driverPriceNumber times the hours, e.g. a parsed
                // price of 50 with "4H" chosen shows 200.
                driverPriceNumber = SubStringToNumber.subStringToNumber(driverPrice);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        }, SelectorCarBean.class);
    }

    /**
     * Sends an empty method string and uses the response only for the balance and current method.
     * No progress is shown at start, but onFinish still dismisses any open one.
     */
    private void startWalletHttp() {
        HttpManagerUser.getInstance().setUserSetDefaultPaymethod("", mActivity, new GetDataListener<SetDefaultPayTypeBean>() {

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
            public void onSuccess(int statusCode, String msg, Object result) {
                super.onSuccess(statusCode, msg, result);
                handleWalletRep((SetDefaultPayTypeBean) result);
            }
        }, SetDefaultPayTypeBean.class);
    }

    /**
     * A null response is ignored. A non-200 response shows the server message, and a 200 response
     * fills the balance text and the method label.
     */
    private void handleWalletRep(SetDefaultPayTypeBean responseBean) {
        if (responseBean != null) {
            int statusCode = responseBean.getStatus_code();
            if (statusCode == 200) {
                balance = responseBean.getBalance();
                // Any paymethod other than "wxpay" is treated as alipay, both for defaultPayMethod
                // and for the label.
                if (responseBean.getPaymethod().equals("wxpay")) {
                    defaultPayMethod = "wxpay";
                    payMode.setText("微信支付");
                } else {
                    defaultPayMethod = "alipay";
                    payMode.setText("支付宝支付");
                }
                mBalance.setText(balance);

            } else {
                showHttpResultMsg(responseBean);
            }
        }
    }

    /**
     * Re-reads the display fields from the host activity on every call, refreshes the views and
     * star state, and attaches the main listeners. It runs on creation and after each successful
     * favourite toggle.
     */
    private void handleOrderDetailRep() {
        String modelImage = orderDetailActivity.getModelImage();//车的图片
        String modelName = orderDetailActivity.getModelName(); //车的名字
        String detailType = orderDetailActivity.getDetailType(); //出租类型
        String faster = orderDetailActivity.getFaster(); //最块
        String speed = orderDetailActivity.getSpeed();  //加速度
        if (isFirstIsLike) {
            isLike = orderDetailActivity.getIsLike();
            isFirstIsLike = false;
        }
        String powerful = orderDetailActivity.getPowerful();  //马力
        String statusString = orderDetailActivity.getStatusString(); //状态
        // This field is what the favourite request sends; the local modelId in initFragment only
        // feeds the price request.
        modelId = orderDetailActivity.getDetailModelId();  //模型id

        rentMode.setText(detailType);
        ImageLoader.getInstance().displayImage(modelImage, logo, UILImageOptions.optionModelList);
        name.setText(modelName);
        topSpeed.setText(faster);
        addSpeed.setText(speed);
        horsePower.setText(powerful);
        renewStatus.setText(statusString);

        //每一次进来之后都要更新就爱图片
        if (TextUtils.equals("1", isLike)) {
            shoucang.setSelected(true);
        } else {
            shoucang.setSelected(false);
        }

        // Listeners are attached here rather than in initView, so each refresh sets them again on
        // the same views.
        shoucang.setOnClickListener(this);
        xufei.setOnClickListener(this);
        isBalance.setOnClickListener(this);
        payMode.setOnClickListener(this);
        affirm.setOnClickListener(this);

    }

    /**
     * One dispatcher for the main layout and both popups. The popup cases dismiss through the
     * popupWindow and payPopupWindow fields, which hold the most recently opened popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The choice updates the local method and label at once, then saves it on the server;
            // the popup closes whatever the request's outcome.
            case R.id.tv_pay_wx:
                defaultPayMethod = "wxpay";
                payMode.setText("微信支付");
                startSetPayMethodHttp();
                payPopupWindow.dismiss();
                break;
            case R.id.tv_pay_ali:
                defaultPayMethod = "alipay";
                payMode.setText("支付宝支付");
                startSetPayMethodHttp();
                payPopupWindow.dismiss();
                break;
            case R.id.tv_pay_cancel:
                payPopupWindow.dismiss();
                break;

            // Each hour case sets the same three things, e.g. this one sets xufeiTime to "1", the
            // label to "1H" and due to the price times 1.
            case R.id.tv_dialog_one:
                xufeiTime = "1";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 1 + "");
                popupWindow.dismiss();
                break;

            // With a price of 30 this gives "2H" and a due of 60; the due text is a plain int with
            // no decimal places.
            case R.id.tv_dialog_two:
                xufeiTime = "2";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 2 + "");
                popupWindow.dismiss();
                break;
            case R.id.tv_dialog_four:
                xufeiTime = "4";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 4 + "");
                popupWindow.dismiss();
                break;
            case R.id.tv_dialog_six:
                xufeiTime = "6";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 6 + "");
                popupWindow.dismiss();
                break;
            case R.id.tv_dialog_eight:
                xufeiTime = "8";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 8 + "");
                popupWindow.dismiss();
                break;
            case R.id.tv_dialog_twelve:
                xufeiTime = "12";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 12 + "");
                popupWindow.dismiss();
                break;
            case R.id.tv_dialog_twentyfour:
                xufeiTime = "24";
                xufei.setText(xufeiTime + "H");
                due.setText(driverPriceNumber * 24 + "");
                popupWindow.dismiss();
                break;
            // Closes the time popup without changing xufeiTime or the due text.
            case R.id.tv_dialog_cancel:
                popupWindow.dismiss();
                break;
            // The star image is swapped before the request. isLike only changes when the server
            // returns 200, and both failure paths restore the image from isLike.
            case R.id.iv_renew_shoucang:
                //判断之前这个车的收藏属性
                if (TextUtils.equals("1", isLike)) {
                    shoucang.setImageResource(R.drawable.icon_star_edge);
                } else {
                    shoucang.setImageResource(R.drawable.icon_star_likeed);
                }

                //收藏
                starAddAndDelFavoriteaHttp();
                break;
            case R.id. tv_renew_xufei:
                //显示续租时间dialog
                showRenewTimeDialog();
                break;
            // Flips balanceStatus and the checkbox look together; the value is read only when the
            // payment request is sent on confirm.
            case R.id.cb_renew_balance:
                //判断是否选中余额
                if (TextUtils.equals("1", balanceStatus)) {
                    balanceStatus = "0";
                    isBalance.setSelected(false);
                } else {
                    balanceStatus = "1";
                    isBalance.setSelected(true);
                }

                break;

            case R.id.tv_renew_paymode:
                //显示选择支付方式的dialog
                showSelectedPayModel();
                break;

            // Only detail status "2" proceeds. "1" and "3" show a toast, and any other status does
            // nothing.
            case R.id.tv_renew_affirm:

                String status = orderDetailActivity.getDetailStatus();
                if (TextUtils.equals("2", status)) {
                    //请求续租时间
                    startGetRenewOrderHttp(xufeiTime);
                    //支付
                    //参数:
                    // 1 (获取之前拿到的订单号)
                    // 2 续租时间
                    // 默认支付方式
                    startRenewPayMentHttp(orderId, xufeiTime, defaultPayMethod);
                } else if (TextUtils.equals("1", status)) {
                    Toast.makeText(mActivity, "订单尚未开始，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals("3", status)) {
                    Toast.makeText(mActivity, "订单已结束，请重新下单", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * Sends only modelId and no like flag, so the server decides whether this adds or removes the
     * favourite.
     */
    private void starAddAndDelFavoriteaHttp() {
        HttpManagerUser.getInstance().favoirteCarAddAndDel(modelId, mActivity,
                new GetDataListener<CheckModelFreeBean>() {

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
                    public void onSuccess(int statusCode, String msg, Object result) {
                        super.onSuccess(statusCode, msg, result);
                        handlCarFavoriteRep((CheckModelFreeBean) result);
                    }

                    @Override
                    public void onFailure(Throwable error, String errMsg) {
                        super.onFailure(error, errMsg);
                        // On a network failure isLike has not changed, so the star goes back to
                        // its look from before the click.
                        shoucang.setImageResource(TextUtils.equals("1", isLike) ? R.drawable.icon_star_likeed : R.drawable.icon_star_edge);
                    }
                }, CheckModelFreeBean.class);
    }

    /**
     * A 200 response flips isLike between "0" and "1". Any other value is left as it is. A non-200
     * response shows the server message and puts the star back to isLike, and a null response is
     * ignored.
     */
    private void handlCarFavoriteRep(CheckModelFreeBean responseBean) {
        if (responseBean != null) {
            int statusCode = responseBean.getStatus_code();
            if (statusCode == 200) {

                //发送成功后修改（没有收藏标记时按未收藏算）
                if (isLike == null || isLike.equals("0")) {
                    isLike = "1";
                } else if (isLike.equals("1")) {
                    isLike = "0";
                }

                //重新刷新数据
                handleOrderDetailRep();

            } else {
                showHttpResultMsg(responseBean);
                shoucang.setImageResource(TextUtils.equals("1", isLike) ? R.drawable.icon_star_likeed : R.drawable.icon_star_edge);
            }
        }
    }

    /**
     * 设置默认支付方式
     */
    private void startSetPayMethodHttp() {
        // Saves the method chosen in the pay popup, with a progress dialog. The response balance
        // is stored in balanceNumber.
        HttpManagerUser.getInstance().setUserSetDefaultPaymethod(defaultPayMethod, mActivity, new GetDataListener<SetDefaultPayMethodBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress("");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, String msg, Object result) {
                super.onSuccess(statusCode, msg, result);
                SetDefaultPayMethodBean bean = (SetDefaultPayMethodBean) result;
                balanceNumber = bean.balance;

            }
        }, SetDefaultPayMethodBean.class);
    }


    //请求续租时间======================================
    private void startGetRenewOrderHttp(String renewTime) {
        // Sends the order id and chosen hours. The only visible effect here is replacing
        // defaultPayMethod with the response's default_pay_methond.
        HttpManagerOrder.getInstance().renew(orderId, renewTime, mActivity, new GetDataListener<RenewOrderBean>() {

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
            public void onSuccess(int statusCode, String msg, Object result) {
                super.onSuccess(statusCode, msg, result);
                defaultPayMethod = ((RenewOrderBean) result).getDefault_pay_methond();
            }
        }, RenewOrderBean.class);
    }

    /**
     * Builds a new wrap-content popup on each call. The transparent background with outside touch
     * turned on lets a tap outside close it.
     */
    private void showSelectedPayModel() {
        View dialogView = View.inflate(mActivity, R.layout.dialog_pay_model, null);
        payPopupWindow = new PopupWindow(dialogView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        payPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        payPopupWindow.setFocusable(true);
        payPopupWindow.setOutsideTouchable(true);
        payPopupWindow.showAtLocation((View) view.findViewById(R.id.tv_renew_paymode), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // wx, ali and payCancel are reassigned to the views of this new popup, so the listeners
        // must be bound after each inflate.
        initPayDialogView(dialogView);
        setPayDialogOnClick();
    }

    /**
     * Builds a new full-screen, focusable popup on each call and replaces popupWindow, which
     * onClick dismisses.
     */
    private void showRenewTimeDialog() {
        View dialogView = View.inflate(mActivity, R.layout.dialog_renew_time, null);
        popupWindow = new PopupWindow(dialogView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) view.findViewById(R.id.tv_renew_xufei), Gravity.CENTER_HORIZONTAL, 0, 0);

        // The hour fields are reassigned to this popup's views on every opening, before the
        // listeners are set on them.
        initDialogView(dialogView);
        setDialogOnClick();
    }

    private void setPayDialogOnClick() {
        wx.setOnClickListener(this);
        ali.setOnClickListener(this);
        payCancel.setOnClickListener(this);
    }

    private void initPayDialogView(View dialogView) {
        wx = (TextView) dialogView.findViewById(R.id.tv_pay_wx);
        ali = (TextView) dialogView.findViewById(R.id.tv_pay_ali);
        payCancel = (TextView) dialogView.findViewById(R.id.tv_pay_cancel);
    }

    private void setDialogOnClick() {
        cancel.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        four.setOnClickListener(this);
        six.setOnClickListener(this);
        eight.setOnClickListener(this);
        twelve.setOnClickListener(this);
        twentyfour.setOnClickListener(this);

    }

    private void initDialogView(View dialogView) {
        cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        one = (TextView) dialogView.findViewById(R.id.tv_dialog_one);
        two = (TextView) dialogView.findViewById(R.id.tv_dialog_two);
        four = (TextView) dialogView.findViewById(R.id.tv_dialog_four);
        six = (TextView) dialogView.findViewById(R.id.tv_dialog_six);
        eight = (TextView) dialogView.findViewById(R.id.tv_dialog_eight);
        twelve = (TextView) dialogView.findViewById(R.id.tv_dialog_twelve);
        twentyfour = (TextView) dialogView.findViewById(R.id.tv_dialog_twentyfour);
    }

    /**
     * Binds the main layout views from the root. It must run before anything calls setText or
     * setSelected on them.
     */
    private void initView() {
        shoucang = (ImageView) view.findViewById(R.id.iv_renew_shoucang);
        rentMode = (TextView) view.findViewById(R.id.tv_renew_rent_mode);
        logo = (ImageView) view.findViewById(R.id.iv_renew_car);
        name = (TextView) view.findViewById(R.id.tv_renew_name);
        carType = (TextView) view.findViewById(R.id.tv_renew_cartype);
        topSpeed = (TextView) view.findViewById(R.id.tv_renew_topspeed);
        addSpeed = (TextView) view.findViewById(R.id.tv_renew_addspeed);
        horsePower = (TextView) view.findViewById(R.id.tv_renew_horsepower);
        renewStatus = (TextView) view.findViewById(R.id.tv_renew_status);

        xufei = (TextView) view.findViewById(R.id.tv_renew_xufei);

        isBalance = (ImageView) view.findViewById(R.id.cb_renew_balance);
        mBalance = (TextView) view.findViewById(R.id.tv_renew_balance);
        payMode = (TextView) view.findViewById(R.id.tv_renew_paymode);

        due = (TextView) view.findViewById(R.id.tv_renew_due);
        affirm = (TextView) view.findViewById(R.id.tv_renew_affirm);

    }


    //支付===========================================================================

    /**
     * 订单-续租-支付接口(客户)
     *
     * @param order_id
     * @param timeLong
     */
    private void startRenewPayMentHttp(String order_id, String timeLong, String pay_type) {
        // balanceStatus is read at call time, so the balance toggle state at the moment of confirm
        // is the one sent.
        HttpManagerOrder.getInstance().renewForPay(order_id, timeLong, pay_type, balanceStatus, mActivity, new GetDataListener<PayBean>() {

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
            public void onSuccess(int statusCode, String msg, Object result) {
                super.onSuccess(statusCode, msg, result);
                handlePayRep((PayBean) result);
            }
        }, PayBean.class);

    }

    /**
     * A null response is ignored and a non-200 response shows the server message. With 200, "keep"
     * starts a client payment from the server-provided fields, "finish" only shows a success
     * toast, and any other status does nothing.
     */
    private void handlePayRep(final PayBean responseBean) {
        if (responseBean != null) {
            int statusCode = responseBean.getStatus_code();
            if (statusCode == 200) {
                String pay_status = responseBean.getPay_status();
                if ("keep".equals(pay_status)) {
                    String pay_type = responseBean.getPay_type();
                    // Branches on the pay_type returned by the server, not on the method that was
                    // requested; any value other than the two handled ones does nothing.
                    if (pay_type.equals("wxpay")) {
                        //微信支付
                        //吊起微信支付
                        PayReq req = new PayReq();
                        // Every PayReq field, including the signature, is copied from the
                        // response; nothing is computed or signed locally.
                        req.appId = responseBean.getAppid();
                        //商家Id
                        req.partnerId = responseBean.getPartnerid();
                        //预支付Id
                        req.prepayId = responseBean.getPrepayid();
                        req.nonceStr = responseBean.getNoncestr();
                        //时间戳
                        req.timeStamp = responseBean.getTimestamp();
                        req.packageValue = responseBean.getPackage_();
                        req.sign = responseBean.getSign();
                        Toast.makeText(mActivity, "正常调起支付", Toast.LENGTH_SHORT).show();
                        // Hands the request to the WeChat app; the outcome is not handled in this
                        // fragment.
                        api.sendReq(req);


                    } else if (pay_type.equals("alipay")) {
                        //支付宝支付
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the user finishes, which is why this
                                // runs on a separate thread.
                                PayTask alipay = new PayTask(getActivity());
                                // The Alipay order string passed to pay is the value returned by
                                // getSign.
                                String result = alipay.pay(responseBean.getSign());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // mHandler is created when the fragment is constructed, so
                                // handleMessage and its toasts run on that thread rather than on
                                // the pay thread.
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } else if ("finish".equals(pay_status)) {
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                showHttpResultMsg(responseBean);
            }
        }
    }


    //支付宝
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string. Status "9000" shows success, "8000"
                    // shows a pending message, and anything else shows failure; only toasts follow
                    // from any of them.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

}
