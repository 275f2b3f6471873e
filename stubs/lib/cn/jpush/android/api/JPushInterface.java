// Stand-in for the JPush Android client (cn.jpush.android.api): no push service is reached; the
// tags and alias given are kept here and every call is answered with success (code 0).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static Set<String> tags = Collections.emptySet();
	private static String alias;

	private JPushInterface() {
	}

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static synchronized void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		tags = newTags == null ? Collections.<String>emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		answer(callback, alias, tags);
	}

	public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		answer(callback, alias, tags);
	}

	public static synchronized Set<String> getTags() {
		return tags;
	}

	/**
	 * A test's own call: the user opens a notification whose extras are this JSON text; like JPush,
	 * it goes to the app's receiver as the NOTIFICATION_OPENED broadcast.
	 */
	public static void openNotification(Context context, String extras) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}

	private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
