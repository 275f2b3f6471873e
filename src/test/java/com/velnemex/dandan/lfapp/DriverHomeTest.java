/*
 * Tests DriverHomeActivity for user 1002 and the screens it opens: the car list, the order and
 * income tabs with paging, the order summary and a finished order's detail. rows counts only data
 * rows, while positions given to performItemClick and getItemAtPosition also count header views.
 * Server events are simulated by editing server.data directly and are then seen after a pull, a
 * page load or a tap.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.bean.driver.CarBean;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverHomeActivity;
import com.velnemex.dandan.lfapp.ui.driver.DriverOrdersActivity;
import com.velnemex.dandan.lfapp.ui.driver.HistoryOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.driver.IncomeDetailActivity;
import com.velnemex.dandan.lfapp.ui.driver.OnDoingOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The owner's hub (cars, orders, income), the order summary and a finished order. */
@RunWith(RobolectricTestRunner.class)
public class DriverHomeTest {
	private StubServer server;
	private DriverHomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1002");
		home = Robolectric.buildActivity(DriverHomeActivity.class).setup().get();
	}

	/** Data rows of a list (headers and the footer left out). */
	private static int rows(ListView l) {
		// Example: an adapter count of 4 with 1 header and 1 footer gives 2 data rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	/** A pull-down gesture on the list, as a finger makes it. */
	static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		// Each pair is {action, y}: down at y 0, then move and up at y 600, all at x 10. The list
		// sees a 600-pixel downward drag.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			// Arguments are downTime, eventTime, action, x, y and metaState; both times are the
			// same instant.
			l.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	@Test
	public void myCarsTapFlipsTheCarOnTheServerAndRunningOrderOpens() {
		ListView cars = home.findViewById(R.id.list_data);
		// Loading the cars also shows a dialog about the running order, so the wait covers both.
		AppTestSupport.idleUntil(() -> rows(cars) == 2 && ShadowDialog.getLatestDialog() != null);
		assertEquals("宝马5系 京A·12345", ((CarBean) cars.getItemAtPosition(2)).getShowname());
		// Confirming that dialog opens order 501, passed as an int "id" extra.
		AppTestSupport.clickDialog(true);
		Intent onDoing = next();
		assertEquals(OnDoingOrderDetailActivity.class.getName(), onDoing.getComponent().getClassName());
		assertEquals(501, onDoing.getIntExtra("id", 0));

		cars.performItemClick(null, 2, 0);
		// The tap sends a toggle to the server. The wait lasts until the reloaded row shows is_on
		// 1, then the server's first car is checked to match.
		AppTestSupport.idleUntil(() -> ((CarBean) cars.getItemAtPosition(2)).getIs_on() == 1);
		assertEquals(1, server.data.getAsJsonArray("cars").get(0).getAsJsonObject().get("is_on").getAsInt());
		assertEquals(1, ((CarBean) cars.getItemAtPosition(2)).getIs_on());
	}

	@Test
	public void ordersTabOpensTheOrderToServe() {
		home.findViewById(R.id.tv_driver_order).performClick();
		// The tab's list may not exist right after the click, so its presence is part of the wait.
		AppTestSupport.idleUntil(() -> home.findViewById(R.id.lv_driver_order) != null
				&& rows((ListView) home.findViewById(R.id.lv_driver_order)) == 1);
		ListView orders = home.findViewById(R.id.lv_driver_order);
		orders.performItemClick(null, 1, 0);
		Intent accept = next();
		assertEquals(AcceptActivity.class.getName(), accept.getComponent().getClassName());
		// This screen receives the order id as a String "orderId", unlike the int "id" above.
		assertEquals("501", accept.getStringExtra("orderId"));
	}

	@Test
	public void incomeTabShowsDetailAndRefreshesByPull() {
		home.findViewById(R.id.tv_driver_income).performClick();
		AppTestSupport.idleUntil(() -> home.findViewById(R.id.lv_driver_order) != null
				&& rows((ListView) home.findViewById(R.id.lv_driver_order)) == 1);
		ListView income = home.findViewById(R.id.lv_driver_order);
		income.performItemClick(null, 1, 0);
		Intent detail = next();
		assertEquals(IncomeDetailActivity.class.getName(), detail.getComponent().getClassName());
		IncomeDetailActivity d = Robolectric.buildActivity(IncomeDetailActivity.class, detail).setup().get();
		TextView total = d.findViewById(R.id.tv_income_total);
		AppTestSupport.idleUntil(() -> total.getText().toString().contains("256.00"));
		assertTrue(total.getText().toString().contains("256.00"));

		// the order in service ends on the server; a pull on the list shows it as income too
		server.data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("status", 3);
		// With status 3 the order counts as finished, so after the pull the income list grows from
		// 1 to 2 rows.
		pull(income);
		AppTestSupport.idleUntil(() -> rows(income) == 2);
		assertEquals(2, rows(income));
	}

	@Test
	public void orderAndIncomeListsLoadTheNextPageAndOpenTheTappedRow() {
		JsonArray all = server.data.getAsJsonArray("orders");
		// Adds 40 copies. Seed order 0 gets ids 601 to 620 and seed order 1 gets ids 701 to 720.
		// Each tab then has 21 orders: 20 on the first page and 1 on the next.
		for (int i = 0; i < 20; i++) {
			for (int seed = 0; seed < 2; seed++) {
				JsonObject copy = all.get(seed).getAsJsonObject().deepCopy();
				copy.addProperty("id", 601 + 100 * seed + i);
				all.add(copy);
			}
		}
		int[] tabs = {R.id.tv_driver_order, R.id.tv_driver_income};
		// The first and last data rows per tab: orders shows 501 then 601 to 620, and income shows
		// 502 then 701 to 720.
		String[][] ids = {{"501", "620"}, {"502", "720"}};
		for (int t = 0; t < 2; t++) {
			home.findViewById(tabs[t]).performClick();
			AppTestSupport.idleUntil(() -> home.findViewById(R.id.lv_driver_order) != null
					&& rows((ListView) home.findViewById(R.id.lv_driver_order)) == 20);
			ListView list = home.findViewById(R.id.lv_driver_order);
			// Asks for the next page; the wait then expects exactly one more row.
			RentCarTest.loadMore(list);
			AppTestSupport.idleUntil(() -> rows(list) == 21);
			assertEquals(21, rows(list));
			list.performItemClick(null, 1, 0);
			assertEquals(ids[t][0], next().getStringExtra("orderId"));
			// Position 21 is the last data row, because one header comes before the 21 rows.
			list.performItemClick(null, 21, 0);
			assertEquals(ids[t][1], next().getStringExtra("orderId"));
		}
	}

	@Test
	public void summaryOpensRunningAndFinishedOrders() {
		home.findViewById(R.id.tv_driver_summary).performClick();
		Intent i = next();
		assertEquals(DriverOrdersActivity.class.getName(), i.getComponent().getClassName());
		DriverOrdersActivity s = Robolectric.buildActivity(DriverOrdersActivity.class, i).setup().get();
		ListView list = s.findViewById(R.id.list_data);
		AppTestSupport.idleUntil(() -> rows(list) == 1);
		View header = s.findViewById(R.id.ondoing_header);
		assertEquals(View.VISIBLE, header.getVisibility());
		((View) header.getParent()).performClick();
		assertEquals(501, shadowOf(s).getNextStartedActivity().getIntExtra("id", 0));

		list.performItemClick(null, 3, 0);
		Intent done = shadowOf(s).getNextStartedActivity();
		assertEquals(HistoryOrderDetailActivity.class.getName(), done.getComponent().getClassName());
		HistoryOrderDetailActivity h = Robolectric.buildActivity(HistoryOrderDetailActivity.class, done).setup().get();
		TextView commission = h.findViewById(R.id.siji_shouru);
		// The detail loads its figures from the server, so the wait is on the commission text
		// being filled.
		AppTestSupport.idleUntil(() -> commission.getText().length() > 0);
		assertEquals("256.00", commission.getText().toString());
		// Seed figures: 256.00 in siji_shouru and 320.00 in qibu_price.
		assertEquals("320.00", ((TextView) h.findViewById(R.id.qibu_price)).getText().toString());
		assertTrue(AppTestSupport.visibleTexts(h.findViewById(R.id.detai_content)).contains("租车费用"));
	}

	@Test
	public void loadMoreAfterANetworkErrorAsksForTheSamePage() throws Exception {
		com.google.gson.JsonArray orders = server.data.getAsJsonArray("orders");
		// 24 copies of the finished seed order (ids 600 to 623) plus the original make 25 rows: 20
		// on the first page and 5 on the next.
		for (int id = 600; id < 624; id++) {
			com.google.gson.JsonObject done = orders.get(1).getAsJsonObject().deepCopy();
			done.addProperty("id", id);
			orders.add(done);
		}
		Intent i = new Intent(home, DriverOrdersActivity.class);
		DriverOrdersActivity s = Robolectric.buildActivity(DriverOrdersActivity.class, i).setup().get();
		ListView list = s.findViewById(R.id.list_data);
		AppTestSupport.idleUntil(() -> rows(list) == 20);
		View more = list.findViewById(R.id.dc_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());

		// the network is down while the next page is asked for
		((AutoCloseable) System.getProperties().remove(StubServer.class.getName())).close();
		more.performClick();
		// The footer hint going back to its idle text shows the failed load has ended.
		AppTestSupport.idleUntil(() -> "加载更多".equals(((TextView) list.findViewById(R.id.dc_footer_hint)).getText().toString()));
		StubServer.start();
		// After the restart, the same page must be requested again, so exactly the 5 missing rows
		// arrive with none skipped or repeated: 20 + 5 = 25.
		more.performClick();
		AppTestSupport.idleUntil(() -> rows(list) == 25);
		assertEquals(25, rows(list));
	}
}
