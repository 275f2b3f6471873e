/*
 * Shared helpers that let tests start web screens, follow a link the way a page does, call a
 * page's JavaScript bridge and read the last URL a WebView loaded. start records each
 * ActivityController so that close can destroy them all at the end of a test. follow hands a link
 * to the screen's WebViewClient, resolves the intent the screen then started, and starts the
 * matching activity through start, so it is recorded too.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** What the web-screen tests share: links a page follows, the bridge a page calls, the page's last URL. */
final class WebScreens {
	/** The screens started here; close() destroys them so that none stays on the event bus. */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/** Starts the screen with the intent the app sends. */
	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the create, start and resume steps, so the returned screen is already in the
		// foreground.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	/** Lets the page of the screen follow the link as BaseActivity does; starts the screen it opens. */
	Activity follow(Activity from, String link) throws Exception {
		WebView w = web(from);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link);
		// The started intent names only the link; the package manager resolves which activity
		// handles it, and the class name is set from that before the screen is started.
		Intent sent = shadowOf(from).getNextStartedActivity();
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sent, 0);
		assertNotNull("a screen for " + link, ri);
		sent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		return start(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), sent);
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	static String lastUrl(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** Calls the bridge object "AndroidWebView" as the page would. */
	static void call(Activity a, String method, String... arg) throws Exception {
		Object js = shadowOf(web(a)).getJavascriptInterface("AndroidWebView");
		// Bridge methods take either no argument or one String, so any argument selects the
		// one-String signature.
		Class<?>[] types = arg.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class};
		Method m = js.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(js, (Object[]) arg);
	}

	void close() {
		// Every recorded controller is destroyed in start order, including screens that finished
		// during the test.
		for (ActivityController<? extends Activity> c : started) {
			try {
				c.destroy();
			} catch (RuntimeException e) {
				// already destroyed by the screen itself
			}
		}
	}
}
