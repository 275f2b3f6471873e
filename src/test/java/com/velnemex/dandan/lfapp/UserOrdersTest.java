/*
 * Covers the user's order screens against the StubServer: the current and history lists, the order
 * summary with its running and finished details, renewing a running order and rating a finished
 * one. The stored orders array holds order 501 first and order 502 second. Tests edit those
 * JsonObjects in place before a screen loads, then read them back after the screen submits. Small
 * helpers read text, start activities through the full lifecycle and wait for list rows.
 * PayTask.setNextPaid(true) makes the next payment answer paid; without it, payments answer
 * failed.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.ui.MainActivity;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.user.EvaluationActivity;
import com.velnemex.dandan.lfapp.ui.user.HistoryUserOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.user.OnDoingOrderNormalTypeDetailActivity;
import com.velnemex.dandan.lfapp.ui.user.RenewActivity;
import com.velnemex.dandan.lfapp.ui.user.UserCenterActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity1;
import com.velnemex.dandan.lfapp.ui.user.UserXufeiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The user's orders, the order summary and details, renewing and rating an order. */
@RunWith(RobolectricTestRunner.class)
public class UserOrdersTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
	}

	/**
	 * Reads a TextView's current text; a view of another type makes the cast throw
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start, post-create, resume and visible, so the views exist when
		// this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView rows(Activity a, int minRows) {
		ListView list = a.findViewById(R.id.list_data);
		// Waits until the adapter holds at least minRows data rows beyond headers and footers. For
		// example, with one header, one footer and minRows 2, it waits for a count of 4.
		AppTestSupport.idleUntil(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + list.getFooterViewsCount() + minRows);
		return list;
	}

	@Test
	public void myOrdersOpenTheRunningOrderOrTheOneToAccept() {
		// Copies order 501 as a new order 503 marked 接单, so the list has one row of each kind.
		// deepCopy keeps the edit off the original order.
		JsonObject accept = server.data.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
		accept.addProperty("id", 503);
		accept.addProperty("show_type", "接单");
		server.data.getAsJsonArray("orders").add(accept);

		UserOrdersActivity1 o = start(UserOrdersActivity1.class, new Intent());
		// Two data rows are expected: 501 and its copy 503.
		ListView now = rows(o, 2);
		assertTrue(AppTestSupport.visibleTexts(now).contains("待服务"));
		// Item positions count header views too; here position 1 reaches order 501 and position 2
		// reaches the copy 503.
		now.performItemClick(null, 1, 0);
		Intent detail = shadowOf(o).getNextStartedActivity();
		assertEquals(RentOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The running order passes its id as a string inside a bundle extra, while the order to
		// accept passes orderId directly.
		assertEquals("501", detail.getBundleExtra("bundle").getString("id"));
		now.performItemClick(null, 2, 0);
		Intent acc = shadowOf(o).getNextStartedActivity();
		assertEquals(AcceptActivity.class.getName(), acc.getComponent().getClassName());
		assertEquals("503", acc.getStringExtra("orderId"));

		o.findViewById(R.id.tv_history_orders).performClick();
		// The history tab changes what is shown, so the wait scans every visible text in the
		// window until the finished order's car name appears.
		AppTestSupport.idleUntil(() -> AppTestSupport.visibleTexts(o.getWindow().getDecorView()).contains("奥迪A6L"));
		assertTrue(AppTestSupport.visibleTexts(o.getWindow().getDecorView()).contains("奥迪A6L"));
	}

	@Test
	public void ordersGoneOnTheServerLeaveTheListOnAPull() {
		UserOrdersActivity1 o = start(UserOrdersActivity1.class, new Intent());
		ListView now = rows(o, 1);
		// The stored order is edited after the list has loaded, so only a fresh request can notice
		// the change; with status 3 the list is expected to drop it.
		server.data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("status", 3);
		DriverHomeTest.pull(now);
		// An empty list still holds its header and footer views, so empty means the count equals
		// their sum.
		AppTestSupport.idleUntil(() -> now.getAdapter().getCount() == now.getHeaderViewsCount() + now.getFooterViewsCount());
		assertEquals(now.getHeaderViewsCount() + now.getFooterViewsCount(), now.getAdapter().getCount());
	}

	/** Order 501 as its owner has started it. */
	private void startService501() {
		// Mutates the first stored order in place, so any screen that loads afterwards sees it as
		// started with this start time. Tests must call this before building their activity.
		JsonObject order = server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
		order.addProperty("status", 2);
		order.addProperty("start_time", "2026/12/10 09:10:00");
	}

	@Test
	public void summaryLeadsToTheRunningAndFinishedOrderDetails() {
		startService501();
		UserCenterActivity centre = start(UserCenterActivity.class, new Intent());
		centre.findViewById(R.id.btn_next_stp).performClick();
		// The summary starts from the intent the user centre produced, so the extras it passes are
		// the ones under test.
		UserOrdersActivity sum = start(UserOrdersActivity.class, shadowOf(centre).getNextStartedActivity());
		ListView list = rows(sum, 1);
		// The view at the last header position belongs to the running order; clicking it must open
		// that order's detail.
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).performClick();
		Intent running = shadowOf(sum).getNextStartedActivity();
		assertEquals(OnDoingOrderNormalTypeDetailActivity.class.getName(), running.getComponent().getClassName());
		// The id here is an int extra, unlike the string ids used by the other screens.
		assertEquals(501, running.getIntExtra("id", 0));
		// Position getHeaderViewsCount() is the first data row, which is a finished order.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent finished = shadowOf(sum).getNextStartedActivity();
		assertEquals(HistoryUserOrderDetailActivity.class.getName(), finished.getComponent().getClassName());
		sum.findViewById(R.id.btn_next_stp).performClick();
		Intent xufei = shadowOf(sum).getNextStartedActivity();
		assertEquals(UserXufeiActivity.class.getName(), xufei.getComponent().getClassName());

		OnDoingOrderNormalTypeDetailActivity d = start(OnDoingOrderNormalTypeDetailActivity.class, running);
		// The owner's name arriving is the sign that the detail has loaded.
		AppTestSupport.idleUntil(() -> text(d, R.id.chengke_name).equals("李车主"));
		assertEquals("2026/12/10 09:10:00", text(d, R.id.yuding_time));
		// The elapsed clock ticks on the main looper, so two reads 1.5 s apart must differ.
		AppTestSupport.idleFor(1300);
		String elapsed = text(d, R.id.time_long);
		AppTestSupport.idleFor(1500);
		// The clock reads as hours:minutes:seconds, with at least two hour digits, for example
		// 05:00:09 or 123:00:00.
		assertTrue(elapsed, elapsed.matches("\\d{2,}:\\d{2}:\\d{2}"));
		assertNotEquals(elapsed, text(d, R.id.time_long));
		// The running order's bottom button leads to renewal, passing orderId as a string.
		d.findViewById(R.id.bottom_btn).performClick();
		Intent renew = shadowOf(d).getNextStartedActivity();
		assertEquals(RenewActivity.class.getName(), renew.getComponent().getClassName());
		assertEquals("501", renew.getStringExtra("orderId"));

		UserXufeiActivity x = start(UserXufeiActivity.class, xufei);
		AppTestSupport.idleUntil(() -> text(x, R.id.chengke_name).equals("李车主"));
		assertEquals("儿童座椅", text(x, R.id.zengzhi_serve));

		HistoryUserOrderDetailActivity h = start(HistoryUserOrderDetailActivity.class, finished);
		// Waits until the mileage shows 86, then checks the fare fields of the finished order.
		AppTestSupport.idleUntil(() -> text(h, R.id.licheng).equals("86"));
		assertEquals("320.00", text(h, R.id.qibu_price));
		assertEquals("8.0", text(h, R.id.time_long));
		assertEquals("256.00", text(h, R.id.siji_shouru));
		assertEquals(1, ((LinearLayout) h.findViewById(R.id.detai_content)).getChildCount());
	}

	@Test
	public void closedRunningOrderStopsItsClock() {
		startService501();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OnDoingOrderNormalTypeDetailActivity.class).putExtra("id", 501);
		// The controller is kept so the test can drive pause, stop and destroy itself.
		org.robolectric.android.controller.ActivityController<OnDoingOrderNormalTypeDetailActivity> c =
				Robolectric.buildActivity(OnDoingOrderNormalTypeDetailActivity.class, i).setup();
		// A formatted elapsed time shows that the clock has begun ticking.
		AppTestSupport.idleUntil(() -> text(c.get(), R.id.time_long).matches("\\d{2,}:\\d{2}:\\d{2}"));
		// The view reference is held across destroy so its text can still be read afterwards.
		TextView clock = c.get().findViewById(R.id.time_long);
		c.pause().stop().destroy();
		String atClose = clock.getText().toString();
		// Three seconds of main-looper time would advance a running clock, so unchanged text means
		// destroy stopped the ticks.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(atClose, clock.getText().toString());
	}

	@Test
	public void renewTakesHoursAndPayTypeToThePayStandIn() {
		startService501();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenewActivity.class).putExtra("orderId", "501");
		RenewActivity r = start(RenewActivity.class, intent);
		// The loaded pay method being shown is the sign that the screen is ready.
		AppTestSupport.idleUntil(() -> text(r, R.id.pay_type).equals("支付宝支付"));
		r.findViewById(R.id.commit).performClick();
		// Committing without a duration is refused locally, with a toast.
		assertEquals("请选择时长", ShadowToast.getTextOfLatestToast());

		r.findViewById(R.id.time_long_view).performClick();
		AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the duration dialog is 3 hours. The total 600.00 over 3 hours gives
		// 200.00 per hour.
		shadowOf(hours).clickOnItem(0);
		assertEquals("3H", text(r, R.id.time));
		assertEquals("600.00", text(r, R.id.shiji_jine));
		r.findViewById(R.id.commit).performClick();
		// Without setNextPaid(true) the payment answers failed, yet the bill is still recorded,
		// with paid set to false.
		AppTestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JsonObject bill = server.data.getAsJsonArray("bills").get(0).getAsJsonObject();
		assertEquals(3, bill.get("hours").getAsInt());
		assertFalse(bill.get("paid").getAsBoolean());

		// Only the next payment answers paid, and the same screen then commits again.
		PayTask.setNextPaid(true);
		r.findViewById(R.id.commit).performClick();
		AppTestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// A paid renewal writes its hours onto the order as renew_long.
		assertEquals("3", server.data.getAsJsonArray("orders").get(0).getAsJsonObject().get("renew_long").getAsString());
	}

	@Test
	public void renewOfAFinishedOrderShowsTheServersRefusal() {
		// Order 502 is finished, so the server refuses the renewal and the screen shows its
		// message as a toast.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenewActivity.class).putExtra("orderId", "502");
		start(RenewActivity.class, intent);
		AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该订单暂不能续租", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the rating screen for order 502 and sets each bar whose stars are above zero, then
	 * submits with a suggestion. A zero leaves that bar untouched, which the refusal test relies
	 * on.
	 */
	private EvaluationActivity rate(float car, float service, float driver) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class).putExtra("order_id", "502");
		EvaluationActivity e = start(EvaluationActivity.class, intent);
		float[] stars = { car, service, driver };
		int[] bars = { R.id.rb_car_evaluation, R.id.rb_service_evaluation, R.id.rb_driver_evaluation };
		for (int i = 0; i < 3; i++) {
			if (stars[i] > 0) {
				((RatingBar) e.findViewById(bars[i])).setRating(stars[i]);
			}
		}
		((TextView) e.findViewById(R.id.cpet_suggestion)).setText("车很干净");
		e.findViewById(R.id.tv_commit_evaluation).performClick();
		return e;
	}

	@Test
	public void ratingIsStoredOnTheOrderThenThanksAndTheMainScreen() {
		EvaluationActivity e = rate(4, 5, 3);
		// Order 502 is the second stored order; its rate object appears only after an accepted
		// submit.
		JsonObject order = server.data.getAsJsonArray("orders").get(1).getAsJsonObject();
		// The thanks popup appears once the server has accepted, so the stored rate can be read
		// after this wait.
		AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals(4, order.getAsJsonObject("rate").get("car_rank").getAsInt());
		assertEquals("车很干净", order.getAsJsonObject("rate").get("suggestion").getAsString());
		View thanks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(thanks.findViewById(R.id.iv_cancle_evaluation) != null);
		// Idling 2.3 s passes the delay after which the screen starts MainActivity.
		AppTestSupport.idleFor(2300);
		assertEquals(MainActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

		Intent detail = new Intent(RuntimeEnvironment.getApplication(), HistoryUserOrderDetailActivity.class).putExtra("id", 502);
		HistoryUserOrderDetailActivity h = start(HistoryUserOrderDetailActivity.class, detail);
		// A fresh detail screen reads the stored rating back: car 4 and service 5, as set by
		// rate(4, 5, 3).
		AppTestSupport.idleUntil(() -> ((RatingBar) h.findViewById(R.id.about_car)).getRating() == 4f);
		assertEquals(5f, ((RatingBar) h.findViewById(R.id.about_serve)).getRating(), 0f);
	}

	@Test
	public void ratingWithAnUntouchedBarIsRefusedWithTheServersMessage() {
		// Service is left at zero stars, so the server refuses and stores no rate.
		rate(4, 0, 3);
		AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请为车辆、服务和司机打分", ShadowToast.getTextOfLatestToast());
		assertFalse(server.data.getAsJsonArray("orders").get(1).getAsJsonObject().has("rate"));
	}
}
