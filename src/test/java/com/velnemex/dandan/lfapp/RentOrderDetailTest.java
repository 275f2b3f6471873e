/*
 * Drives RentOrderDetailActivity for the logged-in renter "1001" against the StubServer, and opens
 * it the same way the order lists do. Before checking anything, each test waits for the status
 * label to match the expected status. Tests edit server.data (orders, favorites, bills, the user's
 * balance) and then check both the screen and the stored JSON. That makes the server data the
 * shared state that the activity reads and writes. The tests cover calling and favouriting, the
 * rating entry, the renewal star, the countdown after close, and paying a renewal from the balance
 * and then through PayTask.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.ui.user.EvaluationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The renter's order detail (details, favourite, call, rating entry) and its renewal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class RentOrderDetailTest {
	// Rebuilt in setUp for every test; tests change its data JSON directly to set up orders and to
	// see what the activity sent.
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		// Login has to come before any activity is built, because the screens query the server as
		// this user.
		AppTestSupport.loginAs(server, "1001");
	}

	/** Opens the detail as the order lists do (extra "bundle" with the id) and waits for its data. */
	private static RentOrderDetailActivity open(String id, String status) {
		Bundle b = new Bundle();
		b.putString("id", id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RentOrderDetailActivity.class).putExtra("bundle", b);
		RentOrderDetailActivity a = Robolectric.buildActivity(RentOrderDetailActivity.class, i).setup().get();
		// The status label only shows this text once the detail reply has been bound, so later
		// assertions read loaded data rather than layout defaults. If the status differs from the
		// one expected, this keeps waiting.
		AppTestSupport.idleUntil(() -> a.findViewById(R.id.tv_user_detail_status) != null
				&& status.equals(((TextView) a.findViewById(R.id.tv_user_detail_status)).getText().toString()));
		return a;
	}

	// Returns the object held inside the server's array, so addProperty on it changes what the
	// next request gets back.
	private JsonObject order(int index) {
		return server.data.getAsJsonArray("orders").get(index).getAsJsonObject();
	}

	@Test
	public void detailShowsTheOrderAndItsStarCallAndRating() {
		RentOrderDetailActivity a = open("501", "待服务");
		// The first child of the content frame is the inflated layout root, and fitsSystemWindows
		// is checked on it.
		View root = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue("the title stays below the tinted status bar", root.getFitsSystemWindows());
		assertEquals("250km/h", ((TextView) a.findViewById(R.id.tv_user_detail_topspeed)).getText().toString());
		assertEquals("13800138002", ((TextView) a.findViewById(R.id.tv_user_detail_driver_phone)).getText().toString());
		// The call label starts a dial intent whose tel: URI is built from the driver phone shown
		// above.
		a.findViewById(R.id.tv_user_detail_callphone).performClick();
		assertEquals("tel:13800138002", shadowOf(a).getNextStartedActivity().getDataString());

		View star = a.findViewById(R.id.iv_detail_shoucang);
		// In this data order 501 is not yet a favourite, so the star starts unselected and the
		// click adds a second favorites entry.
		assertFalse(star.isSelected());
		star.performClick();
		AppTestSupport.idleUntil(() -> server.data.getAsJsonArray("favorites").size() == 2);
		// The server records the favourite before the reply reaches the UI, so a short idle lets
		// the callback set the star before it is checked.
		AppTestSupport.idleFor(300);
		// The favourite is stored under the car's model_id, not the order id.
		assertEquals("11", server.data.getAsJsonArray("favorites").get(1).getAsJsonObject().get("model_id").getAsString());
		assertTrue(star.isSelected());

		// Order 502 is finished, so the bottom button becomes the rating entry, and it passes the
		// order id to EvaluationActivity as "order_id".
		RentOrderDetailActivity done = open("502", "已完成");
		TextView rate = done.findViewById(R.id.btn_next_stp);
		assertEquals("评价", rate.getText().toString());
		rate.performClick();
		Intent eval = shadowOf(done).getNextStartedActivity();
		assertEquals(EvaluationActivity.class.getName(), eval.getComponent().getClassName());
		assertEquals("502", eval.getStringExtra("order_id"));
	}

	@Test
	public void ownersRenewStarWithoutALikeFlagFollowsTheServer() {
		// the renewal tab and the owner's renewal page alike
		android.support.v4.app.Fragment[] tabs = {new com.velnemex.dandan.lfapp.fragment.XufeiFragment(),
				new com.velnemex.dandan.lfapp.ui.driver.XufeiFragment()};
		for (android.support.v4.app.Fragment f : tabs) {
			// Emptying favorites on every pass means size() == 1 shows that this fragment's own
			// request arrived.
			server.data.add("favorites", new JsonArray());
			RentOrderDetailActivity a = open("501", "待服务");
			// With no like flag the fragment has no starting state, so the selected state checked
			// below has to come from the server reply.
			a.setIsLike(null); // the detail carried no like flag
			// commitNow attaches the fragment synchronously, so its view exists on the next line.
			a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
			View star = f.getView().findViewById(R.id.iv_renew_shoucang);
			star.performClick();
			AppTestSupport.idleUntil(() -> server.data.getAsJsonArray("favorites").size() == 1);
			AppTestSupport.idleFor(300);
			assertTrue(f.getClass().getName(), star.isSelected());
		}
	}

	@Test
	public void remainingTimeStopsCountingOnceTheScreenIsClosed() {
		// Status 2 is the order in service (the later test opens it as 服务中), which makes the
		// remaining-time field tv_user_order_33 fill in.
		order(0).addProperty("status", 2);
		Bundle b = new Bundle();
		b.putString("id", "501");
		ActivityController<RentOrderDetailActivity> c = Robolectric.buildActivity(RentOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RentOrderDetailActivity.class).putExtra("bundle", b)).setup();
		AppTestSupport.idleUntil(() -> c.get().findViewById(R.id.tv_user_order_33) != null
				&& ((TextView) c.get().findViewById(R.id.tv_user_order_33)).getText().length() > 0);
		TextView left = c.get().findViewById(R.id.tv_user_order_33);
		assertTrue(left.getText().length() > 0);
		// The text is cleared after destroy; a countdown still running would write a new value
		// during the 1.5 s of idling.
		c.pause().stop().destroy();
		left.setText("");
		AppTestSupport.idleFor(1500);
		assertEquals("", left.getText().toString());
	}

	@Test
	public void renewPaysFromTheBalanceOrThePayStandInAtTheShownPrice() {
		order(0).addProperty("status", 2);
		// A balance of 500.00 is enough to pay the first renewal entirely from it.
		server.userById("1001").addProperty("balance", "500.00");
		RentOrderDetailActivity a = open("501", "服务中");
		TabHost tabs = a.findViewById(R.id.fth__order_detail);
		tabs.getTabWidget().getChildAt(2).performClick();
		AppTestSupport.idleUntil(() -> a.findViewById(R.id.tv_renew_balance) != null
				&& ((TextView) a.findViewById(R.id.tv_renew_balance)).getText().length() > 0);
		assertEquals("500.00", ((TextView) a.findViewById(R.id.tv_renew_balance)).getText().toString());

		a.findViewById(R.id.tv_renew_xufei).performClick();
		// The popup's second option picks 2 units, so the due amount reads 400 (2 × 200), the
		// balance drops from 500.00 to 100.00, and renew_long becomes 2.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_dialog_two).performClick();
		assertEquals("400", ((TextView) a.findViewById(R.id.tv_renew_due)).getText().toString());
		a.findViewById(R.id.tv_renew_affirm).performClick();
		AppTestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("100.00", server.userById("1001").get("balance").getAsString());
		assertEquals("2", order(0).get("renew_long").getAsString());

		// without the balance the rest goes to the pay app, which answers unpaid
		a.findViewById(R.id.cb_renew_balance).performClick();
		a.findViewById(R.id.tv_renew_affirm).performClick();
		AppTestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JsonArray bills = server.data.getAsJsonArray("bills");
		assertFalse(bills.get(bills.size() - 1).getAsJsonObject().get("paid").getAsBoolean());
		assertEquals("2", order(0).get("renew_long").getAsString());

		// Once PayTask reports paid, 2 more units are added, giving renew_long 4 and renew_money
		// 800 (4 × 200), while the balance stays at 100.00.
		PayTask.setNextPaid(true);
		a.findViewById(R.id.tv_renew_affirm).performClick();
		AppTestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", order(0).get("renew_long").getAsString());
		assertEquals("800", order(0).get("renew_money").getAsString());
		assertEquals("100.00", server.userById("1001").get("balance").getAsString());
	}
}
