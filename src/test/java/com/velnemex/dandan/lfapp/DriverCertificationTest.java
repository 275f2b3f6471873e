/*
 * Exercises DriverRenZhengActivity and AddCarActivity against the StubServer. fill sets the text
 * fields and picks the first contact time. pickPhoto fakes a gallery pick by writing a red JPEG
 * under the crop name and returning RESULT_OK. The tests then read back what the server stored
 * under "certifications" and the user's user_type. Refusals are checked by toast text, and the
 * contact and agreement rows by the intents they start. setUp gives every test fresh seed data.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.ui.driver.AddCarActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverHomeActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverRenZhengActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Owner certification, the under-review state it leads to, and a further car. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DriverCertificationTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void fill(Activity a) {
		((EditText) a.findViewById(R.id.ed_chexing)).setText("宝马5系");
		((EditText) a.findViewById(R.id.ed_name)).setText("王小明");
		((EditText) a.findViewById(R.id.ed_phone)).setText("13800138001");
		// Opens the contact-time chooser; clickOnItem(0) takes its first entry, which the first
		// test later finds stored as best_time.
		a.findViewById(R.id.lianxi_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Picks a photo from the gallery: the picker writes the cropped file and answers OK. */
	private static void pickPhoto(Activity a, int slot, String cropName) throws Exception {
		a.findViewById(slot).performClick();
		// The slot click opens the photo popup; only its gallery entry is used here.
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_select_from_photo).performClick();
		// Read before the result is delivered, because receiveResult needs the original intent and
		// request code to route the answer back.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The cropName is the file name under jdBaitiao/image. These tests pair iv_add1 with "0"
		// and iv_add2 with "1".
		File f = new File(Environment.getExternalStorageDirectory(), "jdBaitiao/image/" + cropName);
		// Creates the directory, which a fresh Robolectric external storage may not contain.
		f.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
	}

	private JsonArray certifications() {
		// An empty array when nothing has been stored yet, so size checks work before any
		// submission.
		return server.data.has("certifications") ? server.data.getAsJsonArray("certifications") : new JsonArray();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void certificationSendsFormAndPhotosAndPutsUserUnderReview() throws Exception {
		AppTestSupport.loginAs(server, "1001");
		DriverRenZhengActivity a = Robolectric.buildActivity(DriverRenZhengActivity.class).setup().get();
		fill(a);
		pickPhoto(a, R.id.iv_add1, "0");
		pickPhoto(a, R.id.iv_add2, "1");
		((CheckBox) a.findViewById(R.id.chezhuxieyi)).setChecked(true);
		a.findViewById(R.id.commit).performClick();
		// Submission goes through the server asynchronously, and the activity finishing is the
		// sign it was accepted.
		AppTestSupport.idleUntil(a::isFinishing);

		assertTrue(a.isFinishing());
		assertEquals("认证信息已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject c = certifications().get(0).getAsJsonObject();
		assertEquals("owner", c.get("kind").getAsString());
		assertEquals("早(9:00-12:00)", c.get("best_time").getAsString());
		// Two photos, one for each slot picked above.
		assertEquals(2, c.getAsJsonArray("photos").size());
		// After submission the server holds user_type 3 for user 1001.
		assertEquals(3, server.userById("1001").get("user_type").getAsInt());
	}

	@Test
	public void emptyFieldsAndMissingPhotosAreRefusedAndContactRowsWork() throws Exception {
		AppTestSupport.loginAs(server, "1001");
		DriverRenZhengActivity a = Robolectric.buildActivity(DriverRenZhengActivity.class).setup().get();
		// With nothing filled, the first field's check fires. After fill, the next refusal is the
		// missing first photo.
		a.findViewById(R.id.commit).performClick();
		assertEquals("请输入车型", ShadowToast.getTextOfLatestToast());
		fill(a);
		a.findViewById(R.id.commit).performClick();
		assertEquals("请上传驾驶本", ShadowToast.getTextOfLatestToast());
		// Gives any stray request time to reach the server before checking that nothing was
		// stored.
		AppTestSupport.idleFor(200);
		assertEquals(0, certifications().size());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.tv_lianxi).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		// Confirming the contact dialog must start a dial intent.
		AppTestSupport.clickDialog(true);
		assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.tv_chezhuxieyi).performClick();
		// The agreement page is started from the application context, so it is read from the
		// application shadow, not the activity's.
		Intent web = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://api.app.rental.example/pages/driver_agreement.page", web.getDataString());
	}

	@Test
	public void ownerAddsAFurtherCarFromTheHub() throws Exception {
		AppTestSupport.loginAs(server, "1002");
		DriverHomeActivity home = Robolectric.buildActivity(DriverHomeActivity.class).setup().get();
		home.findViewById(R.id.tv_driver_add_car).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(AddCarActivity.class.getName(), i.getComponent().getClassName());

		AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class, i).setup().get();
		fill(a);
		a.findViewById(R.id.commit).performClick();
		// Only the iv_add2 photo is required here: without it this refusal appears, and with it
		// the form is accepted.
		assertEquals("请上传行驶本", ShadowToast.getTextOfLatestToast());
		pickPhoto(a, R.id.iv_add2, "1");
		a.findViewById(R.id.commit).performClick();
		AppTestSupport.idleUntil(a::isFinishing);

		JsonObject c = certifications().get(0).getAsJsonObject();
		assertEquals("car", c.get("kind").getAsString());
		// Only the iv_add2 photo was sent, and its stored value begins with "img2:".
		assertTrue(c.getAsJsonArray("photos").get(0).getAsString().startsWith("img2:"));
		// Adding a car leaves user 1002 at user_type 2.
		assertEquals(2, server.userById("1002").get("user_type").getAsInt());
	}
}
