/*
 * Drives a web screen's photo-upload bridge under Robolectric. photo() makes the page call
 * n_uploadPhoto, checks which picker intent it launched and answers it, and the tests then poll
 * the stub server's stored uploads and the last javascript: URL the page loaded. setUp registers
 * the test object with the default EventBus, so onEvent collects every RefenshProfileEvent into
 * refreshed; tearDown unregisters it and closes every screen that was opened. Each test gets its
 * server from AppTestSupport.server(). The refusal test relies on the server having no uploads key
 * while nothing has been accepted.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.bean.Event.RefenshProfileEvent;
import com.velnemex.dandan.lfapp.ui.html.MyCarH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** A page takes or chooses a photo (n_uploadPhoto); it is stored, uploaded and the page told. */
@RunWith(RobolectricTestRunner.class)
public class WebUploadPhotoTest {
	private final WebScreens screens = new WebScreens();
	/**
	 * Counts profile-refresh posts, so a test can require exactly one per accepted upload and none
	 * for a refused one.
	 */
	private final List<RefenshProfileEvent> refreshed = new ArrayList<>();
	private StubServer server;
	private Activity page;

	/**
	 * EventBus 2 finds this handler by its onEvent name and parameter type once setUp registers
	 * the object, so it has to stay public.
	 */
	public void onEvent(RefenshProfileEvent e) {
		refreshed.add(e);
	}

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		// The default bus outlives this test instance, so it must be unregistered here or later
		// tests would deliver events to this stale object.
		EventBus.getDefault().unregister(this);
		screens.close();
	}

	private void openPage() throws Exception {
		// Opens the car screen, then follows the realrenzhengh5 link from it; the screen reached
		// is the page whose bridge the tests call.
		page = screens.follow(screens.start(MyCarH5Activity.class, new Intent()), "lfapp://realrenzhengh5");
	}

	/** The page asks for a photo; the camera or gallery answers with the given result. */
	private void photo(Activity page, String ask, Intent result) throws Exception {
		// The text before '&' is an id that comes back as the first field of w_showUploadResult.
		// Text ending in paizhao asks for the camera and anything else for the document picker:
		// "1&paizhao" expects ACTION_IMAGE_CAPTURE, "2&choose" expects ACTION_OPEN_DOCUMENT.
		WebScreens.call(page, "n_uploadPhoto", ask);
		Intent sent = shadowOf(page).getNextStartedActivity();
		assertEquals(ask.endsWith("paizhao") ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_OPEN_DOCUMENT, sent.getAction());
		// Delivers RESULT_OK with the given data to the page's onActivityResult for exactly the
		// intent it started.
		shadowOf(page).receiveResult(sent, Activity.RESULT_OK, result);
	}

	@Test
	public void aTakenOrChosenPhotoIsUploadedOnceAndOnlyItsPageTold() throws Exception {
		AppTestSupport.loginAs(server, "1001");
		openPage();
		// A camera capture without EXTRA_OUTPUT returns a thumbnail bitmap in the data extra,
		// which is what this 8x8 bitmap imitates.
		photo(page, "1&paizhao", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The upload runs off the main thread, so the test idles until the server has stored it
		// instead of asserting at once.
		AppTestSupport.idleUntil(() -> server.data.has("uploads"));
		JsonObject kept = server.data.getAsJsonArray("uploads").get(0).getAsJsonObject();
		assertEquals("1001", kept.get("userid").getAsString());
		assertTrue(kept.get("data").getAsString().length() > 0);
		AppTestSupport.idleUntil(() -> WebScreens.lastUrl(page).contains("w_showUploadResult"));
		// An accepted upload is answered with the page's id, the file name the server stored and
		// true, e.g. "1&<srcname>&true".
		assertEquals("javascript:w_showUploadResult('1&" + kept.get("srcname").getAsString() + "&true')", WebScreens.lastUrl(page));
		assertEquals(1, refreshed.size());
		// Kept so the last check can prove the first page received nothing from the second upload.
		String told = WebScreens.lastUrl(page);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registering the stream lets the app's content resolver read three bytes when it opens
		// the picked Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		// a second screen on top takes the next photo: one upload, told to that screen alone
		Activity top = screens.follow(page, "lfapp://affirmorderh5");
		photo(top, "2&choose", new Intent().setData(picked));
		AppTestSupport.idleUntil(() -> WebScreens.lastUrl(top).startsWith("javascript:w_showUploadResult('2&"));
		assertTrue(WebScreens.lastUrl(top).endsWith("&true')"));
		assertEquals(2, server.data.getAsJsonArray("uploads").size());
		assertEquals(told, WebScreens.lastUrl(page));
	}

	@Test
	public void theServerRefusesAPhotoWithNoLoggedInUser() throws Exception {
		openPage();
		photo(page, "3&paizhao", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		AppTestSupport.idleUntil(() -> WebScreens.lastUrl(page).contains("w_showUploadResult"));
		// Without loginAs no user is attached, so the server refuses: the id is echoed with 400
		// and false, nothing is stored and no refresh event is posted.
		assertEquals("javascript:w_showUploadResult('3&400&false')", WebScreens.lastUrl(page));
		assertTrue(!server.data.has("uploads") && refreshed.isEmpty());
	}
}
