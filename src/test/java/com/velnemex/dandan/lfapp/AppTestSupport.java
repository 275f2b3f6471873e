/*
 * Helpers shared by the Robolectric tests. server() starts and resets the StubServer. loginAs
 * writes matching credentials into both the server's user record and SharedPreferences. idleUntil
 * and idleFor pump the main looper in real time while server threads reply, and shownDialog,
 * clickDialog and visibleTexts inspect the screen. Callers get the server from server() before
 * loginAs, which reads the user from that server's data.
 */
package com.velnemex.dandan.lfapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the tests share: the stand-in server, a stored login, the main looper and a screen's texts. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Starts the stand-in server (once) with its seed data. */
	public static StubServer server() throws Exception {
		StubServer s = StubServer.start();
		// reset runs after start on every call, so each test begins from the seed data whatever an
		// earlier test changed.
		StubServer.reset();
		return s;
	}

	/** Stores a login for the seed user as LoginActivity does after the server has opened a session. */
	public static void loginAs(StubServer s, String userid) {
		com.google.gson.JsonObject user = s.userById(userid);
		// Both values are derived from the userid: "1001" gives "ck1001" and "pw1001". The same
		// strings are written to the preferences below so the stored session matches the server's
		// record.
		user.addProperty("ck", "ck" + userid);
		user.addProperty("passwd", "pw" + userid);
		android.content.Context c = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.putStringValueByKey(c, "passwd", "pw" + userid);
		SharedPreferenceUtil.putStringValueByKey(c, "userid", userid);
		SharedPreferenceUtil.putStringValueByKey(c, "ck", "ck" + userid);
	}

	/**
	 * Runs the main looper until the condition holds (server replies arrive on other threads), then
	 * until the server has answered every call still under way, so no late reply lands afterwards.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// At most 250 steps of about 20 ms, so roughly five seconds. A condition still false after
		// that is not reported here; the caller's own assertion catches it.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			step();
		}
		// Second phase, up to 100 more steps, runs until StubServer.quiet(150) holds, so a late
		// reply cannot change state after the caller asserts.
		for (int i = 0; i < 100 && !StubServer.quiet(150); i++) {
			step();
		}
		// Runs whatever those final replies posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void step() {
		// Advancing the looper clock runs delayed main-thread tasks, and sleeping the same 20 ms
		// of wall time gives the server threads real time to answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it; the calling loop keeps stepping.
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the main looper for a while so that pending replies come back. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition compares wall-clock time, and idleUntil then runs its quiet phase, so
		// idleFor(1500) can last longer than 1500 ms.
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** The CustomDialog that shows now, or null. */
	public static android.app.Dialog shownDialog() {
		List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		// Walks newest first and skips dialogs that lack dc_dialog_positive, so other shown
		// dialogs are ignored.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dc_dialog_positive) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Clicks the positive or negative button of the CustomDialog that shows now. */
	public static void clickDialog(boolean positive) {
		// Throws NullPointerException when no such dialog is showing; the idle then runs the work
		// the click posted.
		shownDialog().findViewById(positive ? R.id.dc_dialog_positive : R.id.dc_dialog_negative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees on the view tree. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are collected depth-first, each parent before its children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
