/*
 * Checks that every web screen declared under .ui.html opens the page its link asks for, and that
 * links carrying a query build the screen's URL from it. It also checks that screens close or
 * reload on the events other screens post. Each test logs in as 1001 and starts MyCarH5Activity,
 * which serves as the page every link is followed from. WebScreens starts the resulting screens
 * and destroys them all in tearDown.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.ui.html.AcceptServiceH5Activity;
import com.velnemex.dandan.lfapp.ui.html.AddCarH5Activity;
import com.velnemex.dandan.lfapp.ui.html.AffirmOrderH5Activity;
import com.velnemex.dandan.lfapp.ui.html.MyCarH5Activity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every web screen opens its page from the link a page follows, or from the screen that
 * starts it; and web screens close or reload on the events other screens post.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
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
	public void everyLinkOpensItsScreenWithItsPageAndTitleBar() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		int webScreens = 0;
		// The loop goes over every activity the package declares, so a screen added under .ui.html
		// is covered without changing the test.
		for (ActivityInfo ai : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			String name = ai.name.substring(ai.name.lastIndexOf('.') + 1);
			// AcceptServiceH5Activity and AddCarH5Activity are checked in
			// myCarAddsACarAndLoginShowsTheTerms instead, where they start from the intents their
			// buttons send.
			if (!ai.name.contains(".ui.html.") || name.equals("AcceptServiceH5Activity") || name.equals("AddCarH5Activity")) {
				continue;
			}
			String link = "lfapp://" + name.replaceAll("Activity$", "").toLowerCase()
					+ "?orderid=501&pay=alipay?carid=7";
			Activity a = screens.follow(myCar, link);
			// The resolved screen must be the very activity the manifest entry names, so two
			// entries cannot share one link.
			assertEquals(link, ai.name, a.getClass().getName());
			if (a.findViewById(R.id.webview) == null) {
				continue; // ExitLogin (a dialog) and CommonWindow
			}
			webScreens++;
			assertTrue(name, WebScreens.lastUrl(a).startsWith("https://app."));
			// Screens whose names start with Charge are exempt from the title and close-button
			// check.
			if (!name.startsWith("Charge")) {
				assertEquals("title", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
				a.findViewById(R.id.btn_left_close).performClick();
				assertTrue(name + " closes on back", a.isFinishing());
			}
		}
		// The count of screens holding a WebView is fixed, so adding or removing a web screen
		// changes this number.
		assertEquals(75, webScreens);
	}

	@Test
	public void screensReadingTheLinkBuildTheirUrlFromIt() throws Exception {
		// Each pair is the link followed and the URL the screen must load. The ?from? forms show
		// that only the part after the last ? is used, e.g. airplaneorderh5?from?id=9 gives
		// new_planeTable.html?id=9. carnewsh5 puts cityid=1 in front of whatever query comes.
		String[][] cases = {
				{"lfapp://affirmorderh5?orderid=501", "https://app.rentcar.example/orderconfirm.html?orderid=501&couponid=0"},
				{"lfapp://ordernotarizeh5?orderid=502", "https://app.portal.example/selforderconfirm.html?orderid=502&couponid=0"},
				{"lfapp://chooseticketh5?orderid=501", "https://app.h5host.example/chooseTicket.html?orderid=501"},
				{"lfapp://airplaneorderh5?from?id=9", "https://app.rentcar.example/new_planeTable.html?id=9"},
				{"lfapp://successorfailurecustomplaneh5?from?id=9", "https://app.portal.example/din_success.html?id=9"},
				{"lfapp://payfailure?pay=wxpay&orderid=501", "https://app.portal.example/pay-fail.html?pay=wxpay&orderid=501"},
				{"lfapp://bookingdetailh5?from?carid=7", "https://app.rentcar.example/carinform.html?carid=7"},
				{"lfapp://timeadressh5?from?carid=7", "https://app.portal.example/selforderinform.html?carid=7"},
				{"lfapp://carnewsh5?page=2", "https://app.rentcar.example/news.html?cityid=1&page=2"},
				{"lfapp://carnewsh5?from?page=12", "https://app.rentcar.example/news.html?cityid=1&page=12"},
				{"lfapp://carnewsh5?p=2", "https://app.rentcar.example/news.html?cityid=1&p=2"},
		};
		for (String[] c : cases) {
			assertEquals(c[0], c[1], WebScreens.lastUrl(screens.follow(myCar, c[0])));
		}
	}

	@Test
	public void aLinkNoAppOpensLeavesThePageAsItIs() {
		// With checkActivities on, Robolectric throws when asked to start an activity nothing
		// resolves, so the test fails if the client tries to start one for the unknown link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView w = WebScreens.web(myCar);
		String page = WebScreens.lastUrl(myCar);
		// The client still claims the link by returning true, so the WebView does not load it
		// itself, and the page keeps its URL and the screen stays open.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "nosuchapp://open"));
		assertEquals(page, WebScreens.lastUrl(myCar));
		assertFalse(myCar.isFinishing());
	}

	@Test
	public void myCarAddsACarAndLoginShowsTheTerms() {
		// The add-car button starts AddCarH5Activity, which then loads addCar.html; the terms link
		// on LoginActivity starts AcceptServiceH5Activity on the term page.
		myCar.findViewById(R.id.iv_add_car).performClick();
		Intent add = shadowOf(myCar).getNextStartedActivity();
		assertEquals(AddCarH5Activity.class.getName(), add.getComponent().getClassName());
		assertEquals("https://app.rentcar.example/addCar.html", WebScreens.lastUrl(screens.start(AddCarH5Activity.class, add)));

		LoginActivity login = screens.start(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_register_service).performClick();
		Intent terms = shadowOf(login).getNextStartedActivity();
		assertEquals(AcceptServiceH5Activity.class.getName(), terms.getComponent().getClassName());
		assertEquals("https://t.rentcar.example/saturn/server/app/term.html",
				WebScreens.lastUrl(screens.start(AcceptServiceH5Activity.class, terms)));
	}

	@Test
	public void zhenYiYueClosesTheCarScreensAndExitLoginClosesMore() throws Exception {
		Activity driverCheck = screens.follow(myCar, "lfapp://drivercheckh5");
		Activity more = screens.follow(myCar, "lfapp://moreh5");
		myCar.findViewById(R.id.iv_add_car).performClick();
		Activity addCar = screens.start(AddCarH5Activity.class, shadowOf(myCar).getNextStartedActivity());
		// n_zhenYiYue from the add-car page finishes the add-car, driver-check and my-car screens
		// but leaves the more screen open.
		WebScreens.call(addCar, "n_zhenYiYue");
		assertTrue(addCar.isFinishing() && driverCheck.isFinishing() && myCar.isFinishing());
		assertFalse(more.isFinishing());

		Activity exit = screens.follow(more, "lfapp://exitlogin");
		// Only confirming the exit-login dialog finishes the exit screen and the more screen;
		// opening ExitLogin alone does not.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true_login).performClick();
		assertTrue(exit.isFinishing() && more.isFinishing());
	}

	@Test
	public void paySuccessClosesTheOrderScreensAndACouponReloadsTheOrder() throws Exception {
		AffirmOrderH5Activity affirm = (AffirmOrderH5Activity) screens.follow(myCar, "lfapp://affirmorderh5?orderid=501");
		// Progress 100 marks the page as loaded; the second report, after the coupon reload, shows
		// the screen then hands the page '1001&ck1001' through w_showUserInfo.
		shadowOf(WebScreens.web(affirm)).getWebChromeClient().onProgressChanged(WebScreens.web(affirm), 100);
		Activity ticket = screens.follow(affirm, "lfapp://chooseticketh5?orderid=501");
		// Choosing coupon 3 finishes the ticket screen and reloads the confirm page with
		// couponid=3 in place of 0; the self-drive confirm screen behaves the same with coupon 4.
		WebScreens.call(ticket, "n_sendTicket", "3");
		assertTrue(ticket.isFinishing());
		assertEquals("https://app.rentcar.example/orderconfirm.html?orderid=501&couponid=3", WebScreens.lastUrl(affirm));
		shadowOf(WebScreens.web(affirm)).getWebChromeClient().onProgressChanged(WebScreens.web(affirm), 100);
		assertEquals("javascript:w_showUserInfo('1001&ck1001')", WebScreens.lastUrl(affirm));
		Activity notarize = screens.follow(myCar, "lfapp://ordernotarizeh5?orderid=502");
		WebScreens.call(screens.follow(notarize, "lfapp://chooseticketh5?orderid=502"), "n_sendTicket", "4");
		assertEquals("https://app.portal.example/selforderconfirm.html?orderid=502&couponid=4", WebScreens.lastUrl(notarize));

		Activity booking = screens.follow(myCar, "lfapp://bookingdetailh5?from?carid=7");
		Activity time = screens.follow(myCar, "lfapp://timeadressh5?from?carid=7");
		// Following paysuccess finishes both order-confirm screens and both car-detail screens;
		// paysuccessdriver below finishes a new affirm screen on its own.
		screens.follow(myCar, "lfapp://paysuccess");
		assertTrue(affirm.isFinishing() && notarize.isFinishing() && booking.isFinishing() && time.isFinishing());
		affirm = (AffirmOrderH5Activity) screens.follow(myCar, "lfapp://affirmorderh5?orderid=501");
		screens.follow(myCar, "lfapp://paysuccessdriver");
		assertTrue(affirm.isFinishing());
	}
}
