// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the answer to a request (0 = done, -2 = cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
}
