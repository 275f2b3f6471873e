/*
 * Runs the app's main screen: a pager of five fragments with a hand-built bottom tab bar, a title
 * bar whose right-hand button changes role per tab, and several filter popups. onCreate reads the
 * stored mode and login values and parses the launch URI query into params. It then builds views,
 * fragments and the pager adapter, and picks the first tab from the "action" parameter or from a
 * stored push flag. Each onResume refetches home data, which refills the shared static scene and
 * brand lists behind the popup grids and posts an updateEvent back here; that shows at most one
 * update dialog per activity instance. EventBus events switch between user and driver mode, apply
 * a chosen city and react to logout.
 */
package com.velnemex.dandan.lfapp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorravik.common.ui.annotation.baseapplication.BaseApplication;
import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.dorravik.common.ui.annotation.widgets.CustomDialog;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.ChangeServiceEvent;
import com.velnemex.dandan.lfapp.bean.Event.CitySelectEvent;
import com.velnemex.dandan.lfapp.bean.Event.DriverBrandEvent;
import com.velnemex.dandan.lfapp.bean.Event.DriverSceneEvent;
import com.velnemex.dandan.lfapp.bean.Event.ProfileExitLoginEvent;
import com.velnemex.dandan.lfapp.bean.Event.RentBrandEvent;
import com.velnemex.dandan.lfapp.bean.Event.RentSceneEvent;
import com.velnemex.dandan.lfapp.bean.Event.UpdataCarEvent;
import com.velnemex.dandan.lfapp.bean.Event.updateEvent;
import com.velnemex.dandan.lfapp.fragment.AirPlaneFragment;
import com.velnemex.dandan.lfapp.fragment.BaseFragment;
import com.velnemex.dandan.lfapp.fragment.BookingFragment;
import com.velnemex.dandan.lfapp.fragment.DriverOrderCenterFragment;
import com.velnemex.dandan.lfapp.fragment.HomeFragment;
import com.velnemex.dandan.lfapp.fragment.ProfileFragment;
import com.velnemex.dandan.lfapp.fragment.SelfDrivingFragment;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.OKhttpMain;
import com.velnemex.dandan.lfapp.ui.H5Bean.HomeBean;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.ui.user.CitySelectActivity;
import com.velnemex.dandan.lfapp.ui.user.SlideLeftActivity;
import com.velnemex.dandan.lfapp.utils.DensityUtils;
import com.velnemex.dandan.lfapp.utils.JsonFormatUtils;
import com.velnemex.dandan.lfapp.widget.IndexViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick, registered in setListener and initView, handles the left slide button and the
 * five bottom-bar entries, telling them apart by view id.
 */
public class H5FrameWorkActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private RelativeLayout mTvLeft;
    private TextView mTvRight;
    private TextView mTitle;
    private IndexViewPager mVpContent;      //内容区域

    private ImageView home;
    private ImageView driving;
    private ImageView subscribe;
    private ImageView airplane;
    private ImageView usedCar;
    /**
     * The five bottom-bar icons in tab order, collected in initView; setSelector changes the icon
     * fields directly rather than going through this list.
     */
    private List<ImageView> tabViwe;

    private RelativeLayout rl_home;
    private TextView tv_tv_home;
    private RelativeLayout rl_driving;
    private TextView tv_tv_driving;
    /**
     * Label under the third tab; setSelector and the ChangeServiceEvent handler switch its text
     * between 预约豪车 and 接单中心 according to service.
     */
    private TextView three;
    private RelativeLayout rl_airplane;
    private TextView tv_tv_airplane;
    private RelativeLayout rl_used_car;
    private TextView tv_tv_used_car;
    private ContentPagerAdapter contentAdapter;
    /**
     * Pager pages in order: home, self-drive, booking or driver order center, airplane, profile.
     * ContentPagerAdapter reads this list on demand, so initFragment assigning a new list and then
     * notifyDataSetChanged swaps the pages.
     */
    private List<BaseFragment> fragments;
    private DrawerLayout drawerLayout;
    /**
     * Five labels that initData fills with the letters a to e, read by MyAdapter.
     */
    private String[] item = new String[5];

    private boolean isShowLeftMenu = true;
    private boolean isShowRightMenu = true;
    /**
     * Static so the static nested adapters can read them. Lists of one group share indexes:
     * brandNumList/brandList hold brand id and name; the rent lists hold id, name and type, and so
     * do the three driver lists. getHomeMessage clears them and puts a 全部 entry with id and type
     * "0" at index 0, so a grid position is also the index into the matching id list. cityList is
     * handed to CitySelectActivity.
     */
    private static ArrayList<String> cityList = new ArrayList<String>();
    private static ArrayList<String> brandList = new ArrayList<String>();
    private static ArrayList<String> brandNumList = new ArrayList<String>();
    private static ArrayList<String> rentsceneIdList = new ArrayList<String>();
    private static ArrayList<String> rentsceneList = new ArrayList<String>();
    private static ArrayList<String> rentsceneTypeList = new ArrayList<String>();
    private static ArrayList<String> driversceneIdList = new ArrayList<String>();
    private static ArrayList<String> driverceneList = new ArrayList<String>();
    private static ArrayList<String> driversceneTypeList = new ArrayList<String>();

    /**
     * One-based tab numbers accepted by setSelector; selectCuttentItem passes the pager index plus
     * one, so pager index 2 becomes SELECTOR_THREE.
     */
    public int SELECTOR_ONE = 1;
    public int SELECTOR_TWO = 2;
    public int SELECTOR_THREE = 3;
    public int SELECTOR_FOUR = 4;
    public int SELECTOR_FIVE = 5;
    private final int CITY_LIST = 1;

    private RecyclerView rv_scene;
    private RecyclerView rv_brand;
    /**
     * Row counts of the four-column popup grids, not pixels; recomputed each time a class popup
     * opens and then converted from 44dp per row.
     */
    private int sceneHeight;
    private int brandHeight;
    private RentSceneAdapter rentSceneAdapter;
    private RentBrandAdapter rentBrandAdapter;
    private DriverSceneAdapter driverSceneAdapter;
    private DriverBrandAdapter driverBrandAdapter;
    private String versionName;
    private String pushid;
    /**
     * True during the 2000 ms after a first back press; a second press while it is set closes the
     * app.
     */
    private boolean isQuit;
    /**
     * City from the last CitySelectEvent; when non-empty it wins over MyApplication.city and the
     * stored "city" value when the home tab sets the right-hand label.
     */
    private String selectCity = "";
    /**
     * The three update fields and version are filled from the home response in getHomeMessage
     * before the updateEvent is posted.
     */
    private String updatemsg;
    private String updatetype;
    private String updateaddress;
    /**
     * Login values read from SharedPreferences with "" as default, so later equals and isEmpty
     * checks see an empty string rather than null when not logged in; the home response can
     * overwrite userid and ck.
     */
    private String passwd;
    private String userid;
    private String ck;
    /**
     * Cleared after the first updateEvent, so the home request that runs on every onResume does
     * not bring the update dialog back.
     */
    private boolean isShowOrderDialog = true;
    private String version;
    /**
     * 0 selects user mode with the booking page, 1 driver mode with the order center page;
     * onCreate rereads it from SharedPreferences and ChangeServiceEvent rewrites it.
     */
    private int service = SharedPreferenceUtil.getIntValueByKey(mContext, "service", 0);
    /**
     * Query parameters of the launch URI as built by splitUri; stays null when the launching
     * intent carries no data URI.
     */
    private Map<String, String> params;
    private String value;
    private String cityUrl;
    private int idex;
    private Handler handler = new Handler();
    private boolean isFirstLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_h5framework);
        mContext = this;
        // Reads the stored mode here, before initFragment, initPage and setSelector branch on it.
        service = SharedPreferenceUtil.getIntValueByKey(mContext, "service", 0);

        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);

        versionName = BaseApplication.versionName;      //获取当前版本名
        pushid = MyApplication.aliasMd5;                 //获取推送所需的id

        // params must be filled before selectPage reads it at the end of onCreate.
        splitUri();

        initView();
        initData();
        // Views come before setListener and selectPage, and fragments before setViewPager, because
        // the adapter reads the fragments list as soon as it is attached.
        initFragment();

        setListener();
        setViewPager();

        // Runs last, because it moves the pager and repaints the tab bar, and both must already
        // exist.
        selectPage();
    }

    /**
     * Handles the event getHomeMessage posts after each successful response; the local variables
     * shadow the fields of the same name. Only the first event for this activity instance reaches
     * showUpdateVersion, with the version field from the same response used as the dialog title.
     */
    public void onEventMainThread(updateEvent event){

        String updatetype = event.updatetype;
        String updatemsg = event.updatemsg;
        String updateaddress = event.updateaddress;
        Log.e("lafengkejiUPDATE",updatetype+"==="+updatemsg+"==="+updateaddress);
        if (isShowOrderDialog){
            showUpdateVersion(updatetype ,updatemsg ,updateaddress,version);
            isShowOrderDialog = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches home data on each resume, so the shared filter lists and the update check are
        // rebuilt whenever the activity comes back to the foreground.
        getHomeMessage();
    }

    //根据H5信息进入不同片段，无参数时按isPush初始化
    private void selectPage() {
        // With no URI parameters or no action among them, the tab comes from initPage. An action
        // value not listed below leaves the pager where it is.
        if (params!=null&&params.size()!=0&&params.get("action")!=null){
            // Each known action moves the pager without going through selectCuttentItem, so the
            // title and right-hand button are left as they were.
            String action = params.get("action");
            switch (action){
                case "home":
                    mVpContent.setCurrentItem(0);
                    setSelector(SELECTOR_ONE);
                    break;
                case "carInform":
                    mVpContent.setCurrentItem(1);
                    setSelector(SELECTOR_TWO);
                    break;
                case "selfInform":
                    mVpContent.setCurrentItem(2);
                    setSelector(SELECTOR_THREE);
                    break;
                case "selfFlightSubmit":
                    mVpContent.setCurrentItem(3);
                    setSelector(SELECTOR_FOUR);
                    break;
                case "profile":
                    // passwd, userid and ck come from initData and default to "", so these equals
                    // calls do not meet null. If any is empty, login opens, the int 1 is stored
                    // under "profile" and the pager stays where it was.
                    if (passwd.equals("")||userid.equals("")||ck.equals("")) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        SharedPreferenceUtil.putIntValueByKey(mContext, "profile", 1);
                    }else {
                        mVpContent.setCurrentItem(4);
                        setSelector(SELECTOR_FIVE);
                        SharedPreferenceUtil.putIntValueByKey(mContext, "profile", 0);
                    }
                    break;
                case "profileDriver":
                    mVpContent.setCurrentItem(4);
                    setSelector(SELECTOR_FIVE);
                    // Stores a String under the same "profile" key to which the branch above
                    // writes an int.
                    SharedPreferenceUtil.putStringValueByKey(mContext, "profile", "profileDriver");
                    break;
            }
        }else {
            initPage();
        }
    }

    private void splitUri() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null){
            params = new HashMap<>();
            String uriString  = uri.toString();
            String[] arguments = uriString.substring(uriString.indexOf('?')+1).split("&");
            for (int i = 0; i < arguments.length; i++){
                String[] kv = arguments[i].split("=");
                if (kv.length == 1){
                    params.put(kv[0],null);
                }else {
                    params.put(kv[0],kv[1]);
                }
            }

        }
    }

    /**
     * An overload of Activity.setTitle for String arguments; calls with string literals resolve to
     * it and write to the custom title view instead of the window title.
     */
    public void setTitle(String title){
        mTitle.setText(title);
    }

    /**
     * Maps pager index 0 to 4 onto the title from the array, a page change without animation and
     * the tab highlight at index plus one; only index 2 shows the right-hand button. Any other
     * index does nothing.
     */
    private void selectCuttentItem(int item) {
        String[] title = {"拉风出游","自驾","预约豪车","专机定制","个人中心"};
        switch (item) {
            case 0:
                mTitle.setText(title[item]);
                mVpContent.setCurrentItem(item ,false);
                mTvRight.setVisibility(View.GONE);
                setSelector(item + 1);
                break;
            case 1:
                mTitle.setText(title[item]);
                mVpContent.setCurrentItem(item ,false);
                mTvRight.setVisibility(View.GONE);
                setSelector(item + 1);
                break;
            case 2:
                mTitle.setText(title[item]);
                mVpContent.setCurrentItem(item ,false);
                mTvRight.setVisibility(View.VISIBLE);
                setSelector(item + 1);
                break;
            case 3:
                mTitle.setText(title[item]);
                mVpContent.setCurrentItem(item ,false);
                mTvRight.setVisibility(View.GONE);
                setSelector(item + 1);
                break;
            case 4:
                mTitle.setText(title[item]);
                mVpContent.setCurrentItem(item ,false);
                mTvRight.setVisibility(View.GONE);
                setSelector(item + 1);
                break;
        }
    }

    //初始化整个片段切换
    private void initPage() {
        // Whichever branch runs below overwrites the title and button visibility set here; what
        // stays from this block is the filter click listener attached in user mode.
        if (service==0){
            setTitle("预约豪车");
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText("筛选");
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClassPopupwindow();
                }
            });
        }else if (service==1){
            setTitle("接单中心");
            mTvRight.setVisibility(View.GONE);
        }
        // The push flag and tab index come from SharedPreferences, with index 2 as default. The
        // flag is reset to false right away, so the stored tab opens once per push.
        boolean isPush = SharedPreferenceUtil.getBooleanByKey(mContext, "isPush", false);
        if (isPush){
            int item = SharedPreferenceUtil.getIntValueByKey(mContext, "item", 2);
            selectCuttentItem(item);
            SharedPreferenceUtil.putBooleanByKey(mContext, "isPush", false);
        }else {
            setTitle("拉风出游");
            mTvRight.setVisibility(View.GONE);
            mVpContent.setCurrentItem(0);
            setSelector(SELECTOR_ONE);
        }
    }

    //是否有版本更新
    private void showUpdateVersion(String updatetype, String updatemsg, String updateaddress ,String version) {

        // Needs all three values non-null and a type other than "0". Type "1" opens the dialog
        // with only an update button, type "2" adds a later button, and any other type shows
        // nothing. Because getHomeMessage turns a missing type into "null", that case also shows
        // nothing.
        if (null != updatetype&& null != updatemsg && null != updateaddress && !updatetype.equals("0")){

            //强制更新程序
            if (updatetype.equals("1")){

                showForceUpdatePopupwindow(updateaddress, updatemsg, version);
            }
            //可选更新程序
            else if (updatetype.equals("2")){

                showUpdatePopupwindow(updateaddress, updatemsg, version);

            }

        }
    }

    //强制更新提示对话框
    private void showForceUpdatePopupwindow(final String updateaddress, String updatemsg, String version) {


        // The update button hands updateaddress to whatever app handles ACTION_VIEW for that URI;
        // no button is added that only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle(version);
        builder.setMessage(updatemsg);
        builder.setPositiveButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(updateaddress);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });
        builder.createConfirmFalse().show();
    }

    //可选更新提示对话框
    private void showUpdatePopupwindow(final String updateaddress, String updatemsg, String version) {

        // Same dialog as the forced version plus a 以后再说 button that dismisses it; it is built with
        // createConfirmTrue rather than createConfirmFalse.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle(version);
        builder.setMessage(updatemsg);
        builder.setPositiveButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(updateaddress);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });
        builder.setNegativeButton("以后再说",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.createConfirmTrue().show();
    }

    //下载安装更新版本app
    private void updateAPK(String updateaddress) {
        //显示进度条
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Both buttons only dismiss the dialog; installation is started from the download
        // callback, not from these buttons.
        builder.setPositiveButton("立即安装",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("以后再说",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        //获取sd卡状态
        String sd = Environment.getExternalStorageState();
        //判断sd卡是否可用
        if (sd.equals(Environment.MEDIA_MOUNTED)){
            // The download target is velnemex.apk at the root of external storage, so each
            // download writes to the same path.
            HttpUtils httpUtils = new HttpUtils();

            //下载新版本,并安装
            httpUtils.download(updateaddress, Environment.getExternalStorageDirectory().getAbsolutePath() + "/velnemex.apk", new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // The product 100*current is a long, so large byte counts do not overflow
                    // before the cast; for example 500000 of 2000000 bytes gives 50000000/2000000
                    // = 25, shown as "25%".
                    int i = (int)(100*current/total);
                    builder.getProgressBar().setProgress(i);
                    builder.getTv_progress().setText(i+"%");
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    //下载成功,校验签名后安装apk
                    File file = responseInfo.result;
                    // Installs only when isSignedAsThisApp accepts the file; otherwise a non-null
                    // file is deleted and the same failure toast as a network error is shown.
                    if (file != null && isSignedAsThisApp(file)) {
                        installAPK(file);
                    } else {
                        if (file != null) {
                            file.delete();
                        }
                        Toast.makeText(H5FrameWorkActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(H5FrameWorkActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                }

                //安装apk
                private void installAPK(File f) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            });
        } else {
            Toast.makeText(this, "sd卡不可用", Toast.LENGTH_SHORT).show();
        }
        // The progress dialog is shown after the download has been started, and also on the branch
        // where storage is not mounted.
        builder.createDownloadProfress().show();
    }

    //下载的apk须与当前应用包名和签名一致
    private boolean isSignedAsThisApp(File apk) {
        // Reads package name and signatures from the archive with GET_SIGNATURES. It returns false
        // when the archive cannot be parsed, has no signatures or names another package. It then
        // compares the signatures with the installed app's using Arrays.equals, which needs the
        // same count and order with each pair equal. A NameNotFoundException for this app's own
        // package also counts as a mismatch.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setViewPager() {
        // Must run after initFragment, because the adapter reads fragments as soon as it is
        // attached to the pager.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mVpContent.setAdapter(contentAdapter);
    }

    private void setListener() {

        rl_home.setOnClickListener(this);
        rl_driving.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        rl_airplane.setOnClickListener(this);
        rl_used_car.setOnClickListener(this);

        mVpContent.setOffscreenPageLimit(0);

        // Only pages 1 and 2 react; the post happens once per time isReload is set, because the
        // flag is cleared just before posting.
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if ((position == 1 || position ==2))  {       //当为首页的自驾和预约豪车的时候开始广播
                    if (isReload){
                        isReload = false;
                        EventBus.getDefault().post(new UpdataCarEvent("update"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void initFragment() {
        // Creates new instances on each call, including from ChangeServiceEvent, which fresh pages
        // need once POSITION_NONE has discarded the old ones. Page 2 is BookingFragment for
        // service 0 and DriverOrderCenterFragment for 1; any other value puts null at index 2.
        BaseFragment oneFragment = new HomeFragment();
        BaseFragment twoFragment = new SelfDrivingFragment();
        BaseFragment threeFragment = null;
        if (service == 0){
            threeFragment = new BookingFragment();
        }else if (service == 1){
            threeFragment = new DriverOrderCenterFragment();
        }
        BaseFragment fourFragment = new AirPlaneFragment();
        BaseFragment fiveFragment = new ProfileFragment();
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(oneFragment);
        fragments.add(twoFragment);
        fragments.add(threeFragment);
        fragments.add(fourFragment);
        fragments.add(fiveFragment);
    }
    private void initData() {
        for (int i = 0; i < item.length; i++) {
            // Casting i + 'a' to char turns indexes 0 to 4 into "a" to "e".
            item[i] = String.valueOf((char) (i + 'a'));
        }

        // Stored login values default to "", which selectPage and the userid parse in
        // getHomeMessage depend on.
        passwd = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "passwd", "");
        userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
        ck = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "ck", "");

        Log.e("lafengkeji8888","userid=="+userid);
    }

    //获取首页数据
    private void getHomeMessage() {

        // Clearing and seeding happen before the request, so index 0 of each group stays the 全部
        // entry with id and type "0" and server entries follow from index 1; if the request fails,
        // the lists keep only that entry.
        brandList.clear();
        brandNumList.clear();
        rentsceneList.clear();
        rentsceneIdList.clear();
        rentsceneTypeList.clear();
        driverceneList.clear();
        driversceneIdList.clear();
        driversceneTypeList.clear();
        //初始化自驾和预约车列表
        brandNumList.add("0");
        brandList.add("全部");
        rentsceneList.add("全部");
        rentsceneIdList.add("0");
        rentsceneTypeList.add("0");
        driverceneList.add("全部");
        driversceneIdList.add("0");
        driversceneTypeList.add("0");

        // userid is sent as 0 when empty and otherwise parsed as an int, so a stored id that is
        // not numeric throws NumberFormatException here, before the request is made.
        OKhttpMain.getInstance().Home("ahome","home",TextUtils.isEmpty(userid)?0:Integer.parseInt(userid),passwd, versionName,pushid,mContext,new GetDataListener<HomeBean>() {
            @Override
            public void onSuccess(String msg, Object bean) {
                super.onSuccess(msg, bean);
                //获取H5传回的数据
                String[] rex = {"userid","ck","version","passwd","updatetype", "updatemsg", "updateaddress","pushgroup"};
                // jsonFormatToMap is expected to fill the static results on JsonFormatUtils that
                // are read right after the call: valArguments for the listed keys, and brandMap,
                // rentsceneMap and driversceneMap for the lists.
                JsonFormatUtils.jsonFormatToMap(bean,rex);
                Map<String, Object> valArguments = JsonFormatUtils.valArguments;
                Set<String> valArgumentSet = valArguments.keySet();
                for (String valArgumentKey:
                        valArgumentSet) {
                    Object valArgumentValue = valArguments.get(valArgumentKey);
                    // Copies userid, ck, updatetype, updatemsg, updateaddress and version into
                    // fields; passwd is in the key list but no branch copies it.
                    if (valArgumentKey.equals("userid")) {
                        userid = (String)valArgumentValue;
                    } else if (valArgumentKey.equals("ck")) {
                        ck = (String)valArgumentValue;
                    } else if (valArgumentKey.equals("updatetype")) {
                        // String.valueOf keeps non-string values usable, so a number 1 becomes
                        // "1"; a null value becomes the text "null", which showUpdateVersion
                        // ignores.
                        updatetype = String.valueOf(valArgumentValue);
                    } else if (valArgumentKey.equals("updatemsg")) {
                        updatemsg = (String)valArgumentValue;
                    } else if (valArgumentKey.equals("updateaddress")) {
                        updateaddress = (String)valArgumentValue;
                    }else if (valArgumentKey.equals("version")) {
                        version = (String)valArgumentValue;
                    }else if (valArgumentKey.equals("pushgroup")) {
                        // Reads the value's toString as a bracketed list: "[vip, beijing]" loses
                        // its first and last characters, is split on ", " and gives tags vip and
                        // beijing. The HashSet drops duplicates, and "[]" gives a single empty
                        // tag.
                        String s = valArgumentValue.toString();
                        String substring = s.substring(1, s.length() - 1);
                        String[] split = substring.split(", ");
                        final Set<String> tags = new HashSet<>();
                        for (int i = 0; i < split.length;i++){
                            tags.add(split[i]);
                        }
                        setTags(tags);
                    }
                }
                // Posted after each successful response with whatever update fields are now set;
                // onEventMainThread(updateEvent) in this activity receives it.
                EventBus.getDefault().post(new updateEvent(updatetype ,updatemsg ,updateaddress));

                /*获取品牌列表*/
                TreeMap<Integer, Object> brandMap = JsonFormatUtils.brandMap;
                // TreeMap iterates keys in ascending order, so brands are appended in key order
                // after the 全部 entry. Each value must parse as a JSON object with "0" as brand id
                // and "1" as name; a value that does not parse is skipped before anything is
                // added.
                Set<Integer> brandMapSet = brandMap.keySet();
                for (Integer brandMapKey:
                        brandMapSet) {
                    String brandMapValue = String.valueOf(brandMap.get(brandMapKey));

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(brandMapValue);
                        brandNumList.add(String.valueOf(jsonObject.get("0")));
                        brandList.add(String.valueOf(jsonObject.get("1")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                /*获取预约车列表*/
                TreeMap<Integer, Object> rentsceneMap = JsonFormatUtils.rentsceneMap;
                // Rent scene objects carry "0" as id, "1" as name and "2" as type, appended to the
                // three rent lists in ascending key order.
                Set<Integer> rentsceneMapSet = rentsceneMap.keySet();
                for (Integer rentsceneMapKey:
                        rentsceneMapSet) {
                    String rentsceneMapValue = String.valueOf(rentsceneMap.get(rentsceneMapKey));
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(rentsceneMapValue);
                        rentsceneIdList.add(String.valueOf(jsonObject.get("0")));
                        rentsceneList.add(String.valueOf(jsonObject.get("1")));
                        rentsceneTypeList.add(String.valueOf(jsonObject.get("2")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                /*获取自驾列表*/
                TreeMap<Integer, Object> driversceneMap = JsonFormatUtils.driversceneMap;
                // Driver scene objects use the same "0"/"1"/"2" layout and fill the three driver
                // lists, which the self-drive popup reads.
                Set<Integer> driversceneMapSet = driversceneMap.keySet();
                for (Integer driversceneMapKey:
                        driversceneMapSet) {
                    String driversceneMapValue = String.valueOf(driversceneMap.get(driversceneMapKey));
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(driversceneMapValue);
                        driversceneIdList.add(String.valueOf(jsonObject.get("0")));
                        driverceneList.add(String.valueOf(jsonObject.get("1")));
                        driversceneTypeList.add(String.valueOf(jsonObject.get("2")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String string) {
                // On failure the lists keep only the 全部 entry added before the request.
                super.onFailure(e, string);

            }
        });
    }

    private void initView() {

        mTvLeft = (RelativeLayout) findViewById(R.id.tv_slide_left);
        mTvRight = (TextView) findViewById(R.id.tv_slide_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTvLeft.setOnClickListener(this);

        mVpContent = (IndexViewPager) findViewById(R.id.vp_content);

        home = (ImageView) findViewById(R.id.home);
        driving = (ImageView) findViewById(R.id.driving);
        subscribe = (ImageView) findViewById(R.id.iv_subscribe);
        airplane = (ImageView) findViewById(R.id.airplane);
        usedCar = (ImageView) findViewById(R.id.used_car);

        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        tv_tv_home = (TextView) findViewById(R.id.tv_tv_home);
        rl_driving = (RelativeLayout) findViewById(R.id.rl_driving);
        tv_tv_driving = (TextView) findViewById(R.id.tv_tv_driving);
        three = (TextView) findViewById(R.id.three);
        rl_airplane = (RelativeLayout) findViewById(R.id.rl_airplane);
        tv_tv_airplane = (TextView) findViewById(R.id.tv_tv_airplane);
        rl_used_car = (RelativeLayout) findViewById(R.id.rl_used_car);
        tv_tv_used_car = (TextView) findViewById(R.id.tv_tv_used_car);

        tabViwe = new ArrayList<>();
        tabViwe.add(home);
        tabViwe.add(driving);
        tabViwe.add(subscribe);
        tabViwe.add(airplane);
        tabViwe.add(usedCar);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_slide);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops edge swipes from opening it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        // Declared final so the city button's listener created in the home branch can reuse this
        // Intent when it is tapped later.
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_slide_left:
                intent.setClass(mContext, SlideLeftActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left , R.anim.keep_middle);
                break;

            case R.id.rl_home:
                setSelector(SELECTOR_ONE);
                setTitle("拉风出游");
                mTvRight.setVisibility(View.INVISIBLE);
                // City label precedence: selectCity, then MyApplication.city, then the stored
                // "city", then 北京. The button was made INVISIBLE just above, so the text and
                // listener take effect only if another path shows it again.
                if (!TextUtils.isEmpty(selectCity)) {
                    mTvRight.setText(selectCity);
                }else if (MyApplication.city != null) {
                    mTvRight.setText(MyApplication.city);
                } else {
                    String city = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "city", "");
                    if (!TextUtils.isEmpty(city)) {
                        mTvRight.setText(city);
                    }else {
                        mTvRight.setText("北京");
                    }
                }

                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        intent.setClass(mContext, CitySelectActivity.class);
                        // Passes cityList, which this activity declares but which the shown code
                        // does not fill.
                        intent.putStringArrayListExtra("cityData", cityList);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right , R.anim.keep_middle);
                    }
                });

                mVpContent.setCurrentItem(0,false);
                break;

            case R.id.rl_driving:
                // The self-drive tab shows 筛选 and opens the popup that reads the driver scene
                // lists and brandList.
                setSelector(SELECTOR_TWO);
                setTitle("自驾");
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText("筛选");
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showSelfDriveClassPopupwindow();
                    }
                });
                mVpContent.setCurrentItem(1,false);
                break;

            case R.id.rl_airplane:
                setSelector(SELECTOR_FOUR);
                setTitle("专机定制");
                mTvRight.setText("拼机城市");
                // Text and listener are set but the button stays invisible on this tab.
                mTvRight.setVisibility(View.INVISIBLE);
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSpellPlanePopupwindow();
                    }
                });
                mVpContent.setCurrentItem(3,false);
                break;

            case R.id.rl_used_car:
                // Credentials are reread on each tap, so a login finished in LoginActivity counts;
                // the profile tab opens only when all three are non-empty.
                passwd = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "passwd", "");
                userid = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "userid", "");
                ck = SharedPreferenceUtil.getStringFromSharedPreference(mContext, "ck", "");

                if (!TextUtils.isEmpty(userid)&&!TextUtils.isEmpty(ck)&&!TextUtils.isEmpty(passwd)){

                    mVpContent.setCurrentItem(4,false);
                    setSelector(SELECTOR_FIVE);
                    setTitle("个人中心");
                    mTvRight.setVisibility(View.INVISIBLE);
                }
                else {
                    startActivity(new Intent(mContext,LoginActivity.class));
                }
                break;

            // This case matches the subscribe ImageView itself, which setListener registers
            // directly instead of a surrounding layout.
            case R.id.iv_subscribe:
                setSelector(SELECTOR_THREE);
                // In user mode the button becomes the rent filter; in driver mode only the title
                // changes and the button keeps its previous state and listener.
                if (service == 0){

                    setTitle("预约豪车");
                    mTvRight.setVisibility(View.VISIBLE);
                    mTvRight.setText("筛选");
                    mTvRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showClassPopupwindow();
                        }
                    });
                }else if (service == 1){
                    setTitle("接单中心");
                }
                mVpContent.setCurrentItem(2,false);
                break;
        }
    }
    private void showSpellPlanePopupwindow() {
        // A full-screen popup anchored below the right-hand title button. The transparent
        // background drawable together with setOutsideTouchable lets a touch outside dismiss it,
        // and setFocusable lets it take key events such as back.
        View view = getLayoutInflater().inflate(R.layout.filter_popupwindow, null);
        PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in));
        mPop.setFocusable(true);
        // 设置允许在外点击消失
        mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mPop.showAsDropDown(findViewById(R.id.tv_slide_right));

    }

    private void showSelfDriveClassPopupwindow() {
        // Shows the self-drive filter: a four-column scene grid over the driver scene lists and a
        // brand grid over brandList. Clicking a scene posts DriverSceneEvent with the id and type
        // at that position; clicking a brand posts DriverBrandEvent with the brand id; both
        // dismiss the popup.
        View view = getLayoutInflater().inflate(R.layout.class_popupwindow, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in));
        mPop.setFocusable(true);
        // 设置允许在外点击消失
        mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setOutsideTouchable(true);

        // The popup is shown before the grids are bound; the adapters are attached a few lines
        // later on the same views.
        mPop.showAsDropDown(findViewById(R.id.tv_slide_right));
        rv_scene = (RecyclerView)view.findViewById(R.id.rv_scene);
        rv_brand = (RecyclerView)view.findViewById(R.id.rv_brand);
        rv_scene.setLayoutManager(new GridLayoutManager(H5FrameWorkActivity.this,4));
        rv_brand.setLayoutManager(new GridLayoutManager(H5FrameWorkActivity.this,4));

        // Rounds rows up: 9 scenes gives 9/4 + 1 = 3 rows, 132dp tall; 8 scenes gives exactly 2
        // rows, 88dp; 0 gives height 0.
        if ((driverceneList.size()%4) != 0 ){
            sceneHeight = driverceneList.size()/4+1;
        }else {
            sceneHeight = driverceneList.size()/4;
        }
        if ((brandList.size()%4) != 0 ){
            brandHeight = brandList.size()/4+1;
        }else {
            brandHeight = brandList.size()/4;
        }

        // The cast assumes the grids' parent in class_popupwindow is a LinearLayout; another
        // parent layout would throw ClassCastException.
        LinearLayout.LayoutParams  linearParams1 = (LinearLayout.LayoutParams)rv_scene.getLayoutParams();

        linearParams1.height = DensityUtils.dip2px(mContext,sceneHeight*44);             //44dp为item的高度

        rv_scene.setLayoutParams(linearParams1);
        LinearLayout.LayoutParams  linearParams2 = (LinearLayout.LayoutParams)rv_brand.getLayoutParams();

        linearParams2.height = DensityUtils.dip2px(mContext,brandHeight*44);             //44dp为item的高度
        rv_brand.setLayoutParams(linearParams2);

        // New adapters are made each time the popup opens; they read the static lists when
        // binding, so they show whatever the last home load left there.
        rv_scene.setAdapter(driverSceneAdapter = new DriverSceneAdapter(mContext));
        rv_brand.setAdapter(driverBrandAdapter = new DriverBrandAdapter(mContext));

        driverSceneAdapter.setOnItemClickListener(new DriverSceneAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int tag) {
                // Position 0 is the 全部 entry, so tapping it posts id "0" and type "0".
                EventBus.getDefault().post(new DriverSceneEvent(driversceneIdList.get(tag),driversceneTypeList.get(tag)));
                mPop.dismiss();
            }
        });
        driverBrandAdapter.setOnItemClickListener(new DriverBrandAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int tag) {
                EventBus.getDefault().post(new DriverBrandEvent(brandNumList.get(tag)));
                mPop.dismiss();
            }
        });
    }

    private void showClassPopupwindow() {
        // Same layout and sizing as the self-drive popup but bound to the rent scene lists; the
        // brand grid reads the same brandList and brandNumList. Clicks post RentSceneEvent or
        // RentBrandEvent and dismiss.
        View view = getLayoutInflater().inflate(R.layout.class_popupwindow, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in));
        mPop.setFocusable(true);
        // 设置允许在外点击消失
        mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setOutsideTouchable(true);

        mPop.showAsDropDown(findViewById(R.id.tv_slide_right));
        rv_scene = (RecyclerView)view.findViewById(R.id.rv_scene);
        rv_brand = (RecyclerView)view.findViewById(R.id.rv_brand);
        rv_scene.setLayoutManager(new GridLayoutManager(H5FrameWorkActivity.this,4));
        rv_brand.setLayoutManager(new GridLayoutManager(H5FrameWorkActivity.this,4));

        // Same rounding up as above: 5 rent scenes need 2 rows, 88dp.
        if ((rentsceneList.size()%4) != 0 ){
            sceneHeight = rentsceneList.size()/4+1;
        }else {
            sceneHeight = rentsceneList.size()/4;
        }
        if ((brandList.size()%4) != 0 ){
            brandHeight = brandList.size()/4+1;
        }else {
            brandHeight = brandList.size()/4;
        }

        LinearLayout.LayoutParams  linearParams1 = (LinearLayout.LayoutParams)rv_scene.getLayoutParams();

        linearParams1.height = DensityUtils.dip2px(mContext,sceneHeight*44);             //44dp为item的高度

        rv_scene.setLayoutParams(linearParams1);
        LinearLayout.LayoutParams  linearParams2 = (LinearLayout.LayoutParams)rv_brand.getLayoutParams();

        linearParams2.height = DensityUtils.dip2px(mContext,brandHeight*44);             //44dp为item的高度
        rv_brand.setLayoutParams(linearParams2);

        rv_scene.setAdapter(rentSceneAdapter = new RentSceneAdapter(mContext));
        rv_brand.setAdapter(rentBrandAdapter = new RentBrandAdapter(mContext));

        rentSceneAdapter.setOnItemClickListener(new RentSceneAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int tag) {
                // The rent id and type lists share their indexes with rentsceneList, so the tag
                // from the clicked row picks the matching id.
                EventBus.getDefault().post(new RentSceneEvent(rentsceneIdList.get(tag),rentsceneTypeList.get(tag)));
                mPop.dismiss();
            }
        });
        rentBrandAdapter.setOnItemClickListener(new RentBrandAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int tag) {
                EventBus.getDefault().post(new RentBrandEvent(brandNumList.get(tag)));
                mPop.dismiss();
            }
        });
    }
    private void showSecondCarFilterPopupwindow() {
        // Same popup setup as showSpellPlanePopupwindow with filter_popupwindow; no grids or
        // listeners are bound to its content.
        View view = getLayoutInflater().inflate(R.layout.filter_popupwindow, null);
        PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in));
        mPop.setFocusable(true);
        // 设置允许在外点击消失
        mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mPop.showAsDropDown(findViewById(R.id.tv_slide_right));

    }

    //城市选择
    public void onEventMainThread(CitySelectEvent event){
        // Updates the label and keeps the choice, so later home-tab taps show this city first.
        mTvRight.setText(event.cityName);

        selectCity = event.cityName;
    };
    //退出登录后切换到预约车界面（第三个界面）
    public void onEventMainThread(ProfileExitLoginEvent event){
        // The title is fixed to 预约豪车 even in driver mode, while setSelector takes the third tab's
        // label from service.
        mVpContent.setCurrentItem(2,false);
        mTitle.setText("预约豪车");
        setSelector(SELECTOR_THREE);
    };

    //设置选中图标样式
    private void setSelector(int selector) {
        // Selected entries get a pressed icon and black text (#000000), the others a normal icon
        // and grey text (#aeb6bd). The third tab's text and icon come from service and use the
        // same icon whether or not it is selected. Each call decodes fresh bitmaps from resources;
        // values other than 1 to 5 change nothing.
        if (selector == SELECTOR_ONE) {
            home.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_pressed));
            driving.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.self_driving_normal));
            if (service==0){
                three.setText("预约豪车");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.subscribe_car_normal));
            }else if (service==1){
                three.setText("接单中心");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.order_center));
            }
            airplane.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.airplane_normal));
            usedCar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.used_car_normal));

            tv_tv_home.setTextColor(Color.parseColor("#000000"));
            tv_tv_driving.setTextColor(Color.parseColor("#aeb6bd"));
            three.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_airplane.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_used_car.setTextColor(Color.parseColor("#aeb6bd"));

        } else if (selector == SELECTOR_TWO) {
                home.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_normal));
            driving.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.self_driving_press));
            if (service==0){
                three.setText("预约豪车");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.subscribe_car_normal));
            }else if (service==1){
                three.setText("接单中心");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.order_center));
            }
            airplane.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.airplane_normal));
            usedCar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.used_car_normal));

            tv_tv_home.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_driving.setTextColor(Color.parseColor("#000000"));
            three.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_airplane.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_used_car.setTextColor(Color.parseColor("#aeb6bd"));

        } else if (selector == SELECTOR_THREE) {
            if (service==0){
                three.setText("预约豪车");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.subscribe_car_normal));
            }else if (service==1){
                three.setText("接单中心");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.order_center));
            }
            home.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_normal));
            driving.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.self_driving_normal));
            airplane.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.airplane_normal));
            usedCar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.used_car_normal));

            tv_tv_home.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_driving.setTextColor(Color.parseColor("#aeb6bd"));
            three.setTextColor(Color.parseColor("#000000"));
            tv_tv_airplane.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_used_car.setTextColor(Color.parseColor("#aeb6bd"));

        } else if (selector == SELECTOR_FOUR) {
                home.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_normal));
            driving.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.self_driving_normal));
            if (service==0){
                three.setText("预约豪车");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.subscribe_car_normal));
            }else if (service==1){
                three.setText("接单中心");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.order_center));
            }
            airplane.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.airplane_press));
            usedCar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.used_car_normal));

            tv_tv_home.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_driving.setTextColor(Color.parseColor("#aeb6bd"));
            three.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_airplane.setTextColor(Color.parseColor("#000000"));
            tv_tv_used_car.setTextColor(Color.parseColor("#aeb6bd"));

        } else if (selector == SELECTOR_FIVE) {
                home.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.home_normal));
            driving.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.self_driving_normal));
            if (service==0){
                three.setText("预约豪车");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.subscribe_car_normal));
            }else if (service==1){
                three.setText("接单中心");
                subscribe.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.order_center));
            }
            airplane.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.airplane_normal));
            usedCar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.used_car_press));


            tv_tv_home.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_driving.setTextColor(Color.parseColor("#aeb6bd"));
            three.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_airplane.setTextColor(Color.parseColor("#aeb6bd"));
            tv_tv_used_car.setTextColor(Color.parseColor("#000000"));
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and sets isQuit for 2000 ms; a second press within
        // that time finishes the activity and ends the process. super.onKeyDown is never called
        // and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (!isQuit){
                isQuit = true;
                Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                }, 2000);
            }else {
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the destroyed instance receives no more events.
        EventBus.getDefault().unregister(this);
    }
    private void setTags(Set<String> tags){
        // Passes the pushgroup tag set to JPush for this device; the result callback is left
        // empty, so a failure is not acted on.
        JPushInterface.setTags(mContext, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    //切换司机接单和用户约车页面请求广播
    public void onEventMainThread(ChangeServiceEvent event){
        // Persists the status first, so a recreated activity starts in the new mode. Status 1 or 0
        // rebuilds the fragments and relabels the third and fifth tabs; because getItemPosition
        // returns POSITION_NONE, notifyDataSetChanged recreates every page from the new list. Any
        // other status is stored but changes nothing else here.
        int status = event.status;
        SharedPreferenceUtil.putIntValueByKey(mContext, "service", status);
        if (1 == status) {

            three.setText("接单中心");
            service = 1;
            initFragment();
            tv_tv_used_car.setText("拉风车主");
            subscribe.setImageBitmap(BitmapFactory.decodeResource(H5FrameWorkActivity.this.getResources(),
                    R.drawable.order_center));
            contentAdapter.notifyDataSetChanged();
        }else if (status == 0){

            three.setText("预约豪车");
            service = 0;
            initFragment();
            tv_tv_used_car.setText("个人中心");
            subscribe.setImageBitmap(BitmapFactory.decodeResource(H5FrameWorkActivity.this.getResources(),
                    R.drawable.subscribe_car_normal));
            contentAdapter.notifyDataSetChanged();
        }
    }



    /**
     * A list adapter over item; each getView inflates a new row view without reusing convertView.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return item.length;
        }

        @Override
        public Object getItem(int position) {
            return item[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_list_drawer,null);

            TextView tvItem = (TextView) view.findViewById(R.id.tv_item);
            tvItem.setText(item[position]);
            return view;
        }
    }
    /**
     * Serves pages straight from fragments, so the page count follows the list size and replacing
     * the list changes what is shown.
     */
    private class ContentPagerAdapter extends FragmentStatePagerAdapter{

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged drop every current page and ask
            // getItem again, which lets ChangeServiceEvent swap the third page; the state adapter
            // destroys the dropped fragments, which is why initFragment builds new instances.
            return POSITION_NONE;
        }
    }
    /**
     * Grid adapter for rent scenes that reads the outer class's static rentsceneList.
     * onBindViewHolder stores the position in the row's tag, and the row's click listener reads it
     * back, so the reported index is the position last bound to that row.
     */
    static class RentSceneAdapter extends RecyclerView.Adapter<RentSceneAdapter.MyViewHolder>{

        private Context mContext;
        public interface onRecyclerViewItemClickListener{
            void onItemClick(View v, int tag);
        }
        /**
         * Null until setOnItemClickListener is called; clicks before that are ignored by the null
         * check.
         */
        private onRecyclerViewItemClickListener itemClickListener = null;

        public RentSceneAdapter(Context mContext){
            this.mContext =mContext; }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =LayoutInflater.from(mContext).inflate(R.layout.item_scene,parent,false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        // The int cast unboxes the Integer that onBindViewHolder stored as the
                        // tag.
                        itemClickListener.onItemClick(v,(int)v.getTag());
                    }
                }
            });
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv.setText(rentsceneList.get(position));
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return rentsceneList.size();
        }

        class MyViewHolder extends  RecyclerView.ViewHolder{
            TextView tv;
            public MyViewHolder(View view){
                super(view);
                tv = (TextView)view.findViewById(R.id.id_num);
            }
        }
    }
    /**
     * Same structure as RentSceneAdapter but shows brandList; the popup turns the clicked position
     * into an id through brandNumList.
     */
    static class RentBrandAdapter extends RecyclerView.Adapter<RentBrandAdapter.MyViewHolder>{

        private Context mContext;
        public interface onRecyclerViewItemClickListener{
            void onItemClick(View v, int tag);
        }
        private onRecyclerViewItemClickListener itemClickListener = null;

        public RentBrandAdapter(Context mContext){
            this.mContext =mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =LayoutInflater.from(mContext).inflate(R.layout.item_scene,parent,false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(v,(int)v.getTag());
                    }
                }
            });
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv.setText(brandList.get(position));
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return brandList.size();
        }

        class MyViewHolder extends  RecyclerView.ViewHolder{
            TextView tv;
            public MyViewHolder(View view){
                super(view);
                tv = (TextView)view.findViewById(R.id.id_num);
            }
        }
    }
    /**
     * Same structure as RentSceneAdapter, bound to driverceneList; the self-drive popup maps the
     * clicked position into the driver id and type lists.
     */
    static class DriverSceneAdapter extends RecyclerView.Adapter<DriverSceneAdapter.MyViewHolder>{

        private Context mContext;
        public interface onRecyclerViewItemClickListener{
            void onItemClick(View v, int tag);
        }
        private onRecyclerViewItemClickListener itemClickListener = null;

        public DriverSceneAdapter(Context mContext){
            this.mContext =mContext; }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =LayoutInflater.from(mContext).inflate(R.layout.item_scene,parent,false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(v,(int)v.getTag());
                    }
                }
            });
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv.setText(driverceneList.get(position));
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return driverceneList.size();
        }

        class MyViewHolder extends  RecyclerView.ViewHolder{
            TextView tv;
            public MyViewHolder(View view){
                super(view);
                tv = (TextView)view.findViewById(R.id.id_num);
            }
        }
    }
    /**
     * Matches RentBrandAdapter apart from its listener type; both show brandList, so the two
     * popups offer the same brands.
     */
    static class DriverBrandAdapter extends RecyclerView.Adapter<DriverBrandAdapter.MyViewHolder>{

        private Context mContext;
        public interface onRecyclerViewItemClickListener{
            void onItemClick(View v, int tag);
        }
        private onRecyclerViewItemClickListener itemClickListener = null;

        public DriverBrandAdapter(Context mContext){
            this.mContext =mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =LayoutInflater.from(mContext).inflate(R.layout.item_scene,parent,false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(v,(int)v.getTag());
                    }
                }
            });
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv.setText(brandList.get(position));
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return brandList.size();
        }

        class MyViewHolder extends  RecyclerView.ViewHolder{
            TextView tv;
            public MyViewHolder(View view){
                super(view);
                tv = (TextView)view.findViewById(R.id.id_num);
            }
        }
    }
}
