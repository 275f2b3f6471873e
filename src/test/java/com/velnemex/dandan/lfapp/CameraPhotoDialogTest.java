/*
 * Drives the photo popup on PersonCenterActivity for user 1001. Tapping the user icon opens a
 * PopupWindow, an entry is tapped, and the Intent it started is checked. Camera and gallery
 * results are faked by writing a JPEG at the path the screen reads and then delivering RESULT_OK.
 * The camera path goes through a crop step, the gallery path does not, and cancel starts nothing.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velnemex.dandan.lfapp.ui.user.PersonCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** CameraBaseActivity's photo dialog (take / choose / cancel), here on PersonCenter. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoDialogTest {
	private final WebScreens screens = new WebScreens();
	private PersonCenterActivity person;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.loginAs(AppTestSupport.server(), "1001");
		// The test writes files under the external storage directory, so storage is reported as
		// mounted before the screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		person = screens.start(PersonCenterActivity.class, new Intent());
	}

	@After
	public void tearDown() {
		screens.close();
	}

	/** Opens the dialog and taps one of its texts; returns what it started. */
	private Intent tap(int item) {
		person.findViewById(R.id.iv_usericon).performClick();
		// Taken from the application shadow's latest popup, so the icon click must have shown it
		// synchronously.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		dialog.getContentView().findViewById(item).performClick();
		// Every entry, cancel included, must dismiss the popup.
		assertFalse(dialog.isShowing());
		// Null when the entry started nothing; the cancel check at the end relies on this.
		return shadowOf(person).getNextStartedActivity();
	}

	/** The camera or gallery has written the (cropped) photo where the screen asked. */
	private void photoWritten() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "jdBaitiao/image/usericon.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The assertions only check that some drawable appears, so a blank 40 by 40 image is
			// enough.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void aTakenOrChosenPhotoReachesTheScreenAndCancelDoesNothing() throws Exception {
		ImageView icon = (ImageView) person.findViewById(R.id.iv_usericon);
		Intent camera = tap(R.id.tv_take_pic_popupwindow);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data; the screen answers by starting the crop intent, which
		// is fetched next.
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(person).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The file must exist before the crop result arrives, because that result is what makes
		// the screen load it.
		photoWritten();
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, null);
		assertNotNull(icon.getDrawable());

		// Clearing the drawable lets the gallery path prove that it sets one itself.
		icon.setImageDrawable(null);
		Intent pick = tap(R.id.tv_select_from_photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		photoWritten();
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, null);
		assertNotNull(icon.getDrawable());

		assertNull(tap(R.id.tv_cancel_pic));
	}
}
