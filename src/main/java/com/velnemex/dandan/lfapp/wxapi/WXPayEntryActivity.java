/*
 * Hands the incoming intent to IWXAPI.handleIntent with itself as the handler, then finishes.
 * onResp reports errCode twice: as a String inside a WxPayStatusEvent on the default EventBus, and
 * as an int extra named code on a WXPAY_BROADCAST broadcast.
 */
package com.velnemex.dandan.lfapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnemex.dandan.lfapp.bean.Event.WxPayStatusEvent;
import com.velnemex.dandan.lfapp.ui.rentcar.RentOrderPayActivity;

import de.greenrobot.event.EventBus;

/**
 * WeChat hands the result of a payment to this screen; it passes the code (0 = paid) on to the
 * web screens (WxPayStatusEvent) and to the native pay screens (WXPAY_BROADCAST) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		EventBus.getDefault().post(new WxPayStatusEvent(String.valueOf(resp.errCode)));
		Intent intent = new Intent(RentOrderPayActivity.WXPAY_BROADCAST);
		// setPackage limits delivery of the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra("code", resp.errCode);
		sendBroadcast(intent);
	}
}
