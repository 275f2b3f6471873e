/*
 * Shows a driver's income details for one order. onCreate reads "orderId" from the launching
 * intent and, if it is non-empty, requests the details over HTTP. The success callback hands the
 * parsed bean to handleInComeDetailRep, which fills the four text views. A missing id, a null bean
 * and a status code other than 200 each end in the same "order info is wrong" toast, and nothing
 * is retried.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.driver.DriverIncomeDetailBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerDriver;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 司机--收入明细詳情界面
 * 
 */
public class IncomeDetailActivity extends BaseActivity{

    /**
     * Set once in onCreate from the "orderId" extra; when it is null or empty no request is sent.
     */
    private String orderId;	//订单ID

	@ViewInject(R.id.tv_income_total)
    private TextView mTotalMoney;
	@ViewInject(R.id.tv_income_start_time)
	private TextView mStartTime;
	@ViewInject(R.id.tv_income_end_time)
	private TextView mEndTime;
	@ViewInject(R.id.tv_income_long_time)
	private TextView mLongTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        // Injection must follow setContentView, so that the @ViewInject fields resolve to views in
        // this layout; before it they are still null.
        ViewUtils.inject(this);
        initBackTitle("收入明细", true);
        
        orderId = getIntent().getStringExtra("orderId");
        if(!TextUtils.isEmpty(orderId)){
        	startGetIncomeDetailHttp();
        }else{
        	Toast.makeText(mContext,"订单信息有误", Toast.LENGTH_SHORT).show();
        }
	} 
	
	/**
     * 获取收入明细详情
     */
    private void startGetIncomeDetailHttp() {
        // The bean class passed last tells the HTTP manager what type to parse the reply into,
        // which is why onSuccess can cast obj to DriverIncomeDetailBean.
        HttpManagerDriver.getInstance().getIncomeDetails(orderId, mContext, new GetDataListener<DriverIncomeDetailBean>() {
            @Override
            public void onSuccess(int response_code, String msg, Object obj) {
                super.onSuccess(response_code, msg, obj);
                DriverIncomeDetailBean mIncomeDetailBean = ((DriverIncomeDetailBean) obj);
                handleInComeDetailRep(mIncomeDetailBean);
            }

            @Override
            public void onFailure(Context mContext, Throwable throwable, int errorCode, String strMsg) {
                // A failure only runs the listener's default handling, so the views keep their
                // layout text.
                super.onFailure(mContext, throwable, errorCode, strMsg);
            }
        }, DriverIncomeDetailBean.class);
    }
	
	/**
     * 处理收入明细详情
     */
    private void handleInComeDetailRep(DriverIncomeDetailBean element) {
        // A null bean and a non-200 status code end in the same toast the missing-id case uses.
        if (element != null) {
            if (element.status_code == 200) {
                
                // Each field is written only when it is non-empty, so an empty or null field
                // leaves the layout's default text in place rather than blanking the view.
                String totalMoney = element.income_fee;
                if(!TextUtils.isEmpty(totalMoney)){
                	mTotalMoney.setText(totalMoney);
                }
                
                String startTime = element.start_time;
                if(!TextUtils.isEmpty(startTime)){
                	mStartTime.setText(startTime);
                }
                
                String endTime = element.end_time;
                if(!TextUtils.isEmpty(endTime)){
                	mEndTime.setText(endTime);
                }
                
                String longTime = element.total_long;
                if(!TextUtils.isEmpty(longTime)){
                	mLongTime.setText(longTime);
                }
                
            } else {
                Toast.makeText(mContext,"订单信息有误", Toast.LENGTH_SHORT).show();
            }
        } else {
        	Toast.makeText(mContext,"订单信息有误", Toast.LENGTH_SHORT).show();
        }
    }
}
