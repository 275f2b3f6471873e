// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the API handle.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

	/** Reads the answer that was handed to the app's wxapi entry screen and gives it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
