/*
 * Checks the main screen's start and its star menu. On the first start GuideActivity is opened,
 * and it stops appearing once its start button closes it. The star button tv_rotation_basic opens
 * a menu whose items are clickable only while it is open. tapItem drains the earlier started
 * activities, opens the menu, taps one item and reports what was started. Items 2 and 4 lead to
 * the login screen without a session and to their own screens with one; item 3 depends on
 * MyApplication.user_type.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velnemex.dandan.lfapp.ui.GuideActivity;
import com.velnemex.dandan.lfapp.ui.MainActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverHomeActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverRenZhengActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverShenheActivity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.ui.user.UserCenterActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The app starts, the first-start guide, and the star menu with its login gate. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
	}

	private MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.idleFor(300);
		return main;
	}

	@Test
	public void startShowsGuideOnlyUntilItIsClosed() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MainActivity main = startMain();
		// The main layout is shown under the guide, and the guide is the first activity the start
		// opens.
		assertTrue(main.findViewById(R.id.whole_online).isShown());
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.btn_guide_start).performClick();
		// The start button finishes the guide. From then on a new main screen must not start the
		// guide, whatever else it starts.
		assertTrue(g.isFinishing());

		MainActivity again = startMain();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertFalse(next != null && GuideActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	/** Opens the star menu, taps the item and returns the screen it started (null for none). */
	private String tapItem(MainActivity main, int item) {
		ShadowActivity sa = shadowOf(main);
		// The loop body is empty because each call already removes one intent, so the loop ends on
		// an empty queue and the next intent read comes from the tap.
		while (sa.getNextStartedActivity() != null) {
			// drop what the start opened (the guide)
		}
		main.findViewById(R.id.tv_rotation_basic).performClick();
		AppTestSupport.idleFor(200);
		View v = main.findViewById(item);
		assertTrue("menu item tappable once open", v.isClickable());
		v.performClick();
		AppTestSupport.idleFor(200);
		Intent next = sa.getNextStartedActivity();
		// An intent with no component, such as the dial intent, is reported by its action instead
		// of a class name.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void starMenuOpensAndClosesAndDialsService() {
		MainActivity main = startMain();
		main.findViewById(R.id.tv_rotation_basic).performClick();
		AppTestSupport.idleFor(200);
		assertTrue(main.findViewById(R.id.item1).isClickable());
		// Tapping the dim background net_bg closes the menu, after which item1 is no longer
		// clickable.
		main.findViewById(R.id.net_bg).performClick();
		AppTestSupport.idleFor(200);
		assertFalse(main.findViewById(R.id.item1).isClickable());

		// item1 starts nothing by itself but asks in a dialog; confirming dials the service phone
		// from VelneMexConfig as a tel: URI.
		assertNull(tapItem(main, R.id.item1));
		AppTestSupport.clickDialog(true);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + com.velnemex.dandan.lfapp.config.VelneMexConfig.getServerPhone(), dial.getDataString());
	}

	@Test
	public void itemsNeedALogin() {
		MainActivity main = startMain();
		assertEquals(LoginActivity.class.getName(), tapItem(main, R.id.item2));
		assertEquals(LoginActivity.class.getName(), tapItem(main, R.id.item4));
	}

	@Test
	public void itemsOpenTheirScreensForALoggedInUser() {
		AppTestSupport.loginAs(server, "1001");
		MainActivity main = startMain();
		assertEquals(UserOrdersActivity1.class.getName(), tapItem(main, R.id.item2));
		assertEquals(UserCenterActivity.class.getName(), tapItem(main, R.id.item4));
		// user_type is a static field set directly, so one logged-in screen can show each branch
		// of item3: "1", "2" and "3" give the registration, owner home and review screens.
		MyApplication.user_type = "1";
		assertEquals(DriverRenZhengActivity.class.getName(), tapItem(main, R.id.item3));
		MyApplication.user_type = "2";
		assertEquals(DriverHomeActivity.class.getName(), tapItem(main, R.id.item3));
		MyApplication.user_type = "3";
		assertEquals(DriverShenheActivity.class.getName(), tapItem(main, R.id.item3));
	}
}
