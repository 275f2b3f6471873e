/*
 * Handles a tapped push notification. It reads the JSON extras, writes them to shared preferences
 * and then starts the screen they name.
 */
package com.velnemex.dandan.lfapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.ui.H5FrameWorkActivity;
import com.velnemex.dandan.lfapp.ui.html.BookingDetailH5Activity;
import com.velnemex.dandan.lfapp.ui.html.CarNewsH5Activity;
import com.velnemex.dandan.lfapp.ui.html.TimeAdressH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开推送通知：附加信息 {"type":"carinform|selforderinform|news","item":2,"carId":"…","page":"…"}
 * 存为 isPush、item、carId、page，再打开它所指的页面（无 type 时为主框架的第 item 个标签）
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject extra;
		try {
			// Extras that are not a JSON object are logged, and the broadcast ends without opening
			// any screen.
			extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// optString gives "" for a missing type, and any unknown type keeps the default frame
		// screen.
		String type = extra.optString("type");
		Class<?> screen = H5FrameWorkActivity.class;
		if ("carinform".equals(type)) {
			screen = BookingDetailH5Activity.class;
		} else if ("selforderinform".equals(type)) {
			screen = TimeAdressH5Activity.class;
		} else if ("news".equals(type)) {
			screen = CarNewsH5Activity.class;
		}
		// The values are saved before the start so the opened screen can read them. Missing item,
		// carId and page fall back to 2, "1" and "1".
		SharedPreferenceUtil.putBooleanByKey(context, "isPush", true);
		SharedPreferenceUtil.putIntValueByKey(context, "item", extra.optInt("item", 2));
		SharedPreferenceUtil.putStringValueByKey(context, "carId", extra.optString("carId", "1"));
		SharedPreferenceUtil.putStringValueByKey(context, "page", extra.optString("page", "1"));
		// A receiver context is not an Activity, so NEW_TASK is needed to start an activity from
		// it.
		context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
