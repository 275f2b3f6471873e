package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.ui.rentcar.KCalendar;
import com.velnemex.dandan.lfapp.ui.rentcar.RentOrderInputActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.SelecteCarInfoActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.TimePickerActivity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Issue 7: renting a car natively, from the car list and car detail to the paid order. */
@RunWith(RobolectricTestRunner.class)
public class RentCarTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
	}

	private SelecteCarInfoActivity openCar(String modelId) {
		Intent intent = new Intent().putExtra(SelecteCarInfoActivity.MODLE_ID_KEY, modelId);
		SelecteCarInfoActivity a = Robolectric.buildActivity(SelecteCarInfoActivity.class, intent).setup().get();
		AppTestSupport.idleUntil(() -> text(a, R.id.car_name).length() > 0 && text(a, R.id.phone_view).length() > 0);
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int star(android.app.Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.shoucang)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void carDetailShowsTheModelTogglesTheStarAndCountsCars() {
		SelecteCarInfoActivity a = openCar("11");
		assertEquals("宝马5系", text(a, R.id.car_name_sub));
		assertEquals("85", text(a, R.id.qibu_price));
		assertEquals("13800138001", text(a, R.id.phone_view));
		assertEquals(R.drawable.icon_star_edge, star(a));

		a.findViewById(R.id.shoucang).performClick();
		AppTestSupport.idleUntil(() -> star(a) == R.drawable.icon_star_likeed);
		assertEquals(R.drawable.icon_star_likeed, star(a));
		assertEquals(2, server.data.getAsJsonArray("favorites").size());

		a.findViewById(R.id.rl_add).performClick();
		assertEquals("2", text(a, R.id.car_count));
		a.findViewById(R.id.rl_delete).performClick();
		a.findViewById(R.id.rl_delete).performClick();
		assertEquals("1", text(a, R.id.car_count));
	}

	/** Opens the calendar, taps a day, and in the time picker taps 10:00 and 13:00 of the day after it. */
	static String chooseTime(SelecteCarInfoActivity a) {
		a.findViewById(R.id.choose_time).performClick();
		PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		KCalendar k = (KCalendar) calendar.getContentView().findViewById(R.id.popupwindow_calendar);
		((ViewGroup) k.getChildAt(3)).getChildAt(3).performClick();
		calendar.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(TimePickerActivity.class.getName(), pick.getComponent().getClassName());
		TimePickerActivity t = Robolectric.buildActivity(TimePickerActivity.class, pick).setup().get();
		LinearLayout rows = (LinearLayout) t.findViewById(R.id.ll_parent);
		assertEquals(48, rows.getChildCount());
		((ViewGroup) rows.getChildAt(28)).getChildAt(2).performClick();
		((ViewGroup) rows.getChildAt(34)).getChildAt(2).performClick();
		t.findViewById(R.id.time_calendar_bt_enter).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		return pick.getStringExtra("date");
	}

	@Test
	public void rentalTimeGivesTheLengthAndTheFreeModelItsFee() {
		SelecteCarInfoActivity a = openCar("11");
		String day = chooseTime(a);
		AppTestSupport.idleUntil(() -> server.data.has("busy_time_asked"));
		assertEquals(day, server.data.getAsJsonArray("busy_time_asked").get(0).getAsJsonObject().get("day").getAsString());
		assertTrue(a.findViewById(R.id.ll_show_time).getVisibility() == android.view.View.VISIBLE);
		assertTrue(text(a, R.id.tv_ahead_time).endsWith("10:00"));
		assertTrue(text(a, R.id.tv_behind_time).endsWith("13:00"));

		a.findViewById(R.id.tv_commit_order).performClick();
		AppTestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(RentOrderInputActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("3.0", order.getStringExtra("rentTimtLong"));
		assertEquals(1, order.getIntExtra("num", 0));
		// 85 an hour for 3 hours, plus the 3000 deposit
		assertEquals("3255.00", ((CheckModelFreeBean) order.getSerializableExtra("CHECK_MODEL_KEY")).getTotal_fee());
	}
}
