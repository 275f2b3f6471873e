/*
 * Exercises the owner's side of order 501 as user "1002". It covers AcceptActivity's single
 * start/finish label and OnDoingOrderDetailActivity's bottom button, dial action and running
 * clock. Every step is confirmed in a popup or dialog and sent to the StubServer. Each one is then
 * checked on screen and as the order's status moving to 2 (started) and 3 (finished). Because
 * screens are reopened against the same server data, the tests also check three more things: state
 * is rebuilt from the server, a closed screen stops its clock, and a step the server refuses only
 * shows its message.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.ui.driver.AcceptActivity;
import com.velnemex.dandan.lfapp.ui.driver.OnDoingOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The owner serves an order (AcceptActivity) and runs it (OnDoingOrderDetailActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ServeOrderTest {
	// Read through order(), so tests can set the stored status and check it after each step.
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1002");
	}

	private JsonObject order() {
		// Order 501 is the first entry of the orders array.
		return server.data.getAsJsonArray("orders").get(0).getAsJsonObject();
	}

	private static AcceptActivity openAccept() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AcceptActivity.class).putExtra("orderId", "501");
		AcceptActivity a = Robolectric.buildActivity(AcceptActivity.class, i).setup().get();
		// There is no screen condition to wait on here, so a fixed idle gives the order reply time
		// to bind before callers read the label.
		AppTestSupport.idleFor(200);
		return a;
	}

	/** Taps the start/finish label and confirms in its popup. */
	private static void confirm(AcceptActivity a) {
		a.findViewById(R.id.tv_accept_start).performClick();
		// The confirm item sends whichever step the label offered, start or finish.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_dialog_commit_service).performClick();
	}

	@Test
	public void startAndFinishFollowTheOrderAcrossOpenings() {
		AcceptActivity a = openAccept();
		TextView label = a.findViewById(R.id.tv_accept_start);
		assertTrue(AppTestSupport.visibleTexts(a.getWindow().getDecorView()).contains("乘客：小王"));
		assertEquals("开始服务", label.getText().toString());
		confirm(a);
		// The label changes only after the server reply, so waiting on it also waits until status
		// 2 is stored.
		AppTestSupport.idleUntil(() -> "结束服务".equals(label.getText().toString()));
		assertEquals(2, order().get("status").getAsInt());

		// A fresh activity has to read status 2 from the server and show the finish label.
		AcceptActivity again = openAccept();
		TextView label2 = again.findViewById(R.id.tv_accept_start);
		assertEquals("结束服务", label2.getText().toString());
		confirm(again);
		AppTestSupport.idleUntil(() -> order().get("status").getAsInt() == 3);
		assertEquals(3, order().get("status").getAsInt());
		// After finishing, the label stops being clickable, and a third opening keeps it that way
		// because status 3 leaves no step to take.
		AppTestSupport.idleUntil(() -> !label2.isClickable());

		assertFalse(((TextView) openAccept().findViewById(R.id.tv_accept_start)).isClickable());
	}

	@Test
	public void runningOrderStartsTicksDialsAndFinishes() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OnDoingOrderDetailActivity.class).putExtra("id", 501);
		OnDoingOrderDetailActivity a = Robolectric.buildActivity(OnDoingOrderDetailActivity.class, i).setup().get();
		TextView button = a.findViewById(R.id.bottom_btn);
		AppTestSupport.idleUntil(() -> "开始服务".equals(button.getText().toString()));
		assertEquals("小王", ((TextView) a.findViewById(R.id.chengke_name)).getText().toString());

		a.findViewById(R.id.chengke_phone).performClick();
		// Dialling the passenger goes through a confirmation dialog before the tel: intent is
		// started.
		AppTestSupport.clickDialog(true);
		assertEquals("tel:13800138001", shadowOf(a).getNextStartedActivity().getDataString());

		button.performClick();
		AppTestSupport.clickDialog(true);
		AppTestSupport.idleUntil(() -> "结束服务".equals(button.getText().toString()));
		assertEquals(2, order().get("status").getAsInt());
		TextView clock = a.findViewById(R.id.start_jishi);
		String before = clock.getText().toString();
		AppTestSupport.idleFor(300);
		// The first idle lets the start reply land; moving the main looper on 2 s then runs the
		// clock's scheduled ticks, so the shown time has to change.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertNotEquals(before, clock.getText().toString());

		button.performClick();
		AppTestSupport.clickDialog(true);
		// Finishing closes the screen and shows the success toast.
		AppTestSupport.idleUntil(a::isFinishing);
		assertEquals("结束成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, order().get("status").getAsInt());
	}

	@Test
	public void closedRunningOrderStopsItsClock() {
		// Stored as already started, with a start time, so the screen opens in its finish state
		// with the clock running.
		order().addProperty("status", 2);
		order().addProperty("start_time", "2026/12/10 09:10:00");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OnDoingOrderDetailActivity.class).putExtra("id", 501);
		org.robolectric.android.controller.ActivityController<OnDoingOrderDetailActivity> c =
				Robolectric.buildActivity(OnDoingOrderDetailActivity.class, i).setup();
		TextView button = c.get().findViewById(R.id.bottom_btn);
		AppTestSupport.idleUntil(() -> "结束服务".equals(button.getText().toString()));
		TextView clock = c.get().findViewById(R.id.start_jishi);
		// The text is read after destroy; 3 more seconds of looper time must leave it unchanged.
		c.pause().stop().destroy();
		String atClose = clock.getText().toString();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(atClose, clock.getText().toString());
	}

	@Test
	public void serverRefusesAStepTheOrderIsNotReadyFor() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OnDoingOrderDetailActivity.class).putExtra("id", 501);
		OnDoingOrderDetailActivity a = Robolectric.buildActivity(OnDoingOrderDetailActivity.class, i).setup().get();
		TextView button = a.findViewById(R.id.bottom_btn);
		AppTestSupport.idleUntil(() -> "开始服务".equals(button.getText().toString()));
		// The screen still offers start, but the server checks the stored status and refuses; the
		// activity just shows the server's message and stays open.
		order().addProperty("status", 3); // finished meanwhile on the server
		button.performClick();
		AppTestSupport.clickDialog(true);
		AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单当前状态不能开始服务", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
