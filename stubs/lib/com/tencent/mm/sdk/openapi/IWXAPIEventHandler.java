// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): what the app's wxapi entry screen implements.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/**
	 * There is no onReq here, unlike the WeChat SDK's handler, which also receives requests sent
	 * from WeChat.
	 */
	void onResp(BaseResp resp);
}
