/*
 * Base for the app's fragments. onCreateView stores the host activity in mActivity and then hands
 * view building to initFragment. Small helpers show a toast with a server message or show and hide
 * a shared progress dialog.
 */
package com.velnemex.dandan.lfapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravik.common.ui.annotation.utils.DialogProgressUtil;
import com.dorravik.common.ui.annotation.utils.JDToast;
import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public abstract class BaseFragment extends Fragment {


    public Context mActivity = null;

    protected int page = 1;

    /**
     * Reads what and does nothing with it. A subclass can declare its own handler field, which
     * hides this one.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
        }
    };

    protected abstract View initFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initFragment runs, so subclasses can use mActivity as a context while
        // building their views.
        mActivity = getActivity();
        return initFragment();
    }

    /**
     * 显示通用的错误信息
     */
    protected void showHttpResultMsg(SuperHttpBean superHttpBean) {
        // A null response shows nothing.
        if (superHttpBean == null) {
            return;
        }
        JDToast.showText(mActivity, superHttpBean.getMsg());
    }

    public void showProgress(String lodingMsg) {
        DialogProgressUtil.getInstance(mActivity).showProgress(lodingMsg);
    }

    public void dismissProgress() {
        DialogProgressUtil.getInstance(mActivity).dismissProgress();
    }

    /**
     * 显示通用的错误信息
     */
    protected void showHttpMsg(SuperHttpBean superHttpBean) {
        if (superHttpBean == null) {
            return;
        }
        JDToast.showText(mActivity, superHttpBean.getMsg());
    }
}
