/*
 * Shows a paged list of rental car models that can be narrowed by brand, keyword and one of four
 * categories. Every filter change ends in startGetModleListHttp, which sends the current page, a
 * page size of 20, the static brand id, the edit box text and the category. Its callback passes
 * the result to handleModleListRep, which replaces the adapter contents for page 1 and appends
 * them for later pages. setBrandID stores a brand statically and flags a reload that onResume
 * runs. A floating button placed from saved preferences opens a left or right category popup, and
 * the title bar slides away or back as the list scrolls.
 */
package com.velnemex.dandan.lfapp.ui.rentcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.ListViewUtils;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.dorravik.common.ui.annotation.widgets.pulltorefresh.JDListView;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.Model;
import com.velnemex.dandan.lfapp.bean.rentcar.ModelListBean;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerRental;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.adapter.ModelListAdapter;
import com.velnemex.dandan.lfapp.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RentCarListActivity extends BaseActivity {

    /**
     * Set by setBrandID and read once in onResume. It is cleared after that read, so a brand
     * change triggers only one reload.
     */
    public static boolean isFreshModleList = false;

    @ViewInject(R.id.include_title)
    private LinearLayout title;// 品牌区域
    @ViewInject(R.id.key_word)
    private CPEdit keyWordEdit;// 搜索框
    @ViewInject(R.id.btn_brand)
    private TextView btn_brand;// 品牌
    @ViewInject(R.id.tv_slide)
    private TextView tv_slide;// 按钮
    @ViewInject(R.id.btn_left_close)
    private TextView btn_close;// 关闭按钮
    @ViewInject(R.id.list_data)
    private JDListView mDataRv;// 数据列表
    private ModelListAdapter adapter;// 列表适配器
    private List<Model> modelList = new ArrayList<Model>();

    /**
     * Copied from the edit box at the start of every request, so the keyword sent always matches
     * the visible text.
     */
    private String key_word = "";
    /**
     * Empty means no category filter; the popup menu sets "1" to "4", and onRefresh clears it.
     */
    private String cate = "";
    /**
     * One-based page number of the next request. onRefresh, keyword edits, category taps and a
     * pending brand change reset it to 1, and onLoadMore increments it.
     */
    private int page = 1;
    /**
     * Static so that setBrandID can set it before this screen resumes. It is reset to "" in
     * onDestroy, so a new instance starts with no brand filter.
     */
    private static String brand_id = "";
    /**
     * Lives inside the list header and is handed to ListViewUtils.initEmptyView after each
     * response.
     */
    private LinearLayout emptyView;

    /**
     * Takes effect only at the next onResume, which reloads from page 1 after 300 ms; a call made
     * while this screen is already resumed waits until it pauses and resumes again.
     */
    public static void setBrandID(String id) {
        brand_id = id;
        isFreshModleList = true;
    }

    /**
     * 结果列表刷新与加载监听
     */
    private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {

        @Override
        public void onRefresh() {
            page = 1;
            // A refresh shows every category again; a category from a menu tap stays for its
            // later pages and keyword edits.
            cate = "";
            startGetModleListHttp();
            // The button is repositioned after each refresh, in case the list layout moved it.
            setLeftAndTop();
        }

        @Override
        public void onLoadMore() {
            // Because page is now above 1, handleModleListRep appends this response instead of
            // replacing the list.
            page++;
            title.setVisibility(View.GONE);
            startGetModleListHttp();
        }
    };

    private class ListOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback, so the button keeps its saved place while rows move.
            setLeftAndTop();
        }
    }

    /**
     * 按保存的位置摆放悬浮按钮
     */
    private void setLeftAndTop() {
        // Both saved coordinates must be nonzero for any repositioning; a missing key reads as 0
        // and leaves the layout's own position.
        int left = SharedPreferenceUtil.getIntValueByKey(mContext, "left", 0);
        int top = SharedPreferenceUtil.getIntValueByKey(mContext, "top", 0);
        if (left != 0 && top != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(mContext, 50), DensityUtils.dip2px(mContext, 50));
            // Example: left 120, top 300 and a button measured at 150 by 150 px give margins 120,
            // 300, 270 and 450, while the params fix the size at 50 dp.
            params.setMargins(left, top, left + tv_slide.getWidth(), top + tv_slide.getHeight());
            tv_slide.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_index);
        ViewUtils.inject(this);
        title.setVisibility(View.GONE);
        // The empty-state view is carried in a list header, so it scrolls with the list instead of
        // replacing it.
        View mHeaderEmptyView = this.getLayoutInflater().inflate(R.layout.header_empty_view, null);
        emptyView = (LinearLayout) mHeaderEmptyView.findViewById(R.id.empty_view);
        mDataRv.addHeaderView(mHeaderEmptyView);
        adapter = new ModelListAdapter(RentCarListActivity.this);
        mDataRv.setAdapter(adapter);
        // 列表刷新响应
        mDataRv.setCPListViewListener(mJDListListener);
        mDataRv.setOnScrollListener(new ListOnScrollListener());

        btn_brand.setVisibility(View.VISIBLE);
        btn_brand.setText("品牌");

        btn_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, BrandListActivity.class);
                mContext.startActivity(intent);
            }
        });

        tv_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp();
            }
        });

        // The first page is requested directly here; the keyword watcher is attached afterwards,
        // so later edits trigger their own requests.
        mJDListListener.onRefresh();
        KeyWordChangeListener keyWordListener = new KeyWordChangeListener();
        keyWordEdit.addTextChangedListener(keyWordListener);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mDataRv.setOnUpOrDownScrollListener(new JDListView.OnUpOrDownScrollListener() {
            @Override
            public void upScroll() {
                // Slides the title up by its own height over 400 ms; fillAfter keeps it off screen
                // until the end callback hides it and removes the list's top margin.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -title.getHeight());
                animation.setFillAfter(true);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        title.setVisibility(View.GONE);
                        setMargin(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.startNow();
                title.setAnimation(animation);
            }

            @Override
            public void downScroll() {

                // Slides the title back down from one height above. The view is made visible and
                // the list pushed down at the start, so the list clears the title while it
                // animates in.
                TranslateAnimation animation = new TranslateAnimation(0, 0, -title.getHeight(), 0);
                animation.setFillAfter(true);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        title.setVisibility(View.VISIBLE);
                        setMargin(title.getHeight());
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                animation.startNow();
                title.setAnimation(animation);
            }
        });
    }

    /**
     * Replaces the list's layout params with new wrap-content RelativeLayout params, so only this
     * top margin is kept; any other margins or rules from the layout are dropped.
     */
    private void setMargin(int margintop) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margintop, 0, 0);
        mDataRv.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden while paused and shown again at the end of onResume.
        tv_slide.setVisibility(View.GONE);
    }

    private void showPopUp() {
        final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Example: on a 1080 px wide display maxLeft is 540, so a button whose left edge is at 300
        // gets the left menu and one at 800 gets the right menu.
        int maxLeft = wm.getDefaultDisplay().getWidth() / 2;
        // 获取屏幕宽的一半

        int tvSlideLeft = tv_slide.getLeft();
        // 获取控件的left

        int tvWidth = tv_slide.getWidth();
        int[] location = new int[2];
        tv_slide.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        int slideWidth = tv_slide.getWidth();

        // The comparison uses getLeft, relative to the parent, while the vertical offset below
        // uses window coordinates. When the left edge equals maxLeft exactly, neither branch runs
        // and no menu appears.
        if (tvSlideLeft < maxLeft) {

            View carMenu = View.inflate(this, R.layout.pop_cartype_leftmenu, null);
            PopupWindow popupWindow = new PopupWindow(carMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            int i = location[0] + slideWidth + DensityUtils.dip2px(mContext, 25);

            // With TOP|LEFT gravity the x offset counts from the window's left edge, so the menu
            // starts one button width in, level with the button's top.
            popupWindow.showAtLocation(tv_slide, Gravity.TOP | Gravity.LEFT, tvWidth, location[1]);
            // 根据当前view的位置显示popupWindow
            findMenuViewAndSetOnClick(carMenu);

        } else if (tvSlideLeft > maxLeft) {
            View carMenu = View.inflate(this, R.layout.pop_cartype_rightmenu, null);
            PopupWindow popupWindow = new PopupWindow(carMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // With TOP|RIGHT gravity the same x offset counts inward from the right edge,
            // mirroring the left menu.
            popupWindow.showAtLocation(tv_slide, Gravity.TOP | Gravity.RIGHT, tvWidth, location[1]);
            findMenuViewAndSetOnClick(carMenu);
            // 根据当前view的位置显示popupWindow
        }

    }

    private void findMenuViewAndSetOnClick(View carMenu) {

        // The branch is chosen by the root view's id in the inflated layout; a root that matches
        // neither id gets no listeners, so its items do nothing.
        if (carMenu.getId() == R.id.ll_leftmenu) {
            TextView superCar = (TextView) carMenu.findViewById(R.id.tv_left1);
            TextView businessCar = (TextView) carMenu.findViewById(R.id.tv_left2);
            TextView yueyeCar = (TextView) carMenu.findViewById(R.id.tv_left3);
            TextView houseCar = (TextView) carMenu.findViewById(R.id.tv_left4);
            // One listener instance serves all four items and tells them apart by view id.
            CarTypeSelectorClickListener listener = new CarTypeSelectorClickListener();
            superCar.setOnClickListener(listener);
            businessCar.setOnClickListener(listener);
            yueyeCar.setOnClickListener(listener);
            houseCar.setOnClickListener(listener);

        } else if (carMenu.getId() == R.id.ll_rightmenu) {
            TextView superCar = (TextView) carMenu.findViewById(R.id.tv_right1);
            TextView businessCar = (TextView) carMenu.findViewById(R.id.tv_right2);
            TextView yueyeCar = (TextView) carMenu.findViewById(R.id.tv_right3);
            TextView houseCar = (TextView) carMenu.findViewById(R.id.tv_right4);
            CarTypeSelectorClickListener listener = new CarTypeSelectorClickListener();
            superCar.setOnClickListener(listener);
            businessCar.setOnClickListener(listener);
            yueyeCar.setOnClickListener(listener);
            houseCar.setOnClickListener(listener);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLeftAndTop();
        // The flag comes from setBrandID; the delayed post runs onRefresh, which also clears the
        // category, on the main thread after 300 ms.
        if (isFreshModleList) {
            page = 1;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mJDListListener.onRefresh();
                }
            }, 300);
        }
        // Cleared even when no reload ran, so one brand change causes at most one reload.
        isFreshModleList = false;
        tv_slide.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because brand_id is static, clearing it here stops a finished screen's brand from
        // filtering the next instance.
        brand_id = "";
    }

    /**
     * 发送搜索请求
     */
    private void startGetModleListHttp() {
        key_word = keyWordEdit.getText().toString();
        // Asks for 20 models per page with whatever brand, keyword and category are current when
        // the call is made, not when the triggering event occurred.
        HttpManagerRental.getInstance().modelList(page, 20, brand_id, key_word, cate, mContext, new GetDataListener<ModelListBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress(null);
                        // Pushes the list below the title before data arrives, so the first rows
                        // are not hidden behind it.
                        setMargin(title.getHeight());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the list's refresh or load-more state before hiding the progress
                        // indicator.
                        mDataRv.commit();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int status_code, String message, Object refer_object) {
                        super.onSuccess(status_code, message, refer_object);
                        ModelListBean element = (ModelListBean) refer_object;
                        handleModleListRep(element);
                    }

                    @Override
                    public void onFailure(Throwable error, String msg) {
                        // No screen-specific handling; the list and progress indicator are reset
                        // only through onFinish.
                        super.onFailure(error, msg);
                    }
                }, ModelListBean.class
        );
    }

    private void handleModleListRep(ModelListBean element) {
        if (element != null) {
            // Only status 200 changes the rows; any other status keeps the current rows and shows
            // the server's message.
            if (element.getStatus_code() == 200) {

                List<Model> brands = element.getModels();
                // Example: a keyword edit resets page to 1, so its response replaces the list,
                // while a load-more for page 3 is appended after the first two pages.
                if (page == 1) {
                    adapter.replaceAll(brands);// 替换掉原来的数据
                } else {
                    adapter.addAll(brands);// 加载所有数据
                }
            } else {
                showHttpResultMsg(element);// 返回信息
            }
            // The page and total page count are passed on whether or not the status was 200.
            ListViewUtils.initEmptyView(mDataRv, emptyView, page, element.getTotal_page());
        } else {
            // A null body is reported as page 0 of 0.
            ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
        }
    }

    /**
     * 监听文本改变事件
     */
    private class KeyWordChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit sends a request for page 1 with the current filters. No delay or merging
            // is applied.
            page = 1;
            // Each keystroke sends a page-1 request for the full current text, for example three
            // requests while typing a three-letter word.
            startGetModleListHttp();
        }
    }

    @OnClick({R.id.btn_left_close, R.id.btn_brand})
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the brand id is handled here; it reloads from page 1 with the category cleared. The
        // close id has no case.
        switch (v.getId()) {
            case R.id.btn_brand:
                mJDListListener.onRefresh();
                break;
        }
    }

    /**
     * 车型选择点击事件类
     */
    private class CarTypeSelectorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickID = v.getId();
            // A category starts again from page 1.
            page = 1;
            // Menu item n on either side maps to category "n", so tv_left2 and tv_right2 both
            // request category "2" from page 1 with the current brand and keyword.
            switch (clickID) {
                case R.id.tv_right1:
                case R.id.tv_left1:
                    cate = "1";
                    startGetModleListHttp();
                    break;
                case R.id.tv_right2:
                case R.id.tv_left2:
                    cate = "2";
                    startGetModleListHttp();
                    break;
                case R.id.tv_right3:
                case R.id.tv_left3:
                    cate = "3";
                    startGetModleListHttp();
                    break;
                case R.id.tv_right4:
                case R.id.tv_left4:
                    cate = "4";
                    startGetModleListHttp();
                    break;
            }
        }
    }

}
