/*
 * Covers the renter's user centre. It checks the profile loaded for user "1001", where each entry
 * row leads, and the cover picture kept after a gallery pick. It also checks that the profile
 * editor saves to the server and that the settings rows open their web pages. opens() clicks a
 * view and reports the next started intent, as a class name or as action plus data. It looks at
 * the activity first and then falls back to the application. pickPhoto answers a gallery pick by
 * writing a real JPEG to the file the intent named, so the code that receives the result finds
 * actual image bytes.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.ui.GuideActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverRenZhengActivity;
import com.velnemex.dandan.lfapp.ui.user.CollectionListActivity;
import com.velnemex.dandan.lfapp.ui.user.FeedbackActivity;
import com.velnemex.dandan.lfapp.ui.user.HeartwiseActivity;
import com.velnemex.dandan.lfapp.ui.user.PersonCenterActivity;
import com.velnemex.dandan.lfapp.ui.user.SettingActivity;
import com.velnemex.dandan.lfapp.ui.user.UserCenterActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity1;
import com.velnemex.dandan.lfapp.ui.user.WalletActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The user centre, editing the profile, and the settings rows. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
		// user_type is static app state, so it is reset for every test; one test overrides it with
		// null.
		MyApplication.user_type = "1";
		// External storage is reported as mounted, so the picture code can work with its output
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private UserCenterActivity startCentre() {
		UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// Waits until the server's nickname is shown, so tests never read the layout's default
		// text.
		AppTestSupport.idleUntil(() -> text(a, R.id.tv_nickname).equals(str("nickname")));
		return a;
	}

	private String str(String key) {
		return server.userById("1001").get(key).getAsString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the screen (class name, or action and data) it started. */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestSupport.idleFor(100);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Some clicks register the started activity on the application instead of the activity, so
		// both places are checked.
		if (i == null) {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Explicit intents give their class name and implicit ones such as ACTION_VIEW give action
		// plus data; the result is null if nothing started.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	/** Answers the gallery pick that CameraBaseActivity started with a real picture. */
	private static void pickPhoto(Activity a, int popupItem) throws Exception {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(popupItem).performClick();
		// The pick intent carries EXTRA_OUTPUT, a file Uri where the activity expects the picture
		// to be written.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 64×64 solid-colour bitmap compressed as JPEG at quality 90 gives a small, non-empty,
		// decodable file.
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		try (FileOutputStream o = new FileOutputStream(out)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The result is delivered against the same pick intent, so the activity handles it as the
		// answer to its own request.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void centreShowsProfileOpensEachEntryAndKeepsTheCover() throws Exception {
		UserCenterActivity a = startCentre();
		assertEquals("小王", text(a, R.id.tv_nickname));
		assertEquals("爱自驾", text(a, R.id.tv_signature));

		assertEquals(CollectionListActivity.class.getName(), opens(a, R.id.shoucang));
		assertEquals(UserOrdersActivity1.class.getName(), opens(a, R.id.dingdan));
		assertEquals(UserOrdersActivity.class.getName(), opens(a, R.id.btn_next_stp));
		assertEquals(WalletActivity.class.getName(), opens(a, R.id.wallet));
		assertEquals(DriverRenZhengActivity.class.getName(), opens(a, R.id.driver_center));
		assertEquals(HeartwiseActivity.class.getName(), opens(a, R.id.wish));
		assertEquals(FeedbackActivity.class.getName(), opens(a, R.id.feedback));
		assertEquals(GuideActivity.class.getName(), opens(a, R.id.guide));
		assertEquals(SettingActivity.class.getName(), opens(a, R.id.btn_right_icon));
		assertEquals(PersonCenterActivity.class.getName(), opens(a, R.id.user_head_pic));
		assertEquals(Intent.ACTION_VIEW + " http://api.app.example/pages/about_us.page", opens(a, R.id.about_lf));
		a.findViewById(R.id.contact_us).performClick();
		// Contact first asks for confirmation in a dialog, then starts a dial intent.
		AppTestSupport.clickDialog(true);
		assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.iv_background_iv).performClick();
		pickPhoto(a, R.id.tv_change_covering);
		// The chosen cover is copied and its path saved under backgroundCovering; the copied file
		// must exist and be non-empty.
		String kept = SharedPreferenceUtil.getStringFromSharedPreference(a, "backgroundCovering", "");
		assertTrue(kept, kept.endsWith("copy_background.jpg") && new File(kept).length() > 0);
	}

	@Test
	public void centreOpensWhileTheUserTypeIsUnknown() {
		// Even with user_type null, the centre must open and hide the driver verification entry.
		MyApplication.user_type = null; // a login reply without user_type leaves it so
		UserCenterActivity a = startCentre();
		assertEquals(android.view.View.GONE, a.findViewById(R.id.renzheng_driver).getVisibility());
	}

	@Test
	public void editedProfileIsKeptAndShownInTheCentre() throws Exception {
		UserCenterActivity centre = startCentre();
		centre.findViewById(R.id.user_head_pic).performClick();
		// The editor is built from the intent the centre started, so it gets the same extras as a
		// real navigation.
		Intent edit = shadowOf(centre).getNextStartedActivity();
		PersonCenterActivity p = Robolectric.buildActivity(PersonCenterActivity.class, edit).setup().get();
		assertEquals("男", text(p, R.id.tv_gender));

		((EditText) p.findViewById(R.id.et_nickname)).setText("大王");
		((EditText) p.findViewById(R.id.et_sign)).setText("周末去海边");
		p.findViewById(R.id.tv_gender).performClick();
		// Choosing the secret option in the gender dialog is saved to the server as sex "3".
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_secrit).performClick();
		assertEquals("保密", text(p, R.id.tv_gender));
		p.findViewById(R.id.iv_usericon).performClick();
		pickPhoto(p, R.id.tv_select_from_photo);
		// Read before saving, so the test can see that the avatar changed and that the server
		// received image bytes.
		String oldAvatar = str("avatar");
		p.findViewById(R.id.tv_save).performClick();
		AppTestSupport.idleUntil(() -> str("nickname").equals("大王"));
		assertEquals("周末去海边", str("note"));
		assertEquals("3", str("sex"));
		assertTrue(!str("avatar").equals(oldAvatar) && server.userById("1001").get("avatar_bytes").getAsInt() > 0);

		// A new centre has to load the saved profile from the server rather than show the old
		// values.
		UserCenterActivity again = startCentre();
		assertEquals("大王", text(again, R.id.tv_nickname));
		assertEquals("周末去海边", text(again, R.id.tv_signature));
	}

	@Test
	public void eachSettingsRowOpensItsPage() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int[] rows = { R.id.huiyuan_xieyi, R.id.chengkezhinan, R.id.chezhuzhinan, R.id.shiyongtiaokuan,
				R.id.shoufeiguize, R.id.zhifushuoming, R.id.dianzishoquan, R.id.fuwubiaozhun, R.id.low, R.id.qsa,
				R.id.about_velnemex };
		// pages is parallel to rows: rows[i] must open the page named pages[i], so both arrays
		// must keep the same order and length.
		String[] pages = { "registration_rgreement", "user_guide", "driver_agreement", "term", "charge", "pay",
				"payment_authorization", "service_standards", "law", "faq", "about_us" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(Intent.ACTION_VIEW + " http://api.app.example/pages/" + pages[i] + ".page", opens(s, rows[i]));
		}
	}
}
