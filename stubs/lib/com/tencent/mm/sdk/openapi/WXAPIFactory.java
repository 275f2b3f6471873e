// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): makes the API handle. No WeChat app is
// reached and no payment is made: a pay request is answered "cancelled" (errCode -2), handed as
// WeChat does to the app's own <package>.wxapi.WXPayEntryActivity. Only a test may make the next
// answer "paid" (setNextPaid), which first tells the server that the request's prepayId is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import standin.PayNotice;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static boolean nextPaid;

	private WXAPIFactory() {
	}

	/** For tests only: the next pay request is answered as paid. */
	public static void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * appId and checkSignature are ignored here; the WeChat SDK binds the handle to that app id
	 * and can check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context.getApplicationContext());
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(PayReq req) {
			int code = nextPaid ? 0 : -2;
			if (nextPaid) {
				PayNotice.paid(req.prepayId);
			}
			nextPaid = false;
			Intent answer = new Intent();
			answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.putExtra(EXTRA_ERR_CODE, code);
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
