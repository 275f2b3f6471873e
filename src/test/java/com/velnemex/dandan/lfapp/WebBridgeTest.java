/*
 * Checks the calls a web page makes into the native side through WebScreens, on the car-time page
 * reached from MyCarH5Activity. setUp logs in user 1001 and follows the app's car-time link, and
 * tearDown closes whatever screens were opened. Each call goes through WebScreens.call by method
 * name, and the main looper is idled so that posted work runs. The page's reply is read as the
 * last javascript: URL it loaded.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.bean.Event.UpdataCarEvent;
import com.velnemex.dandan.lfapp.ui.H5FrameWorkActivity;
import com.velnemex.dandan.lfapp.ui.html.MyCarH5Activity;
import com.velnemex.dandan.lfapp.ui.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/** The date pickers and the other calls of the bridge a page makes. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
	private final WebScreens screens = new WebScreens();
	private int carUpdates;
	private Activity page;

	/**
	 * EventBus calls this public onEvent method by its parameter type while the test is
	 * registered; it counts car-list updates.
	 */
	public void onEvent(UpdataCarEvent e) {
		carUpdates++;
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.loginAs(AppTestSupport.server(), "1001");
		page = screens.follow(screens.start(MyCarH5Activity.class, new Intent()), "lfapp://getcartimeh5");
	}

	@After
	public void tearDown() {
		screens.close();
	}

	private PopupWindow picker(String which) throws Exception {
		WebScreens.call(page, "n_sendTime", which);
		// Idling runs the work the call left on the main looper, after which the picker popup must
		// be showing.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	@Test
	public void pickUpAndReturnPickersSendTheChosenTimeAndCancelSendsNothing() throws Exception {
		PopupWindow get = picker("0");
		((WheelView) get.getContentView().findViewById(R.id.wv_year)).setCurrentItem(1);
		get.getContentView().findViewById(R.id.tv4).performClick();
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertTrue(WebScreens.lastUrl(page), WebScreens.lastUrl(page).startsWith("javascript:w_showGetCarTime('" + next + "-"));
		assertFalse(get.isShowing());

		PopupWindow also = picker("1");
		// tv2 cancels: the popup closes, and the last URL is still the pick-up reply, so nothing
		// was sent.
		also.getContentView().findViewById(R.id.tv2).performClick();
		assertFalse(also.isShowing());
		String before = WebScreens.lastUrl(page);
		assertTrue(before.startsWith("javascript:w_showGetCarTime("));
		also = picker("1");
		also.getContentView().findViewById(R.id.tv4).performClick();
		// The return picker is opened anew, so its wheel starts at the current year, which is next
		// - 1.
		assertTrue(WebScreens.lastUrl(page).startsWith("javascript:w_showAlsoCarTime('" + (next - 1) + "-"));
	}

	@Test
	public void titleSessionCloseAndCollect() throws Exception {
		Exception[] bridge = new Exception[1];
		// The bridge is called from a plain thread, as a WebView does. The title must still change
		// once the main looper runs.
		Thread javaBridge = new Thread(() -> {
			try {
				WebScreens.call(page, "n_updateTitle", "取车时间");
			} catch (Exception e) {
				bridge[0] = e;
			}
		});
		javaBridge.start();
		javaBridge.join();
		assertEquals(null, bridge[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取车时间", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		WebScreens.call(page, "n_sendSession", "");
		shadowOf(Looper.getMainLooper()).idle();
		// The session reply is the user id followed by & and the session value.
		assertEquals("javascript:w_showUserInfo('1001&ck1001')", WebScreens.lastUrl(page));

		WebScreens.call(page, "n_collectCar");
		WebScreens.call(page, "n_closeUI");
		assertTrue(page.isFinishing());
		// Registration covers only the tab clicks, and the finally unregisters even on failure.
		// The driving tab is opened twice, yet exactly one update is expected for the one collect.
		EventBus.getDefault().register(this);
		try {
			H5FrameWorkActivity main = screens.start(H5FrameWorkActivity.class, new Intent());
			main.findViewById(R.id.rl_driving).performClick();
			main.findViewById(R.id.rl_home).performClick();
			main.findViewById(R.id.rl_driving).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals("one car list update after a page collected a car", 1, carUpdates);
	}
}
