/*
 * Shows the wallet: the balance, the current default payment method, links to recharge,
 * withdrawal, coupons and OpenTicketActivity, and a collapsible panel for choosing "wxpay" or
 * "alipay". onCreate asks the server for wallet data, then collapses the panel after measuring its
 * natural height; the reply sets the balance, pay_type and checkedItem. Tapping the zhifufangshi
 * row slides the panel open or shut with a ValueAnimator on its height. isRunAnim, set by
 * AppSafeAnimListener, blocks a new slide until the running one ends. Picking a method in the
 * panel stores it in pay_type, sends it with startSetPayTypeHttp and slides the panel shut.
 */
package com.velnemex.dandan.lfapp.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrderHugeDetail;
import com.velnemex.dandan.lfapp.bean.user.SetDefaultPayTypeBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.CouponListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 钱包Activity
 * @see BaseActivity
 */
public class WalletActivity extends BaseActivity {

    @ViewInject(R.id.tv_wallet_recharge)
    private TextView mRecharge;
    @ViewInject(R.id.tv_wallet_Withdrawals)
    private TextView tv_wallet_Withdrawals;
    @ViewInject(R.id.tv_wallet_balance) private TextView mBalance;
    @ViewInject(R.id.tv_pay_type) private TextView tv_pay_type;
    /**
     * Index of the current method for the choice dialog: 0 for wxpay, 1 for alipay, and -1 until
     * the wallet reply arrives, which leaves no item preselected.
     */
    private int checkedItem = -1;
    /**
     * Payment method string sent to the server and passed to RechargeActivity; only "wxpay" and
     * "alipay" are ever assigned.
     */
    private String pay_type = "wxpay"; //默认是微信支付
    /**
     * Natural height of ll_container in pixels, measured once in onCreate; every opening slide
     * ends at it and every closing slide starts from it.
     */
    private int height;
    @ViewInject(R.id.ll_container)
    private LinearLayout ll_container;
    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    @ViewInject(R.id.bt_commit)
    private View bt_commit;
    @ViewInject(R.id.tv_zhuanghu)
    private TextView tv_zhuanghu;
    /** 支付方式布局是否已经展开 */
    private boolean isExtend = false;
    /** 当前是否正在执行动画 */
    private boolean isRunAnim = false; //false表示动画没有运行



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        ViewUtils.inject(this);
        initBackTitle("钱包");
        startWalletHttp();
//      获取布局高度
        ll_container.measure(0,0);
        // measure(0,0) passes two specs equal to MeasureSpec.UNSPECIFIED, so the parent sets no
        // limit and the measured height is the panel's full content height.
        height = ll_container.getMeasuredHeight();
//      隐藏布局高度，默认不显示
        ll_container.getLayoutParams().height=0;
        // Starts the panel collapsed at 0 px; requestLayout makes the new height take effect.
        ll_container.requestLayout();
    }
    private void startWalletHttp() {
        // Uses the same call as startSetPayTypeHttp but with an empty method string; only the
        // reply's balance and paymethod are used here.
        HttpManagerUser.getInstance().setUserSetDefaultPaymethod("", mContext, new GetDataListener<SetDefaultPayTypeBean>() {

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
                SetDefaultPayTypeBean element = (SetDefaultPayTypeBean) obj;
                handleWalletRep(element);
            }

        },SetDefaultPayTypeBean.class);

    }
    /**
     * Applies the wallet reply only when it is non-null and its status_code is 200, setting
     * pay_type, checkedItem, the method label and the balance text. Other codes go to
     * showHttpResultMsg, and a null reply changes nothing.
     */
    private void handleWalletRep(SetDefaultPayTypeBean element) {
        if (element != null) {
            if (element.getStatus_code() == 200) {
                String balance = element.getBalance();
                //设置当前支付方式
                if (element.getPaymethod().equals("wxpay")){
                    pay_type =  "wxpay";
                    checkedItem = 0;
                    tv_pay_type.setText("微信支付");
                }else {
                    pay_type =  "alipay";
                    checkedItem = 1;
                    tv_pay_type.setText("支付宝支付");
                }
                mBalance.setText(balance);
            } else {
                showHttpResultMsg(element);
            }
        }
    }
    @OnClick( {R.id.tv_wallet_recharge, R.id.tv_wallet_Withdrawals,R.id.my_coupons,R.id.zhifufangshi,R.id.wanghuyue} )
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转到相应的界面
            case R.id.tv_wallet_recharge:
                Intent i = new Intent() ;
                i.setClass(mContext,RechargeActivity.class);
                i.putExtra("pay_type",pay_type);
                mContext.startActivity(i);
                // The wallet closes after starting the recharge screen, unlike the other links,
                // which leave it open behind the new screen.
                finish();
                break;

            case R.id.tv_wallet_Withdrawals:
                Intent intent = new Intent();
                intent.setClass(mContext, WithdrawalsActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.my_coupons:
                Intent i1 = new Intent ();
                i1.setClass(mContext,CouponListActivity.class);
                mContext.startActivity(i1);
                break;

            case R.id.zhifufangshi:
                //点击后改变高度
                if (!isRunAnim) {
                    // A tap during a running slide is dropped; without that guard two animators
                    // would write ll_container's height at the same time.
                    ValueAnimator valueAnimator = null;
                    // isExtend still holds the panel's state from before this tap: true slides
                    // from height to 0, and false slides from 0 to height.
                    if (isExtend) {
                        //收起动画
                        valueAnimator = ValueAnimator.ofInt(height, 0);
                    } else {
                        //展开动画
                        valueAnimator = ValueAnimator.ofInt(0, height);
                    }
                    //设置行为，变化开始
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            //变化完成,返回高度
                            int heightChange = (Integer) animation.getAnimatedValue();
                            //设置布局的高度给ll_container
                            ll_container.getLayoutParams().height = heightChange;
                            // Each frame writes the animated value into the layout params;
                            // requestLayout is needed for the new height to be drawn.
                            ll_container.requestLayout();
                        }
                    });
                    // Sets isRunAnim true on start and false on end; the guards above and in the
                    // row listeners read this flag.
                    valueAnimator.addListener(new AppSafeAnimListener());

                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                    // isExtend flips right after start, before the slide finishes, so it already
                    // names the state the panel is heading to.
                    isExtend = !isExtend;
                    //箭头旋转180度
                    ViewPropertyAnimator.animate(iv_arrow).rotationBy(180).setDuration(300).start();
                    // The rows' listeners are set here on each tap of this row, replacing the
                    // previous ones; until the first tap, this class has given them none.
                    LinearLayout ll_weixinzhifu = (LinearLayout)findViewById(R.id.ll_weixinzhifu);
                    LinearLayout ll_zhifubao = (LinearLayout)findViewById(R.id.ll_zhifubao);
                    ll_weixinzhifu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picking a row always slides from full height to 0 and flips
                            // isExtend. This matches the panel being open whenever its rows can be
                            // tapped and no slide is running.
                            if (isRunAnim) {
                                return;
                            }
                            pay_type = "wxpay";
                            tv_pay_type.setText("微信支付");
                            startSetPayTypeHttp();//确保实时更改支付设置
                            //箭头在原有的基础上增加180度
                            ViewPropertyAnimator.animate(iv_arrow).rotationBy(180).setDuration(300).start();
                            //300毫秒内收起布局
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
                            // Same per-frame height update as the open/close slide, but here it
                            // always shrinks from height to 0.
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    //变化完成,返回高度
                                    int heightChange = (Integer) animation.getAnimatedValue();
                                    //设置布局的高度给ll_container
                                    ll_container.getLayoutParams().height = heightChange;
                                    ll_container.requestLayout();
                                }
                            });
                            valueAnimator.addListener(new AppSafeAnimListener());

                            valueAnimator.setDuration(300);
                            //执行动画
                            valueAnimator.start();
                            //切换展开状态
                            isExtend = !isExtend;
                        }
                    });
                    // Mirror of the wxpay row using "alipay"; it too expects the panel to be open
                    // when tapped, since it always slides from height to 0.
                    ll_zhifubao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isRunAnim) {
                                return;
                            }
                            pay_type = "alipay";
                            tv_pay_type.setText("支付宝支付");
                            startSetPayTypeHttp();//确保实时更改支付设置
                            //箭头在原有的基础上转180度
                            ViewPropertyAnimator.animate(iv_arrow).rotationBy(180).setDuration(300).start();
                            //300毫秒内收起布局
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    //变化完成,返回高度
                                    int heightChange = (Integer) animation.getAnimatedValue();
                                    //设置布局的高度给ll_container
                                    ll_container.getLayoutParams().height = heightChange;
                                    ll_container.requestLayout();
                                }
                            });
                            valueAnimator.addListener(new AppSafeAnimListener());

                            valueAnimator.setDuration(300);
                            valueAnimator.start();
                            //切换展开状态
                            isExtend = !isExtend;
                        }
                    });
                }
                break;
            case R.id.wanghuyue:
                startActivity(new Intent(mContext,OpenTicketActivity.class));
                break;
        }
    }
    /**
     * 选择支付方式
     */
    private void showChoosePayTypePopupwindow() {
        //布局用于显示
        View view = getLayoutInflater().inflate(R.layout.pay_type_popupwindow, null);
        //创建popupwindow，xml的宽和高
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a non-null background let a tap outside
        // the popup close it; the transparent drawable adds no visible backdrop.
        mPop.setFocusable(true);
        mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Placed horizontally centred, 500 px down from the top of the window.
        mPop.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 500);

        LinearLayout ll_weixinzhifu = (LinearLayout) view.findViewById(R.id.ll_weixinzhifu);  //微信支付
        LinearLayout ll_zhifubaozhifu = (LinearLayout) view.findViewById(R.id.ll_zhifubaozhifu);   //支付宝支付
        TextView tv_cancel_pay=(TextView) view.findViewById(R.id.tv_cancel_pay);   //取消支付

        ll_weixinzhifu.setOnClickListener(new View.OnClickListener() {//微信支付
            @Override
            public void onClick(View v) {
                // Each choice saves pay_type, updates the label, sends the choice to the server
                // and closes the popup; checkedItem is not changed here.
                pay_type = "wxpay";
                tv_pay_type.setText("微信支付");
                startSetPayTypeHttp();//确保实时更改支付设置
                mPop.dismiss();
            }
        });
        ll_zhifubaozhifu.setOnClickListener(new View.OnClickListener() {//支付宝支付
            @Override
            public void onClick(View v) {
                pay_type = "alipay";
                tv_pay_type.setText("支付宝支付");
                startSetPayTypeHttp();//确保实时更改支付设置
                mPop.dismiss();
            }
        });
        // Cancel only closes the popup and leaves pay_type as it was.
        tv_cancel_pay.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }
    /**
     * Offers the two methods in a single-choice dialog with checkedItem preselected. A pick
     * updates checkedItem, pay_type and the label, sends the choice to the server and closes the
     * dialog; Cancel changes nothing. Example: picking the second entry gives which 1, so pay_type
     * becomes "alipay".
     */
    private void showChoosePayTypeDialog() {
        new AlertDialog.Builder(this)
                .setTitle("请选择支付方式")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(new String[]{  "微信支付", "支付宝支付"}, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkedItem = which;
                        if (which == 0) {
                            pay_type = "wxpay";
                            tv_pay_type.setText("微信支付");
                        } else {
                            pay_type = "alipay";
                            tv_pay_type.setText("支付宝支付");
                        }
                        startSetPayTypeHttp();//确保实时更改支付设置
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * 设置支付方式默认显示http
     */
    private void startSetPayTypeHttp() {
        // Sends the current pay_type to the server; the success callback does nothing more, so the
        // label set before this call is not checked against the reply.
        HttpManagerUser.getInstance().setUserSetDefaultPaymethod(pay_type, mContext, new GetDataListener<SetDefaultPayTypeBean>() {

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

            }

        }, OrderHugeDetail.class);

    }
    /**
     * Keeps isRunAnim true from a slide's start to its end; every panel slide in this class gets a
     * new instance, so the flag covers all of them.
     */
    class AppSafeAnimListener implements Animator.AnimatorListener{

        @Override
        public void onAnimationStart(Animator animator) {
            //动画开始为true
            isRunAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            //动画结束为false
            isRunAnim = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

}
