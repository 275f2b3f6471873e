/*
 * Shows a paged list of rental car models fetched through HttpManagerRental and filtered by
 * keyword, category (cate) and a static brand id. Pull-to-refresh, load-more, keyword edits and
 * the category popup menu all set page and cate and then call startGetModleListHttp, whose
 * response goes to handleModleListRep to replace or extend the adapter's data. setBrandID changes
 * the shared brand id and raises isFreshModleList, so the next onResume reloads from page 1.
 * Scrolling slides the title bar in or out and moves the list's top margin to match. The floating
 * tv_slide button is re-placed from a position saved in shared preferences.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.velnemex.dandan.lfapp.ui.H5FrameWorkActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.BrandListActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.adapter.ModelListAdapter;
import com.velnemex.dandan.lfapp.utils.DensityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：租车主页面
 * 类名称：com.velnemex.dandan.lfapp.fragment.RentCarListFragment
 */
public class RentCarListFragment extends BaseFragment {


    private List<Model> modelList = new ArrayList<>();
    /**
     * Holds the rows on screen; page 1 responses replace its contents and later pages are
     * appended.
     */
    private ModelListAdapter adapter;
    @ViewInject(R.id.list_data) //租赁车型信息列表
    private JDListView mDataRv;

    @ViewInject(R.id.include_title)
    private LinearLayout title;

    @ViewInject(R.id.tv_slide)
    private TextView tv_slide;

    @ViewInject(R.id.key_word) //关键字搜索
    private CPEdit keyWordEdit;

    @ViewInject(R.id.btn_brand) //品牌列表按钮
    private TextView btn_brand;

    @ViewInject(R.id.btn_left_close)
    private TextView btn_close;


    /**
     * Re-read from keyWordEdit at the start of every request, so it always matches the text box.
     */
    private String key_word = "";
    /**
     * Reset to "" by refresh and by keyword edits; set to "1" to "4" only by the popup menu.
     */
    private String cate = "";//车型分类  (全部为空  ，新能源：1，商务：2，越野：3，家用轿车：4)
    /**
     * 1-based page number; every new query resets it to 1 and only onLoadMore increments it.
     */
    private int page = 1;
    private LinearLayout emptyView;
    /**
     * Static, so it is shared by every instance and outlives one; it stays "" until setBrandID
     * runs and is cleared again in onDestroy.
     */
    private static String brand_id = "";

    /**
     * Set only when the host activity is an H5FrameWorkActivity.
     */
    private H5FrameWorkActivity activity;

    /**
     * Static so it can be called without an instance; raising isFreshModleList makes the next
     * onResume reload the list from page 1 with the new brand.
     */
    public static void setBrandID(String id) {
        brand_id = id;
        isFreshModleList = true;
    }
    /**
     * 更新车品牌后是否需要刷新车型列表
     */
    public static boolean isFreshModleList;

    @Override
    protected View initFragment() {
        View view = View.inflate(mActivity, R.layout.activity_rent_index, null);
        // Must run before any @ViewInject field is touched; title, mDataRv and the other views are
        // null until it does.
        ViewUtils.inject(this, view);
        if (mActivity instanceof H5FrameWorkActivity) {
            activity = (H5FrameWorkActivity) mActivity;
            activity.setTitle("拉风出游");
        }
        // The title starts hidden; only downScroll makes it visible again.
        title.setVisibility(View.GONE);
        // The empty view lives in a list header; ListViewUtils.initEmptyView switches it on or off
        // after each response.
        View mHeaderEmptyView = View.inflate(mActivity, R.layout.header_empty_view, null);
        emptyView = (LinearLayout) mHeaderEmptyView.findViewById(R.id.empty_view);
        mDataRv.addHeaderView(mHeaderEmptyView);
        adapter = new ModelListAdapter(mActivity);
        mDataRv.setAdapter(adapter);
        mDataRv.setCPListViewListener(mJDListListener);
        // Re-applies the saved tv_slide position on every scroll callback.
        mDataRv.setOnScrollListener(new ListOnScrollListener());
        btn_brand.setVisibility(View.VISIBLE);
        btn_brand.setText("品牌");
        btn_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BrandListActivity.class);
                mActivity.startActivity(intent);
            }
        });

        tv_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp();
            }
        });

        // Initial load: page 1, all categories, the current brand_id and whatever text is in the
        // box.
        mJDListListener.onRefresh();

        // Attached after the initial load; from then on every edit, down to one character, starts
        // a new page-1 request with cate reset.
        KeyWordChangeListener keyWordListener = new KeyWordChangeListener();
        keyWordEdit.addTextChangedListener(keyWordListener);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        mDataRv.setOnUpOrDownScrollListener(new JDListView.OnUpOrDownScrollListener() {
            @Override
            public void upScroll() {
                // Slides the title up by its own height; setFillAfter keeps it off screen until
                // onAnimationEnd hides it and drops the list's top margin to 0 so the list fills
                // the gap.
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
                // Slides the title down from one title-height above; it becomes visible at the
                // start and the list margin is set to the title height at once, so the list never
                // sits under it.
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
        return view;
    }

    /**
     * Builds new WRAP_CONTENT RelativeLayout params on every call, so any other layout values on
     * mDataRv are replaced and only the top margin carries the given height.
     */
    private void setMargin(int height) {
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateParams.setMargins(0, height, 0, 0);
        mDataRv.setLayoutParams(dateParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden while paused; onResume shows it again.
        tv_slide.setVisibility(View.GONE);
    }

    /**
     * Picks the menu layout from which half of the screen tv_slide's left edge falls in; e.g. on a
     * 1080 px wide display maxLeft is 540, so a left of 100 inflates the left-menu layout and a
     * left of 800 the right-menu layout.
     */
    private void showPopUp() {
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        int maxLeft = wm.getDefaultDisplay().getWidth() / 2;
        int tvSlideLeft = tv_slide.getLeft();
        int tvWidth = tv_slide.getWidth();
        int[] location = new int[2];
        // location[1], the button's top in window coordinates, becomes the popup's y offset in
        // both branches.
        tv_slide.getLocationInWindow(location);
        int slideWidth = tv_slide.getWidth();

        if (tvSlideLeft < maxLeft) { // 在左边，弹出菜单显示在右边
            View carMenu = View.inflate(mActivity, R.layout.pop_cartype_leftmenu, null); // 弹窗视图
            PopupWindow popupWindow = new PopupWindow(carMenu, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // 设置弹窗背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent))); // 空背景，这样点击外部才会触发dismiss事件
            popupWindow.setFocusable(true); // 获取焦点（可点击）
            popupWindow.setOutsideTouchable(true); // 外部可触摸（点击外部可dismiss）

            int width = location[0] + (DensityUtils.dip2px(mActivity, 25) + slideWidth);

            // x offset is the button's width measured from the left edge, so the menu opens just
            // to the right of a left-side button.
            popupWindow.showAtLocation(tv_slide, Gravity.TOP | Gravity.LEFT, tvWidth, location[1]);

            // Hooks the category items after the popup is shown; the layout's root id decides
            // which item ids are looked up.
            findMenuViewAndSetOnClick(carMenu);

        } else if (tvSlideLeft > maxLeft) { // 在右边，弹出菜单显示在左边
            View carMenu = View.inflate(mActivity, R.layout.pop_cartype_rightmenu, null); // 弹窗视图
            PopupWindow popupWindow = new PopupWindow(carMenu, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // 设置弹窗背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent))); // 空背景，这样点击外部才会触发dismiss事件
            popupWindow.setFocusable(true); // 获取焦点（可点击）
            popupWindow.setOutsideTouchable(true); // 外部可触摸（点击外部可dismiss）

            // With Gravity.RIGHT the same tvWidth offset is measured from the right edge, placing
            // the menu toward the screen's left.
            popupWindow.showAtLocation(tv_slide, Gravity.TOP | Gravity.RIGHT, tvWidth, location[1]);

            findMenuViewAndSetOnClick(carMenu);

        }


    }

    /**
     * Tells the two menu layouts apart by their root view id; both share one
     * CarTypeSelectorClickListener that maps matching left and right items to the same category,
     * and a root id matching neither gets no listeners.
     */
    private void findMenuViewAndSetOnClick(View carMenu) {
        if (carMenu.getId() == R.id.ll_leftmenu) { // 左边
            TextView tv_left1 = (TextView) carMenu.findViewById(R.id.tv_left1);
            TextView tv_left2 = (TextView) carMenu.findViewById(R.id.tv_left2);
            TextView tv_left3 = (TextView) carMenu.findViewById(R.id.tv_left3);
            TextView tv_left4 = (TextView) carMenu.findViewById(R.id.tv_left4);

            CarTypeSelectorClickListener listener = new CarTypeSelectorClickListener();
            tv_left1.setOnClickListener(listener);
            tv_left2.setOnClickListener(listener);
            tv_left3.setOnClickListener(listener);
            tv_left4.setOnClickListener(listener);

        } else if (carMenu.getId() == R.id.ll_rightmenu) { // 右边
            TextView tv_right1 = (TextView) carMenu.findViewById(R.id.tv_right1);
            TextView tv_right2 = (TextView) carMenu.findViewById(R.id.tv_right2);
            TextView tv_right3 = (TextView) carMenu.findViewById(R.id.tv_right3);
            TextView tv_right4 = (TextView) carMenu.findViewById(R.id.tv_right4);

            CarTypeSelectorClickListener listener = new CarTypeSelectorClickListener();
            tv_right1.setOnClickListener(listener);
            tv_right2.setOnClickListener(listener);
            tv_right3.setOnClickListener(listener);
            tv_right4.setOnClickListener(listener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the button position first, before the view is shown again below.
        setLeftAndTop();
        if (isFreshModleList) {
            page = 1;
            // Reloads 300 ms later through a Handler created here in onResume, so the refresh runs
            // on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mJDListListener.onRefresh();
                }
            }, 300);
        }
        // Cleared at once, so each setBrandID call causes at most one reload.
        isFreshModleList = false;
        tv_slide.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static brand filter so a later instance does not start with this one's brand.
        brand_id = "";
    }

    private void startGetModleListHttp() {
        key_word = keyWordEdit.getText().toString();
        // Requests one page of 20 models with the current brand_id, keyword and cate; the result
        // is parsed as ModelListBean and passed to the callbacks below.
        HttpManagerRental.getInstance().modelList(page, 20, brand_id, key_word, cate,
                mActivity,
                new GetDataListener<ModelListBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress(null);
                        // Sets the list's top margin to the title height on every request, whether
                        // the title is currently shown or not.
                        setMargin(title.getHeight());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs in onFinish, so the list's commit and the progress dismissal happen
                        // after both success and failure.
                        mDataRv.commit();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int errorCode, String msg, Object data) {
                        super.onSuccess(errorCode, msg, data);
                        ModelListBean bean = (ModelListBean) data;
                        handleModleListRep(bean);
                    }

                    @Override
                    public void onFailure(Throwable e, String message) {
                        // Failure only defers to the base listener; the adapter keeps whatever it
                        // already showed.
                        super.onFailure(e, message);
                    }
                }, ModelListBean.class);
    }

    /**
     * Status 200 replaces the rows for page 1 and appends them otherwise; any other status shows
     * the server message and leaves the rows unchanged. The empty view is then set from page and
     * total_page (e.g. page 3 of 3), while a null bean passes 0 and 0.
     */
    private void handleModleListRep(ModelListBean bean) {
        if (bean != null) {
            if (bean.getStatus_code() == 200) {
                List<Model> models = bean.getModels();
                if (page == 1) {
                    adapter.replaceAll(models);
                } else {
                    adapter.addAll(models);
                }
            } else {
                showHttpResultMsg(bean);
            }
            ListViewUtils.initEmptyView(mDataRv, emptyView, page, bean.getTotal_page());
        } else {
            ListViewUtils.initEmptyView(mDataRv, emptyView, 0, 0);
        }
    }


    private class KeyWordChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit starts a new query: back to page 1 and all categories, with the new text.
            page = 1;
            cate = "";//重置成选择了全部
            startGetModleListHttp();
        }
    }

    /**
     * Maps items 1 to 4 of either menu to cate "1" to "4" and reloads; page is reset to 1 even for
     * an id that matches no item, in which case no request is sent.
     */
    private class CarTypeSelectorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickID = v.getId();
            page = 1;
            if (clickID == R.id.tv_left1 || clickID == R.id.tv_right1) {
                cate = "1";
                startGetModleListHttp();

            } else if (clickID == R.id.tv_left2 || clickID == R.id.tv_right2) {
                cate = "2";
                startGetModleListHttp();

            } else if (clickID == R.id.tv_left3 || clickID == R.id.tv_right3) {
                cate = "3";
                startGetModleListHttp();

            } else if (clickID == R.id.tv_left4 || clickID == R.id.tv_right4) {
                cate = "4";
                startGetModleListHttp();

            }
        }
    }

    /**
     * Reads the saved left and top offsets, defaulting to 0.
     */
    private void setLeftAndTop() {
        int left = SharedPreferenceUtil.getIntValueByKey(mActivity, "left", 0);
        int top = SharedPreferenceUtil.getIntValueByKey(mActivity, "top", 0);
        // 只有保存过按钮位置时才重新摆放
        if (left != 0 && top != 0) {
            // Fixes the button at 50 dp square; the right and bottom margins are derived from its
            // current width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(mActivity, 50), DensityUtils.dip2px(mActivity, 50));
            layoutParams.setMargins(left, top, left + tv_slide.getWidth(), top + tv_slide.getHeight());
            tv_slide.setLayoutParams(layoutParams);
        }
    }

    private class ListOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback, so the saved position is re-applied continually while
            // the list moves.
            setLeftAndTop();
        }
    }


    /**
     * Bound by ViewUtils.inject; only the btn_brand id does anything here, reloading from page 1,
     * and any other id falls through the switch.
     */
    @OnClick(value = {R.id.btn_brand,R.id.btn_left_close})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_brand:

                mJDListListener.onRefresh();
                break;
        }
    }


    /**
     * Created as a field initializer, so it exists before initFragment calls onRefresh on it.
     */
    private JDListView.JDListViewListener mJDListListener = new JDListView.JDListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh drops both the page and the category filter but keeps the keyword and
            // brand_id.
            page = 1;
            cate = "";//重置成选择了全部
            startGetModleListHttp();
            setLeftAndTop();
        }

        @Override
        public void onLoadMore() {
            // Load-more keeps the current keyword, brand and category and asks for the next page;
            // handleModleListRep appends it because page is no longer 1.
            page++;
            title.setVisibility(View.GONE);
            startGetModleListHttp();
        }
    };
}
