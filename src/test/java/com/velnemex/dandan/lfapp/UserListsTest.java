/*
 * Drives the saved-cars list, the wish form and the feedback form through Robolectric against a
 * StubServer, whose JSON data each test reads back after a submit. setUp logs user 1001 in before
 * every test, so every request is made as that user and stored records carry that id. Each test
 * builds its activity, waits for the server's answer to reach the views, then clicks or types as a
 * user would. It then checks the intent that was started, the latest toast or what the server
 * stored.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.ui.rentcar.SelecteCarInfoActivity;
import com.velnemex.dandan.lfapp.ui.user.CollectionListActivity;
import com.velnemex.dandan.lfapp.ui.user.FeedbackActivity;
import com.velnemex.dandan.lfapp.ui.user.HeartwiseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The saved cars, the wish and the feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
	/**
	 * The server's data is a JsonObject that the tests inspect directly to see what the screens
	 * stored. It is assigned afresh in each setUp.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		// The login must follow the server's creation because it is made against this server; the
		// screens below assume a signed-in user 1001.
		AppTestSupport.loginAs(server, "1001");
	}

	@Test
	public void favouritesListTheSavedCarsAndARowOpensTheCar() {
		// setup() takes the activity through create, start and resume, so its views exist when
		// get() returns.
		CollectionListActivity c = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		ListView list = c.findViewById(R.id.list_data);
		// Header views come first in the adapter, so the first data row sits at index
		// getHeaderViewsCount(); with one header that is position 1.
		int first = list.getHeaderViewsCount();
		// The list fills asynchronously. A count above headers plus footers means at least one
		// data row has arrived.
		AppTestSupport.idleUntil(() -> list.getAdapter().getCount() > first + list.getFooterViewsCount());
		// Building the row through the adapter does not depend on the list having laid out its
		// children.
		android.view.View row = list.getAdapter().getView(first, null, list);
		assertTrue(AppTestSupport.visibleTexts(row).contains("奥迪A6L"));
		// The click lands on the row view itself, so the row's own click handling must start the
		// car screen.
		row.performClick();
		Intent car = shadowOf(c).getNextStartedActivity();
		assertEquals(SelecteCarInfoActivity.class.getName(), car.getComponent().getClassName());
		// The model id travels as a string extra under the key spelled MODLE_ID_KEY; 12 is the
		// stored favourite's model id.
		assertEquals("12", car.getStringExtra("MODLE_ID_KEY"));
	}

	@Test
	public void favouritesOpenedToPickACarReturnTheTappedCar() {
		// The extra activity=1 puts the screen in pick mode, where a tap returns the car instead
		// of opening it.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class).putExtra("activity", 1);
		CollectionListActivity c = Robolectric.buildActivity(CollectionListActivity.class, pick).setup().get();
		ListView list = c.findViewById(R.id.list_data);
		// getChildCount counts laid-out views, so this waits until at least two children beyond
		// the headers are drawn; the touch below needs real row bounds.
		AppTestSupport.idleUntil(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);
		// a finger's tap on the first car's row
		android.view.View row = list.getChildAt(list.getHeaderViewsCount());
		// getLeft and getTop are relative to the list, which is the frame dispatchTouchEvent
		// expects, so this is the row's centre in list coordinates.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap that the list's own touch
		// handling turns into an item click.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		AppTestSupport.idleFor(200);
		// In pick mode the screen finishes with a result whose CarBean, under the key coupon,
		// carries the chosen model id. The id is turned into text to compare with 12.
		assertTrue(c.isFinishing());
		assertEquals("12", ((com.velnemex.dandan.lfapp.bean.driver.CarBean) shadowOf(c).getResultIntent()
				.getSerializableExtra("coupon")).getModel_id() + "");
	}

	@Test
	public void wishIsKeptAndTheScreenClosesWithTheMessage() {
		HeartwiseActivity h = Robolectric.buildActivity(HeartwiseActivity.class).setup().get();
		// A submit with no text is refused on the spot: the toast is read straight after the
		// click, with no idling.
		h.findViewById(R.id.bt_commit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Idling lets any request the click might have queued run, so the absent wishes array
		// shows nothing was sent.
		AppTestSupport.idleFor(200);
		assertFalse(server.data.has("wishes"));

		((EditText) h.findViewById(R.id.et_desc)).setText("希望有更多新能源车");
		h.findViewById(R.id.bt_commit).performClick();
		AppTestSupport.idleUntil(h::isFinishing);
		assertEquals("心愿已收到，谢谢", ShadowToast.getTextOfLatestToast());
		JsonObject wish = server.data.getAsJsonArray("wishes").get(0).getAsJsonObject();
		assertEquals("希望有更多新能源车", wish.get("body").getAsString());
		// The server stores the wish under the logged-in user id, not one taken from the screen.
		assertEquals("1001", wish.get("userid").getAsString());
	}

	@Test
	public void feedbackWithItsTypeIsKeptAndTheScreenCloses() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.et_desc)).setText("司机很准时");
		f.findViewById(R.id.bt_commit).performClick();
		// A description alone is not enough; a type must be chosen before any submit.
		assertEquals("类型不能为空", ShadowToast.getTextOfLatestToast());

		f.findViewById(R.id.rl_type).performClick();
		// Tapping the type row opens a PopupWindow, and the application shadow hands back the most
		// recent one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((RadioButton) pop.getContentView().findViewById(R.id.rb_driver)).setChecked(true);
		// Confirming with bt_yes writes the chosen type into tv_type; the same label is later sent
		// as the suggestion's title.
		pop.getContentView().findViewById(R.id.bt_yes).performClick();
		assertEquals("司机(满意)", ((TextView) f.findViewById(R.id.tv_type)).getText().toString());
		f.findViewById(R.id.bt_commit).performClick();
		AppTestSupport.idleUntil(f::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject s = server.data.getAsJsonArray("suggestions").get(0).getAsJsonObject();
		assertEquals("司机(满意)", s.get("title").getAsString());
		assertEquals("司机很准时", s.get("body").getAsString());
	}
}
