/*
 * Hosts an order's detail screen as three tabs (location, details and renewal) in a
 * FragmentTabHost, opening on the details tab. Besides building the tabs and recolouring their
 * labels on each switch, it acts as a holder of order values: each setter stores a field that its
 * matching getter returns unchanged. Two ids are kept apart. setOrderId writes order_id, which
 * getDetailOrderId reads back, while getOrderId returns the id taken from the intent bundle.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.order.OrdersBean;
import com.velnemex.dandan.lfapp.fragment.LocationFragment;
import com.velnemex.dandan.lfapp.fragment.UserOrderDetailFragment;
import com.velnemex.dandan.lfapp.fragment.XufeiFragment;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class RentOrderDetailActivity extends BaseActivity {

    private FragmentTabHost mTabHost;

    /**
     * The labels also serve as tab tags, so onTabChanged compares against these strings; their
     * order matches mFragmentClass index by index.
     */
    private final String[] mNavigationArr = {"定位", "详情", "续费"};
    private final Class[] mFragmentClass = {LocationFragment.class, UserOrderDetailFragment.class, XufeiFragment.class};

    private String model_image;
    private String faster;
    private String speed;
    public String powerful;
    public String model_name;

    /**
     * Kept from onCreate so code holding the activity can read the restore state through
     * getSavedInstanceState; it is null on a fresh start.
     */
    private Bundle savedInstanceState;
    /**
     * Written by setOrderId and returned by getDetailOrderId, separate from the intent-supplied
     * id.
     */
    private String order_id;
    public Bundle getSavedInstanceState(){
        return savedInstanceState;
    }

    private String type;
    /**
     * Comes from the intent bundle's "id" key, is assigned only at the end of onCreate, and is
     * returned by getOrderId.
     */
    private String id;
    private boolean isPopupwindow;
    private TextView btn_next_stp;

    private String detailStatus;

    private String modelId;
    public void setDetailModelId(String modelId){
        this.modelId=modelId;
    }
    public String getDetailModelId(){
        return modelId;
    }

    public void setDetailStatus(String detailStatus){
        this.detailStatus=detailStatus;
    }
    public String getDetailStatus(){
        return detailStatus;
    }

    public void setModelImage(String model_image){
        this.model_image=model_image;
    }

    public String getModelImage(){
        return model_image;
    }
    //高速里程
    public void setFaster(String faster){
        this.faster=faster;
    }
    public String getFaster(){
        return faster;
    }
    public void setSpeed(String speed){
        this.speed=speed;
    }

    public String getSpeed(){
        return speed;
    }
    //排量
    public void setPowerful(String powerful){
        this.powerful=powerful;
    }

    public String getPowerful(){
        return powerful;
    }
    public void setModelName(String model){
        this.model_name=model;
    }

    public String getModelName(){
        return model_name;
    }

    //订单状态string
    private String status_string;
    public void setStatusString(String status_string){
        this.status_string=status_string;
    }

    public String getStatusString(){
        return status_string;
    }

    private String is_like;
    public void setIsLike(String is_like){
        this.is_like=is_like;
    }
    public String getIsLike(){
        return  is_like;
    }
    private OrdersBean.Orders orders;


    public void setOrderId(String order_id){
        this.order_id=order_id;
    }

    public String getDetailOrderId(){
        return order_id;
    }
    public void setDetailType(String type){
        this.type=type;
    }

    public String getDetailType(){
        return type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_order_detail);
        this.savedInstanceState=savedInstanceState;
        // Looked up directly rather than injected; getView hands this view to callers.
        btn_next_stp = (TextView) findViewById(R.id.btn_next_stp);
        ViewUtils.inject(this);
        initBackTitle("订单详情");
        init();
        initSystemBar(this);
        // This runs after the tab listener is registered, so the switch from the first tab to
        // details also colours the labels.
        mTabHost.setCurrentTab(1);
        // The launching intent must carry a Bundle under "bundle"; its "id" string becomes the id
        // returned by getOrderId.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String id = bundle.getString("id");
        this.id = id;
    }

    public String getOrderId(){
        return id;
    }

    public Boolean getPopupwindow(){
        return isPopupwindow;
    }
    public View getView(){
        return btn_next_stp;
    }

    private void init() {
        mTabHost = (FragmentTabHost) findViewById(R.id.fth__order_detail);
        // setup must come before any addTab; tab fragments are placed in fl_order_detail.
        mTabHost.setup(mContext, getSupportFragmentManager(), R.id.fl_order_detail);
        final TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.setDividerDrawable(R.drawable.tab_host_selector);
        // Each branch adds tab i with the class at mFragmentClass[i] and no arguments; index 1
        // names UserOrderDetailFragment directly, which is the same class.
        for (int i = 0; i < mFragmentClass.length; i++) {
            if (i == 1) {
                mTabHost.addTab(mTabHost.newTabSpec(mNavigationArr[i]).setIndicator(getTabHostItem(i)), UserOrderDetailFragment.class, null);
            } else if (i == 0) {
                mTabHost.addTab(mTabHost.newTabSpec(mNavigationArr[i]).setIndicator(getTabHostItem(i)), mFragmentClass[i], null);
            } else if(i == 2){
                mTabHost.addTab(mTabHost.newTabSpec(mNavigationArr[i]).setIndicator(getTabHostItem(i)), mFragmentClass[i], null);
            }
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Labels are looked up by child position 0 to 2 on every change, which relies on
                // exactly three tabs added in mNavigationArr order.
                View v1 = tabWidget.getChildAt(0);
                TextView tv_tab_host_title1 = (TextView) v1.findViewById(R.id.tv_tab_host_style);
                View v2 = tabWidget.getChildAt(1);
                TextView tv_tab_host_title2 = (TextView) v2.findViewById(R.id.tv_tab_host_style);
                View v3 = tabWidget.getChildAt(2);
                TextView tv_tab_host_title3 = (TextView) v3.findViewById(R.id.tv_tab_host_style);

                // The selected tab's label turns blue and the other two turn white; an unknown tag
                // leaves all colours unchanged.
                if ("详情".equals(tabId)) {
                    tv_tab_host_title2.setTextColor(getResources().getColor(R.color.blue));
                    tv_tab_host_title1.setTextColor(getResources().getColor(R.color.white));
                    tv_tab_host_title3.setTextColor(getResources().getColor(R.color.white));
                } else if ("定位".equals(tabId)) {
                    tv_tab_host_title2.setTextColor(getResources().getColor(R.color.white));
                    tv_tab_host_title1.setTextColor(getResources().getColor(R.color.blue));
                    tv_tab_host_title3.setTextColor(getResources().getColor(R.color.white));
                }else if("续费".equals(tabId)){
                    tv_tab_host_title2.setTextColor(getResources().getColor(R.color.white));
                    tv_tab_host_title1.setTextColor(getResources().getColor(R.color.white));
                    tv_tab_host_title3.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        });
    }

    private View getTabHostItem(int curPosition) {
        // Each tab gets its own inflated tab_host_style view, labelled from mNavigationArr at the
        // given position.
        View itemView = View.inflate(mContext, R.layout.tab_host_style, null);
        TextView tv_current_order_style = (TextView) itemView.findViewById(R.id.tv_tab_host_style);
        tv_current_order_style.setText(mNavigationArr[curPosition]);
        return itemView;
    }
}
