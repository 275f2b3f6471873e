/*
 * Tests H5FrameWorkActivity, the tabbed shell whose ViewPager holds one fragment per tab, each
 * with a WebView as the first child of its view. shellController builds and resumes the shell,
 * then idles so the home call to StubServer can answer. The helpers find a tab's WebView among the
 * shell's fragments, read its last URL, click views, and call the page's AndroidWebView bridge by
 * reflection. They also read which activity the shell started. When a test needs a session, it
 * logs in through AppTestSupport.loginAs before building the shell, since the shell reads the
 * session as it starts.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.RefenshProfileEvent;
import com.velnemex.dandan.lfapp.fragment.AirPlaneFragment;
import com.velnemex.dandan.lfapp.fragment.BookingFragment;
import com.velnemex.dandan.lfapp.fragment.DriverOrderCenterFragment;
import com.velnemex.dandan.lfapp.fragment.HomeFragment;
import com.velnemex.dandan.lfapp.fragment.ProfileFragment;
import com.velnemex.dandan.lfapp.fragment.SelfDrivingFragment;
import com.velnemex.dandan.lfapp.fragment.UsedCarFragment;
import com.velnemex.dandan.lfapp.ui.H5FrameWorkActivity;
import com.velnemex.dandan.lfapp.ui.html.BookingDetailH5Activity;
import com.velnemex.dandan.lfapp.ui.html.CollectH5Activity;
import com.velnemex.dandan.lfapp.ui.html.ExitLoginActivity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.ui.user.CitySelectActivity;
import com.velnemex.dandan.lfapp.ui.user.SlideLeftActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The web shell, its tabs, the home call, filters, city, deep links, owner mode, side profile, bridges, push. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
	private StubServer server;
	/**
	 * The Robolectric application, used for package-manager lookups and for the shadow that
	 * records started activities and popups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
	}

	private ActivityController<H5FrameWorkActivity> shellController(Intent intent) {
		ActivityController<H5FrameWorkActivity> c = Robolectric.buildActivity(H5FrameWorkActivity.class, intent).setup();
		// The 300 ms idle lets the shell's requests to the server return before a test reads
		// titles, URLs or dialogs.
		AppTestSupport.idleFor(300);
		return c;
	}

	/** MainActivity's whole_online starts the shell with a bare intent. */
	private H5FrameWorkActivity shell() {
		return shellController(new Intent(app, H5FrameWorkActivity.class)).get();
	}

	/** The WebView of the shown tab page of that class (null if the pager holds none). */
	private static WebView page(H5FrameWorkActivity a, Class<?> c) {
		// getFragments lists only the fragments the manager holds now, so a tab the pager has not
		// built gives null, and a fragment without a view is skipped.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f) && f.getView() != null) {
				// The page is taken as the first child of the fragment's root view, which is how
				// each tab fragment lays out its WebView.
				return (WebView) ((ViewGroup) f.getView()).getChildAt(0);
			}
		}
		return null;
	}

	private static String url(H5FrameWorkActivity a, Class<?> c) {
		return shadowOf(page(a, c)).getLastLoadedUrl();
	}

	private static String text(H5FrameWorkActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(H5FrameWorkActivity a, int id) {
		a.findViewById(id).performClick();
		// Each click idles 100 ms so work the shell posts, such as a tab switch or a page load,
		// runs before the next check.
		AppTestSupport.idleFor(100);
	}

	/** Calls a bridge method as the page's script would. */
	private static void bridge(WebView w, String method, String arg) throws Exception {
		Object js = shadowOf(w).getJavascriptInterface("AndroidWebView");
		// getDeclaredMethod finds only methods declared on the bridge's own class; a null arg
		// picks the no-argument method and invokes it with an empty argument array.
		Method m = arg == null ? js.getClass().getDeclaredMethod(method) : js.getClass().getDeclaredMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(js, arg == null ? new Object[0] : new Object[] {arg});
		AppTestSupport.idleFor(100);
	}

	private static String started(android.app.Activity a) {
		// Reading the next started intent also removes it from the shadow's queue, so a second
		// call sees only a later start.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Clicks the grid item at that position of a RecyclerView in the filter popup that shows now. */
	private static void chooseInPopup(int list, int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		RecyclerView rv = (RecyclerView) pop.getContentView().findViewById(list);
		// A RecyclerView creates view holders only after measure and layout, so the list is laid
		// out at 1080 by 600 before the item at that position is looked up.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 600);
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
		AppTestSupport.idleFor(100);
		// Choosing an item must also close the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void tabsLoadTheirPagesAndTitlesAndBackTwiceCloses() {
		AppTestSupport.loginAs(server, "1001");
		H5FrameWorkActivity a = shell();
		assertEquals("拉风出游", text(a, R.id.tv_title));
		assertEquals("https://app.example/home.html?cityid=1", url(a, HomeFragment.class));
		WebView home = page(a, HomeFragment.class);
		shadowOf(home).getWebChromeClient().onProgressChanged(home, 100);
		// Progress 100 on the home page makes the shell hand the page the user's id and cookie as
		// '1001&ck1001'.
		assertEquals("javascript:w_showUserInfo('1001&ck1001')", shadowOf(home).getLastLoadedUrl());

		click(a, R.id.rl_driving);
		assertEquals("自驾", text(a, R.id.tv_title));
		assertEquals("https://app.rental.example/rentcar.html?cityid=1&sceneid=0&scenetype=0&brandid=0", url(a, SelfDrivingFragment.class));
		click(a, R.id.iv_subscribe);
		assertEquals("预约豪车", text(a, R.id.tv_title));
		assertTrue(url(a, BookingFragment.class).contains("/booking.html?cityid=1&sceneid=0&scenetype=0&brandid=0"));
		click(a, R.id.rl_airplane);
		assertEquals("专机定制", text(a, R.id.tv_title));
		assertTrue(url(a, AirPlaneFragment.class).endsWith("/new_planeList.html"));
		click(a, R.id.rl_used_car);
		assertEquals("个人中心", text(a, R.id.tv_title));
		// The used-car button opens the profile tab, which is pager item 4.
		assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
		WebView profile = page(a, ProfileFragment.class);
		assertEquals("https://app.example/profile.html", shadowOf(profile).getLastLoadedUrl());
		shadowOf(profile).getWebChromeClient().onProgressChanged(profile, 100);
		assertEquals("javascript:w_showUserInfo('1001&ck1001')", shadowOf(profile).getLastLoadedUrl());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the press-again toast; exitsOnBack makes the second
		// press.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(exitsOnBack(a));
		assertTrue(a.isFinishing());
	}

	/** Presses back once more; true when the shell then ends the process (System.exit, stopped here). */
	@SuppressWarnings("removal")
	private static boolean exitsOnBack(H5FrameWorkActivity a) {
		// A SecurityManager whose checkExit throws turns System.exit into a SecurityException, so
		// the shell's exit shows as true without ending the JVM; every other permission is allowed
		// so the rest of the code runs.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reaching this line means the second press did not call System.exit.
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The previous manager is always put back so later tests run without the exit trap.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void homeCallSetsPushTagsAndOffersAnUpdateOnce() {
		AppTestSupport.loginAs(server, "1002");
		// Raising the server's offered version to 2.0 makes the home call show the update dialog.
		server.data.getAsJsonObject("update").addProperty("version", "2.0");
		ActivityController<H5FrameWorkActivity> c = shellController(new Intent());
		AppTestSupport.idleUntil(() -> !JPushInterface.getTags().isEmpty());
		// For user 1002 the home call sets exactly the tags owner and beijing.
		assertEquals(new HashSet<>(Arrays.asList("owner", "beijing")), JPushInterface.getTags());
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(AppTestSupport.visibleTexts(d.getWindow().getDecorView()).containsAll(Arrays.asList("2.0", "修复已知问题", "立即更新", "以后再说")));

		// Pausing and resuming runs the home call again, yet the update dialog must stay the only
		// dialog shown.
		c.pause().resume();
		AppTestSupport.idleFor(300);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Taking the update opens the download URL with ACTION_VIEW.
		AppTestSupport.clickDialog(true);
		Intent view = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.app.example/download/app.apk", view.getDataString());
	}

	@Test
	public void filtersLoadTheChosenSceneOrBrand() {
		H5FrameWorkActivity a = shell();
		click(a, R.id.iv_subscribe);
		assertEquals("筛选", text(a, R.id.tv_slide_right));
		click(a, R.id.tv_slide_right);
		// In booking, scene position 2 gives sceneid=2&scenetype=2 with brandid reset to 0, and
		// choosing a brand resets both scene values to 0, so only one filter is ever applied.
		chooseInPopup(R.id.rv_scene, 2);
		assertTrue(url(a, BookingFragment.class).endsWith("/booking.html?cityid=1&sceneid=2&scenetype=2&brandid=0"));
		click(a, R.id.tv_slide_right);
		chooseInPopup(R.id.rv_brand, 1);
		assertTrue(url(a, BookingFragment.class).endsWith("/booking.html?cityid=1&sceneid=0&scenetype=0&brandid=3"));

		click(a, R.id.rl_driving);
		click(a, R.id.tv_slide_right);
		// On the self-driving tab scene position 1 gives sceneid=4&scenetype=1 and brand position
		// 3 gives brandid=8, so the ids are not the positions.
		chooseInPopup(R.id.rv_scene, 1);
		assertEquals("https://app.rental.example/rentcar.html?cityid=1&sceneid=4&scenetype=1&brandid=0", url(a, SelfDrivingFragment.class));
		click(a, R.id.tv_slide_right);
		chooseInPopup(R.id.rv_brand, 3);
		assertEquals("https://app.rental.example/rentcar.html?cityid=1&sceneid=0&scenetype=0&brandid=8", url(a, SelfDrivingFragment.class));
	}

	@Test
	public void cityChoiceShowsTheNameAndLoadsThatCitysPages() {
		AppTestSupport.loginAs(server, "1001");
		ActivityController<H5FrameWorkActivity> c = shellController(new Intent());
		H5FrameWorkActivity a = c.get();
		click(a, R.id.rl_home);
		assertEquals("北京", text(a, R.id.tv_slide_right));
		click(a, R.id.tv_slide_right);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(CitySelectActivity.class.getName(), pick.getComponent().getClassName());
		// With no cities known yet the pick screen gets an empty cityData list; the test fills it
		// with two names before starting CitySelectActivity.
		assertEquals(new ArrayList<String>(), pick.getStringArrayListExtra("cityData"));

		pick.putStringArrayListExtra("cityData", new ArrayList<>(Arrays.asList("北京", "上海")));
		// The shell is paused and stopped while the city screen is in front, then restarted, so
		// the choice takes effect as the shell returns to the foreground.
		c.pause().stop();
		CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_city_list);
		shadowOf(list).populateItems();
		// Item 1 is the second name in the list, which the shell then shows as its city and sends
		// as cityid=2.
		shadowOf(list).performItemClick(1);
		assertTrue(cities.isFinishing());
		c.restart().start().resume();
		AppTestSupport.idleFor(100);

		assertEquals("上海", text(a, R.id.tv_slide_right));
		String city = "http://203.0.113.46/saturn/server/app/home.html?cityid=2";
		// After the choice, home, self-driving and booking load the same base with only the page
		// name swapped, each with cityid=2.
		assertEquals(city, url(a, HomeFragment.class));
		assertEquals(city.replace("home", "rentcar"), url(a, SelfDrivingFragment.class));
		click(a, R.id.iv_subscribe);
		assertEquals(city.replace("home", "booking"), url(a, BookingFragment.class));

		// the filters, a reload on login and the next shell keep the chosen city
		click(a, R.id.tv_slide_right);
		chooseInPopup(R.id.rv_scene, 2);
		assertTrue(url(a, BookingFragment.class).endsWith("/booking.html?cityid=2&sceneid=2&scenetype=2&brandid=0"));
		click(a, R.id.rl_driving);
		click(a, R.id.tv_slide_right);
		chooseInPopup(R.id.rv_brand, 3);
		assertEquals("https://app.rental.example/rentcar.html?cityid=2&sceneid=0&scenetype=0&brandid=8", url(a, SelfDrivingFragment.class));
		EventBus.getDefault().post(new LoginSuccessEvent(true));
		// A login event reloads home and self-driving with the chosen city still in their URLs.
		assertEquals(city, url(a, HomeFragment.class));
		assertEquals(city.replace("home", "rentcar"), url(a, SelfDrivingFragment.class));
		H5FrameWorkActivity next = shell();
		// A fresh shell reads the saved city and starts both tabs with cityid=2.
		assertEquals("https://app.example/home.html?cityid=2", url(next, HomeFragment.class));
		assertEquals("https://app.rental.example/rentcar.html?cityid=2&sceneid=0&scenetype=0&brandid=0", url(next, SelfDrivingFragment.class));
	}

	@Test
	public void tabsBuiltOfflineLoadTheirPagesOnLoginAndSkipTheRefresh() {
		AppTestSupport.loginAs(server, "1001");
		// With no active network the tabs are built without loading; the login event then loads
		// their pages.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ActivityController<H5FrameWorkActivity> c = shellController(new Intent());
		H5FrameWorkActivity a = c.get();
		EventBus.getDefault().post(new LoginSuccessEvent(true));
		assertEquals("https://app.example/home.html?cityid=1", url(a, HomeFragment.class));
		click(a, R.id.rl_used_car);
		// The refresh is skipped: after a resume and another login event, the profile's last URL
		// is still profile.html rather than a w_showUserInfo call.
		EventBus.getDefault().post(new RefenshProfileEvent("1001", "ck1001"));
		c.pause().resume();
		AppTestSupport.idleFor(100);
		EventBus.getDefault().post(new LoginSuccessEvent(true));
		assertTrue(url(a, AirPlaneFragment.class).endsWith("/new_planeList.html"));
		assertEquals("https://app.example/profile.html", url(a, ProfileFragment.class));
	}

	@Test
	public void aLinkNoAppOpensKeepsThePage() {
		AppTestSupport.loginAs(server, "1001");
		shadowOf(app).checkActivities(true);
		H5FrameWorkActivity a = shell();
		// Clicking tabs[i] must build every page class in pages[i], so the subscribe button holds
		// the self-driving, booking and airplane pages at once.
		int[] tabs = {R.id.rl_home, R.id.iv_subscribe, R.id.rl_used_car};
		Class<?>[][] pages = {{HomeFragment.class}, {SelfDrivingFragment.class, BookingFragment.class, AirPlaneFragment.class}, {ProfileFragment.class}};
		for (int i = 0; i < tabs.length; i++) {
			click(a, tabs[i]);
			for (Class<?> c : pages[i]) {
				WebView w = page(a, c);
				assertTrue(c.getSimpleName(), shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "nope://open"));
			}
		}
	}

	@Test
	public void homeViewRebuiltAndUsedCarBackWithoutHistory() {
		// The fragments are hosted in a plain FragmentActivity so their views can be detached,
		// attached and replaced without the shell.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragment home = new HomeFragment();
		UsedCarFragment used = new UsedCarFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		host.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
		// Re-attaching after a detach must build the view again.
		assertTrue(home.getView() != null);

		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, used).commitNow();
		WebView w = (WebView) ((ViewGroup) used.getView()).getChildAt(0);
		// the page's key listener (a WebView under Robolectric does not hand keys to it)
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(w, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back with no history returns false, so the key goes on to the activity; with history it
		// is consumed and goBack runs once.
		assertFalse(keys.onKey(w, KeyEvent.KEYCODE_BACK, back));
		shadowOf(w).setCanGoBack(true);
		assertTrue(keys.onKey(w, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(w).getGoBackInvocations());
	}

	@Test
	public void deepLinksOpenTheirTab() {
		AppTestSupport.loginAs(server, "1001");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lfapp://h5frame?action=selfFlightSubmit"));
		assertEquals(H5FrameWorkActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		H5FrameWorkActivity a = shellController(link).get();
		// action=selfFlightSubmit selects pager item 3 (airplane), and action=profile below
		// selects item 4.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
		assertTrue(url(a, AirPlaneFragment.class).endsWith("/new_planeList.html"));

		a = shellController(new Intent(Intent.ACTION_VIEW, Uri.parse("lfapp://h5frame?action=profile"))).get();
		assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
		assertEquals("https://app.example/profile.html", url(a, ProfileFragment.class));

		// a link with no action, or with no query, opens the shell as a bare start does
		for (String bare : new String[] {"lfapp://h5frame?from=push", "lfapp://h5frame"}) {
			a = shellController(new Intent(Intent.ACTION_VIEW, Uri.parse(bare))).get();
			assertEquals(bare, 0, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
			assertEquals(bare, "拉风出游", text(a, R.id.tv_title));
		}
	}

	@Test
	public void ownerModeSwapsTheThirdTabAndLogoutReturnsToUserMode() throws Exception {
		AppTestSupport.loginAs(server, "1002");
		H5FrameWorkActivity a = shell();
		click(a, R.id.rl_used_car);
		// n_changeService with driver switches to owner mode: the profile loads
		// profileDriver.html, service is saved as 1, and the third tab becomes the order center.
		bridge(page(a, ProfileFragment.class), "n_changeService", "driver");
		assertEquals("https://app.example/profileDriver.html", url(a, ProfileFragment.class));
		assertEquals(1, SharedPreferenceUtil.getIntValueByKey(app, "service", 0));
		assertEquals("接单中心", text(a, R.id.three));
		assertEquals("拉风车主", text(a, R.id.tv_tv_used_car));
		click(a, R.id.iv_subscribe);
		assertEquals("接单中心", text(a, R.id.tv_title));
		assertEquals("https://app.example/orderCenter.html", url(a, DriverOrderCenterFragment.class));

		// A new shell reads the saved service and also comes up in owner mode.
		H5FrameWorkActivity again = shell();
		assertEquals("接单中心", text(again, R.id.three));
		click(again, R.id.iv_subscribe);
		assertEquals("https://app.example/orderCenter.html", url(again, DriverOrderCenterFragment.class));
		again.finish();

		Intent logout = new Intent(Intent.ACTION_VIEW, Uri.parse("lfapp://exitlogin"));
		assertEquals(ExitLoginActivity.class.getName(), app.getPackageManager().resolveActivity(logout, 0).activityInfo.name);
		// Confirming logout on ExitLoginActivity puts the first shell, still open, back in user
		// mode on pager item 2 with the booking page, and resets service to 0.
		ExitLoginActivity exit = Robolectric.buildActivity(ExitLoginActivity.class, logout).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true_login).performClick();
		AppTestSupport.idleFor(100);
		assertTrue(exit.isFinishing());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
		assertEquals("预约豪车", text(a, R.id.tv_title));
		assertEquals("预约豪车", text(a, R.id.three));
		assertTrue(url(a, BookingFragment.class).contains("/booking.html?"));
		assertEquals(0, SharedPreferenceUtil.getIntValueByKey(app, "service", 0));
	}

	@Test
	public void sideProfileOpensItsPageAndClosesOnLogout() {
		AppTestSupport.loginAs(server, "1001");
		H5FrameWorkActivity a = shell();
		click(a, R.id.tv_slide_left);
		Intent side = shadowOf(a).getNextStartedActivity();
		assertEquals(SlideLeftActivity.class.getName(), side.getComponent().getClassName());
		SlideLeftActivity s = Robolectric.buildActivity(SlideLeftActivity.class, side).setup().get();
		assertEquals("http://192.168.1.46/saturn/server/app/profile.html",
				shadowOf((WebView) s.findViewById(R.id.webview)).getLastLoadedUrl());
		// Opening ExitLoginActivity and confirming its dialog also finishes the side profile.
		Robolectric.buildActivity(ExitLoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lfapp://exitlogin"))).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true_login).performClick();
		AppTestSupport.idleFor(100);
		assertTrue(s.isFinishing());
	}

	@Test
	public void tabPagesAnswerTheirBridgeCallsAndEvents() throws Exception {
		AppTestSupport.loginAs(server, "1001");
		H5FrameWorkActivity a = shell();
		click(a, R.id.rl_airplane);
		WebView air = page(a, AirPlaneFragment.class);
		// n_sendTime with 0 opens the time picker popup; choosing tv4 sends a time beginning with
		// four digits to w_showGetCarTime.
		bridge(air, "n_sendTime", "0");
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		picker.getContentView().findViewById(R.id.tv4).performClick();
		assertTrue(shadowOf(air).getLastLoadedUrl().matches("javascript:w_showGetCarTime\\('\\d{4}.*'\\)"));

		WebView self = page(a, SelfDrivingFragment.class);
		CollectH5Activity collect = Robolectric.buildActivity(CollectH5Activity.class).setup().get();
		// n_collectCar on another screen makes the shell rebuild the self-driving page the next
		// time its tab shows; after that, switching away and back keeps the same WebView.
		bridge((WebView) collect.findViewById(R.id.webview), "n_collectCar", null);
		click(a, R.id.rl_driving);
		assertNotSame(self, page(a, SelfDrivingFragment.class));
		self = page(a, SelfDrivingFragment.class);
		click(a, R.id.iv_subscribe);
		click(a, R.id.rl_driving);
		assertEquals(self, page(a, SelfDrivingFragment.class));

		click(a, R.id.rl_used_car);
		WebView profile = page(a, ProfileFragment.class);
		// n_zhenYiYue from another screen rebuilds the profile page, which loads profile.html
		// again.
		bridge((WebView) collect.findViewById(R.id.webview), "n_zhenYiYue", null);
		assertNotSame(profile, page(a, ProfileFragment.class));
		assertEquals("https://app.example/profile.html", url(a, ProfileFragment.class));

		// a new login (LoginActivity) reloads the profile and hands it the new session
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800138001");
		login.findViewById(R.id.tv_get_vcode).performClick();
		// Waits until the server has recorded a code for that number, then types that code in.
		AppTestSupport.idleUntil(() -> server.sentCodes.containsKey("13800138001"));
		((EditText) login.findViewById(R.id.et_login_vcode)).setText(server.sentCodes.get("13800138001"));
		login.findViewById(R.id.tv_login_button).performClick();
		AppTestSupport.idleUntil(login::isFinishing);
		String ck = server.userById("1001").get("ck").getAsString();
		// The cookie is read from the server after login, because logging in issues a new one; the
		// page gets it through w_showUserInfo, with spaces around the &.
		assertEquals("javascript:w_showUserInfo('1001 & " + ck + "')", url(a, ProfileFragment.class));
	}

	@Test
	public void aPushOpensTheTabOrScreenItNames() throws Exception {
		// A push carrying item 3 starts the shell on pager item 3, and the shell clears isPush
		// once it has used the push.
		JPushInterface.openNotification(app, "{\"item\":3}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(H5FrameWorkActivity.class.getName(), opened.getComponent().getClassName());
		H5FrameWorkActivity a = shellController(opened).get();
		assertEquals("专机定制", text(a, R.id.tv_title));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
		assertFalse(SharedPreferenceUtil.getBooleanByKey(app, "isPush", true));

		// A push with a type opens that screen, and its carId becomes the query of the page URL.
		JPushInterface.openNotification(app, "{\"type\":\"carinform\",\"carId\":\"orderid=501\"}");
		shadowOf(Looper.getMainLooper()).idle();
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BookingDetailH5Activity.class.getName(), opened.getComponent().getClassName());
		BookingDetailH5Activity detail = Robolectric.buildActivity(BookingDetailH5Activity.class, opened).setup().get();
		assertEquals("https://app.rentcar.example/carinform.html?orderid=501",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

		// each screen a push opens takes the push once: the next shell comes up on the home tab
		for (String type : new String[] {"news", "selforderinform"}) {
			JPushInterface.openNotification(app, "{\"type\":\"" + type + "\",\"carId\":\"orderid=501\"}");
			shadowOf(Looper.getMainLooper()).idle();
			opened = shadowOf(app).getNextStartedActivity();
			// Each screen is started from its own push intent and must clear isPush again.
			Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
			assertFalse(type, SharedPreferenceUtil.getBooleanByKey(app, "isPush", true));
		}
	}

	@Test
	public void loginGatesAndRefusals() {
		// no login: the profile tab, the profile link and the side profile go to LoginActivity
		H5FrameWorkActivity a = shell();
		click(a, R.id.rl_used_car);
		// Without a login the profile tab starts LoginActivity and the pager stays on home.
		assertEquals(LoginActivity.class.getName(), started(a));
		assertEquals(0, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
		a = shellController(new Intent(Intent.ACTION_VIEW, Uri.parse("lfapp://h5frame?action=profile"))).get();
		assertEquals(LoginActivity.class.getName(), started(a));
		// The profile deep link saves profile as 1 before sending the user to log in.
		assertEquals(1, SharedPreferenceUtil.getIntValueByKey(app, "profile", 0));
		SlideLeftActivity s = Robolectric.buildActivity(SlideLeftActivity.class).setup().get();
		// SlideLeftActivity finishes itself at once and starts LoginActivity.
		assertTrue(s.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(s));
		// a session the server does not know gets no push tags; the current version no update offer
		JPushInterface.setTags(app, new HashSet<String>(), null);
		AppTestSupport.loginAs(server, "1001");
		// passwd is overwritten after loginAs so the home call runs with a session the server
		// rejects; the tags were cleared first so an empty set shows none were set.
		SharedPreferenceUtil.putStringValueByKey(app, "passwd", "stale");
		shell();
		assertTrue(JPushInterface.getTags().isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void forcedUpdateCanOnlyBeTakenAndBackWaitsTwoSeconds() {
		JsonObject update = server.data.getAsJsonObject("update");
		update.addProperty("version", "2.0");
		// A min_version equal to the offered version makes the update forced: the dialog shows no
		// negative button and back leaves it showing.
		update.addProperty("min_version", "2.0");
		H5FrameWorkActivity a = shell();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertFalse(d.findViewById(R.id.dc_dialog_negative).isShown());
		d.onBackPressed();
		assertTrue(d.isShowing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling 2100 ms lets the two-second window from the first press run out, so the next
		// press counts as a first press again and does not exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertFalse(exitsOnBack(a));
		assertFalse(a.isFinishing());
	}
}
