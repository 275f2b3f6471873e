package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velnemex.dandan.lfapp.ui.html.AddCarH5Activity;
import com.velnemex.dandan.lfapp.ui.html.AffirmOrderH5Activity;
import com.velnemex.dandan.lfapp.ui.html.MyCarH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: web screens close or reload on the events other screens post. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensEventsTest {
	private final WebScreens screens = new WebScreens();
	private MyCarH5Activity myCar;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.loginAs(AppTestSupport.server(), "1001");
		myCar = screens.start(MyCarH5Activity.class, new Intent());
	}

	@After
	public void tearDown() {
		screens.close();
	}

	@Test
	public void zhenYiYueClosesTheCarScreensAndExitLoginClosesMore() throws Exception {
		Activity driverCheck = screens.follow(myCar, "lfapp://drivercheckh5");
		Activity more = screens.follow(myCar, "lfapp://moreh5");
		myCar.findViewById(R.id.iv_add_car).performClick();
		Activity addCar = screens.start(AddCarH5Activity.class, shadowOf(myCar).getNextStartedActivity());
		WebScreens.call(addCar, "n_zhenYiYue");
		assertTrue(addCar.isFinishing() && driverCheck.isFinishing() && myCar.isFinishing());
		assertFalse(more.isFinishing());

		Activity exit = screens.follow(more, "lfapp://exitlogin");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true_login).performClick();
		assertTrue(exit.isFinishing() && more.isFinishing());
	}

	@Test
	public void paySuccessClosesTheOrderScreensAndACouponReloadsTheOrder() throws Exception {
		AffirmOrderH5Activity affirm = (AffirmOrderH5Activity) screens.follow(myCar, "lfapp://affirmorderh5?orderid=501");
		shadowOf(WebScreens.web(affirm)).getWebChromeClient().onProgressChanged(WebScreens.web(affirm), 100);
		Activity ticket = screens.follow(affirm, "lfapp://chooseticketh5?orderid=501");
		WebScreens.call(ticket, "n_sendTicket", "couponid=3");
		assertTrue(ticket.isFinishing());
		assertEquals("http://app.rentcar.example/orderconfirm.html?orderid=501&couponid=3", WebScreens.lastUrl(affirm));
		shadowOf(WebScreens.web(affirm)).getWebChromeClient().onProgressChanged(WebScreens.web(affirm), 100);
		assertEquals("javascript:w_showUserInfo('1001&ck1001')", WebScreens.lastUrl(affirm));
		Activity notarize = screens.follow(myCar, "lfapp://ordernotarizeh5?orderid=502");
		WebScreens.call(screens.follow(notarize, "lfapp://chooseticketh5?orderid=502"), "n_sendTicket", "couponid=4");
		assertEquals("http://app.portal.example/selforderconfirm.html?orderid=502&couponid=4", WebScreens.lastUrl(notarize));

		Activity booking = screens.follow(myCar, "lfapp://bookingdetailh5?from?carid=7");
		Activity time = screens.follow(myCar, "lfapp://timeadressh5?from?carid=7");
		screens.follow(myCar, "lfapp://paysuccess");
		assertTrue(affirm.isFinishing() && notarize.isFinishing() && booking.isFinishing() && time.isFinishing());
		affirm = (AffirmOrderH5Activity) screens.follow(myCar, "lfapp://affirmorderh5?orderid=501");
		screens.follow(myCar, "lfapp://paysuccessdriver");
		assertTrue(affirm.isFinishing());
	}
}
