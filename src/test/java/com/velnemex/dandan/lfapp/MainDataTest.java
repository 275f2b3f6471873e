/*
 * Drives the main screen against the StubServer from AppTestSupport. Each test edits server.data
 * or a user record, logs in through loginAs, builds MainActivity and idles so the replies can
 * land. It then asserts on views, dialogs and started intents. MyApplication.user_type and the
 * stored shared preferences carry over between screens within one test, so several users can be
 * shown in a row. firstRow reads the notice list through its adapter rather than through laid-out
 * children.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.velnemex.dandan.lfapp.config.VelneMexConfig;
import com.velnemex.dandan.lfapp.ui.MainActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.ui.user.NoticesListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The main screen's data from the stand-in server, system init, notices, and a 401. */
@RunWith(RobolectricTestRunner.class)
public class MainDataTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		// Turns the first-start guide off, so the guide is not the first started activity and
		// getNextStartedActivity returns the intents the tests cause.
		SharedPreferenceUtil.putBooleanByKey(RuntimeEnvironment.getApplication(), "isShowGuide", false);
	}

	private MainActivity startMain() {
		// setup() runs create, start and resume; the 1500 ms of idling that follows gives the
		// server's replies time to reach the views.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.idleFor(1500);
		return main;
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeDataFollowsTheUser() {
		// User 1002 is an owner (user_type "2"): the driver badge shows 1 and the renter's order
		// badge is hidden.
		AppTestSupport.loginAs(server, "1002");
		MainActivity owner = startMain();
		assertEquals(View.VISIBLE, owner.findViewById(R.id.notice).getVisibility());
		assertEquals("拉风车主", text(owner, R.id.item3_tv));
		assertEquals("2", MyApplication.user_type);
		assertEquals(View.VISIBLE, owner.findViewById(R.id.driver_num).getVisibility());
		assertEquals("1", text(owner, R.id.driver_num));
		assertEquals(View.GONE, owner.findViewById(R.id.order_detail_num).getVisibility());

		// Logging in as 1001 on top of the earlier login switches the session; a new MainActivity
		// then shows the renter's labels and an order badge of 1.
		AppTestSupport.loginAs(server, "1001");
		MainActivity renter = startMain();
		assertEquals("车主注册", text(renter, R.id.item3_tv));
		assertEquals(View.VISIBLE, renter.findViewById(R.id.order_detail_num).getVisibility());
		assertEquals("1", text(renter, R.id.order_detail_num));

		// 1003 is under review and has no unread notices, so item3_tv reads as in review and the
		// notice badge is gone.
		AppTestSupport.loginAs(server, "1003");
		MainActivity reviewed = startMain();
		assertEquals("审核中", text(reviewed, R.id.item3_tv));
		assertEquals(View.GONE, reviewed.findViewById(R.id.notice).getVisibility());
	}

	@Test
	public void systemInitGivesPhoneAndOffersTheOpenOrderOnce() {
		// The system-init reply carries this number, and the app stores it where
		// VelneMexConfig.getServerPhone reads it.
		server.data.addProperty("service_phone", "400-123-4567");
		AppTestSupport.loginAs(server, "1001");
		// Keeps the controller, not only the activity, so the same screen can be paused and
		// resumed later.
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.idleFor(1500);
		MainActivity main = c.get();
		assertEquals("400-123-4567", VelneMexConfig.getServerPhone());
		Dialog offer = AppTestSupport.shownDialog();
		assertNotNull(offer);
		// Accepting the offer opens the renter's open order 501, whose id travels inside the
		// "bundle" extra.
		AppTestSupport.clickDialog(true);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(RentOrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("501", open.getBundleExtra("bundle").getString("id"));

		// a later resume asks the server again but does not offer the order again
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Pausing and resuming the same activity sends another system-init request, but the null
		// dialog shows the order offer is not made again.
		c.pause().resume();
		AppTestSupport.idleFor(1500);
		assertNull(AppTestSupport.shownDialog());
	}

	@Test
	public void updateOfferOptionalOrForced() {
		// With the server's version at 1.1 the update dialog appears; declining it closes the
		// dialog and the screen stays open.
		server.data.getAsJsonObject("update").addProperty("version", "1.1");
		MainActivity offered = startMain();
		assertNotNull(AppTestSupport.shownDialog());
		AppTestSupport.clickDialog(false);
		assertNull(AppTestSupport.shownDialog());
		assertFalse(offered.isFinishing());

		// With min_version also at 1.1 the update is forced: declining finishes the screen and
		// leaves the app unable to pass its login check.
		server.data.getAsJsonObject("update").addProperty("min_version", "1.1");
		AppTestSupport.loginAs(server, "1003");
		MainActivity forced = startMain();
		AppTestSupport.clickDialog(false);
		assertTrue(forced.isFinishing());
		assertFalse(MyApplication.isCanPassLoginCheck(forced));
	}

	@Test
	public void noticesAreListedAndOpenTheirPage() {
		AppTestSupport.loginAs(server, "1001");
		MainActivity main = startMain();
		// The notice badge starts NoticesListActivity, and that intent is used to build the list
		// screen.
		main.findViewById(R.id.notice).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticesListActivity.class.getName(), intent.getComponent().getClassName());
		NoticesListActivity notices = Robolectric.buildActivity(NoticesListActivity.class, intent).setup().get();
		AppTestSupport.idleFor(1500);
		ListView list = notices.findViewById(R.id.list_data);
		View row = firstRow(list);
		assertNotNull(row);
		assertEquals("春节租车优惠", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Tapping a row's content starts a view of the notice's page URL, read here from the
		// application's shadow.
		row.findViewById(R.id.content).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://api.app.example/notice/1.html", web.getDataString());
		// once listed, the notices are read: the badge goes
		assertEquals(View.GONE, startMain().findViewById(R.id.notice).getVisibility());
	}

	@Test
	public void aUserWithNoNoticesSeesTheEmptyView() {
		AppTestSupport.loginAs(server, "1003");
		// Built with no intent for user 1003, who has no notices, so the empty view shows and no
		// row carries R.id.content.
		NoticesListActivity notices = Robolectric.buildActivity(NoticesListActivity.class).setup().get();
		AppTestSupport.idleFor(1500);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.empty_view).getVisibility());
		assertNull(firstRow(notices.findViewById(R.id.list_data)));
	}

	@Test
	public void aReplyWith401EndsTheLogin() {
		AppTestSupport.loginAs(server, "1001");
		// Replacing the user's ck on the server makes the session the app holds stale, so the
		// server answers 401. The app then opens LoginActivity, finishes the main screen and
		// clears the stored ck.
		server.userById("1001").addProperty("ck", "a-newer-session");
		MainActivity main = startMain();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", SharedPreferenceUtil.getStringFromSharedPreference(main, "ck", ""));
	}

	/**
	 * Builds each adapter row with no recycled view and returns the first that has R.id.content;
	 * rows without it are skipped, and null means no such row, as for an empty list.
	 */
	private static View firstRow(ListView list) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (v.findViewById(R.id.content) != null) {
				return v;
			}
		}
		return null;
	}
}
