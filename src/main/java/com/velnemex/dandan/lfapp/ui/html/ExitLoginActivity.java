/*
 * Logs the user out after a confirmation dialog shown over an empty layout. Cancel only closes the
 * dialog and this activity. Confirm blanks the stored userid, passwd and ck values, then posts
 * events that other screens act on, such as MoreH5Activity finishing on MoreFinishEvent, and then
 * finishes.
 */
package com.velnemex.dandan.lfapp.ui.html;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.Event.ChangeServiceEvent;
import com.velnemex.dandan.lfapp.bean.Event.MoreFinishEvent;
import com.velnemex.dandan.lfapp.bean.Event.ProfileCleanEvnet;
import com.velnemex.dandan.lfapp.bean.Event.ProfileExitLoginEvent;
import com.velnemex.dandan.lfapp.bean.Event.ProfileFinishEvent;
import com.velnemex.dandan.lfapp.ui.baseactivity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 *
 * 退出登录页面
 */
public class ExitLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty layout leaves the dialog as the only visible content.
        setContentView(R.layout.activity_empty);
        showExitLoginDialog();
    }

    /**
     * 退出登录弹出框
     */
    private void showExitLoginDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.exit_login, null);
        dialog.setContentView(view);
        // Touching outside the dialog does not close it, so a stray tap cannot leave the empty
        // activity showing without a choice being made.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_true_login = (TextView) view.findViewById(R.id.tv_true_login);
        TextView tv_cancel_login = (TextView) view.findViewById(R.id.tv_cancel_login);
        tv_cancel_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishing, so its window is not left attached to
                // a finished activity.
                dialog.dismiss();
                ExitLoginActivity.this.finish();
            }
        });

        tv_true_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteUserInfo();
            }
        });
        dialog.show();
    }


    private void deleteUserInfo()
    {
        // Overwrites the three keys with empty strings rather than removing them, so readers of
        // these keys get "" after logout.
        SharedPreferenceUtil
                .putStringValueByKey(mContext, "userid", "");
        SharedPreferenceUtil
                .putStringValueByKey(mContext, "passwd", "");
        SharedPreferenceUtil
                .putStringValueByKey(mContext, "ck", "");

        // 结束所有页面和改变页面为第一个页面
        EventBus.getDefault().post(new MoreFinishEvent(""));
        // These events are posted in sequence to the default bus, and subscribers such as
        // MoreH5Activity react to them. The numeric arguments 0 and 1 go to receivers not defined
        // in this class.
        EventBus.getDefault().post(new ProfileFinishEvent(""));
        EventBus.getDefault().post(new ChangeServiceEvent(0));
        EventBus.getDefault().post(new ProfileExitLoginEvent(1));
        EventBus.getDefault().post(new ProfileCleanEvnet(1));
        // Finishes only after all the events are posted, while this activity is still alive.
        finish();
    }

}
