/*
 * Collects a vehicle owner's certification request. The form has model, name, phone, a preferred
 * contact time, up to three photos and two checkboxes, and it submits everything in one upload.
 * Photo capture runs through CameraBaseActivity. onClick stores the tapped slot in posiTion before
 * showPicDialog, and the base class later calls cropImageName and photoProcessingSuccess, which
 * read that same field to name the file and fill the right slot. On submit the fields are checked
 * in a fixed order, and the first one that fails shows a toast and stops. On success a toast
 * appears and the screen closes.
 */
package com.velnemex.dandan.lfapp.ui.driver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.JDToast;
import com.dorravik.common.ui.annotation.widgets.input.CPEdit;
import com.velnemex.dandan.lfapp.MyApplication;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;
import com.velnemex.dandan.lfapp.config.VelneMexConfig;
import com.velnemex.dandan.lfapp.http.GetDataListener;
import com.velnemex.dandan.lfapp.http.HttpManagerUser;
import com.velnemex.dandan.lfapp.ui.baseactivity.CameraBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class DriverRenZhengActivity extends CameraBaseActivity {

    @ViewInject(R.id.ed_chexing)
    private CPEdit ed_chexing;

    @ViewInject(R.id.ed_name)
    private CPEdit ed_name;

    @ViewInject(R.id.ed_phone)
    private CPEdit ed_phone;

    @ViewInject(R.id.iv_add1)
    private ImageView iv_add1;

    @ViewInject(R.id.iv_add2)
    private ImageView iv_add2;

    @ViewInject(R.id.iv_add3)
    private ImageView iv_add3;

    @ViewInject(R.id.commit)
    private View commit;

    @ViewInject(R.id.tv_lianxi)
    private TextView tv_lianxi;

    /**
     * Each holds the file name given by photoProcessingSuccess and stays empty until that slot
     * gets a photo. Only the first two are required before submitting.
     */
    private String pic1SD = "";
    private String pic2SD = "";
    private String pic3SD = "";

    /**
     * Set to "车辆委托" while check_wei_tuo is checked and cleared when it is unchecked. It is sent as
     * is with the request.
     */
    private String mark ="";

    private String best_time = "";

    /**
     * -1 makes the time dialog open with nothing preselected; after a pick it holds that index so
     * the next opening preselects it.
     */
    private int checkedItem = -1;

    @ViewInject(R.id.lianxi_time)
    private TextView lianxi_time;


    @ViewInject(R.id.check_wei_tuo)
    private CheckBox check_wei_tuo;

    @ViewInject(R.id.chezhuxieyi)
    private CheckBox chezhuxieyi;

    @Override
    protected String cropImageName() {
        // Names the cropped image after its slot, for example "1" for the second photo.
        return "" + posiTion;
    }

    @Override
    protected void photoProcessingSuccess(Bitmap bitmap, String fileName) {
        // Slots 0 and 1 are matched explicitly, and any other value fills the third slot.
        if (posiTion == 0) {
            iv_add1.setImageBitmap(bitmap);
            pic1SD = fileName;
        } else if (posiTion == 1) {
            iv_add2.setImageBitmap(bitmap);
            pic2SD = fileName;
        } else {
            iv_add3.setImageBitmap(bitmap);
            pic3SD = fileName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_regist);
        ViewUtils.inject(this);
        initBackTitle("车主认证");

        check_wei_tuo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mark="车辆委托";
                }else{
                    mark="";
                }
            }
        });

        tv_lianxi.setText("联系我们："+ VelneMexConfig.getServerPhone());

    }

    /**
     * Written by onClick just before showPicDialog, and read back when the base class calls the
     * two photo hooks.
     */
    private int posiTion;

    @OnClick({R.id.btn_back, R.id.iv_add1, R.id.iv_add2, R.id.iv_add3, R.id.commit, R.id.tv_lianxi, R.id.lianxi_time, R.id.tv_chezhuxieyi})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Concatenating with "" turns each field's text into a String for the emptiness
                // checks below.
                String chexing = "" + ed_chexing.getText();
                String name = "" + ed_name.getText();
                String phone = "" + ed_phone.getText();

                // The order of these checks decides which message the user sees first. The third
                // photo and the delegation checkbox are never required.
                if(TextUtils.isEmpty(chexing)){
                    JDToast.showText(this,"请输入车型");
                    return;
                }
                if(TextUtils.isEmpty(name)){
                    JDToast.showText(this,"请输入姓名");
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    JDToast.showText(this,"请输入电话");
                    return;
                }
                if(TextUtils.isEmpty(best_time)){
                    JDToast.showText(this,"请选择最佳时间");
                    return;
                }

                if(TextUtils.isEmpty(pic1SD)){
                    JDToast.showText(this,"请上传驾驶本");
                    return;
                }

                if(TextUtils.isEmpty(pic2SD)){
                    JDToast.showText(this,"请上传行驶本");
                    return;
                }

                if(!chezhuxieyi.isChecked()){
                    JDToast.showText(this,"必须同意车主协议");
                    return;
                }

                startCertifiedHttp(chexing,name,phone);

                break;
            case R.id.tv_lianxi:
                showKefuDialog();
                break;
            case R.id.tv_chezhuxieyi:

                // Opens the owner agreement page in the app's web view.
                MyApplication.getInstance().redirectWeb("http://api.app.rental.example/pages/driver_agreement.page");


                break;
            case R.id.lianxi_time:

                final String[] times = new String[]{"早(9:00-12:00)", "中(12:00-15:00)", "晚(15:00-20:00)"};

                new AlertDialog.Builder(this)
                        .setTitle("可选的租用时长")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(times, checkedItem,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the index and the label together; best_time is
                                        // sent with the request, and checkedItem keeps the choice
                                        // marked.
                                        checkedItem = which;
                                        best_time=times[which];

                                        lianxi_time.setText(best_time);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();

                break;
            case R.id.iv_add1:
                posiTion = 0;
                showPicDialog();


                break;
            case R.id.iv_add2:
                posiTion = 1;
                showPicDialog();


                break;
            case R.id.iv_add3:
                posiTion = 2;
                showPicDialog();

                break;
        }
    }

    private void startCertifiedHttp(String chexing,String name,String phone) {
        // Each stored name is the full path of the processed photo.
        File pic1= new File(pic1SD);
        File pic2= new File(pic2SD);
        File pic3= new File(pic3SD);

        // Sends the form fields, mark, best_time and all three File objects in a single request.
        HttpManagerUser.getInstance().certifiedzhuce(name,phone,chexing,mark,best_time,pic1,pic2,pic3,mContext, new GetDataListener<SuperHttpBean>() {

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
                SuperHttpBean element = (SuperHttpBean) obj;
                handleRenZhengRep(element);
            }

        }, SuperHttpBean.class);
    }


    /**
     * A null response does nothing. Any status other than 200 shows the server message and leaves
     * the form filled in so the user can submit again.
     */
    private void handleRenZhengRep(SuperHttpBean obj) {
        if (obj != null) {
            if (obj.getStatus_code() == 200) {
                JDToast.showText(this,"认证信息已提交，请等待审核");
                finish();
            } else {
                showHttpResultMsg(obj);
            }
        }
    }
}
