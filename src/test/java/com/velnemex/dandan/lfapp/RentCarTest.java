/*
 * Walks the rental flow screen by screen against the StubServer, logged in as 1001. It covers car
 * detail, calendar and time picker, the order form, and the pay screen with coupon and balance. It
 * also covers the coupon wallet, the car list with keyword, category and brand filters, the
 * self-drive application and the order's location tab. Robolectric starts no activity by itself,
 * so each step reads the next intent from a shadow, builds that activity and hands results back
 * with receiveResult, and idleUntil waits for the server's reply to show. The static helpers are
 * shared with RentCarRulesTest. The tests rest on the seed data: two orders, one coupon, and
 * models 11 to 14, with model 11 at 85 an hour and a 3000 deposit.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.velnemex.dandan.lfapp.bean.rentcar.CheckModelFreeBean;
import com.velnemex.dandan.lfapp.fragment.RentCarListFragment;
import com.velnemex.dandan.lfapp.ui.driver.RentOrderDetailActivity;
import com.velnemex.dandan.lfapp.bean.rentcar.Brand;
import com.velnemex.dandan.lfapp.ui.rentcar.BrandListActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.CouponListActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.RentCarListActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.KCalendar;
import com.velnemex.dandan.lfapp.ui.rentcar.RentOrderInputActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.RentOrderPayActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.SelecteCarInfoActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.TimePickerActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Renting a car natively, from the car list and car detail to the paid order. */
@RunWith(RobolectricTestRunner.class)
public class RentCarTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
	}

	/**
	 * Waits until both car_name and phone_view have text, so every detail field the tests read has
	 * arrived.
	 */
	private SelecteCarInfoActivity openCar(String modelId) {
		Intent intent = new Intent().putExtra(SelecteCarInfoActivity.MODLE_ID_KEY, modelId);
		SelecteCarInfoActivity a = Robolectric.buildActivity(SelecteCarInfoActivity.class, intent).setup().get();
		AppTestSupport.idleUntil(() -> text(a, R.id.car_name).length() > 0 && text(a, R.id.phone_view).length() > 0);
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the favourite icon's drawable was created from, which tells the
	 * empty star from the filled one.
	 */
	private static int star(android.app.Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.shoucang)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void carDetailShowsTheModelTogglesTheStarAndCountsCars() {
		SelecteCarInfoActivity a = openCar("11");
		assertEquals("宝马5系", text(a, R.id.car_name_sub));
		assertEquals("85", text(a, R.id.qibu_price));
		assertEquals("13800138001", text(a, R.id.phone_view));
		// Model 11 starts as not favoured.
		assertEquals(R.drawable.icon_star_edge, star(a));

		a.findViewById(R.id.shoucang).performClick();
		// The star changes only after the server's reply, and the server then holds two
		// favourites: the seed one and this one.
		AppTestSupport.idleUntil(() -> star(a) == R.drawable.icon_star_likeed);
		assertEquals(R.drawable.icon_star_likeed, star(a));
		assertEquals(2, server.data.getAsJsonArray("favorites").size());

		// Adding raises the count to 2; deleting twice stops at 1, so the count never drops below
		// one car.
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
		// Confirming the day starts TimePickerActivity with that day as its "date" extra, which is
		// also what the method returns.
		calendar.getContentView().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(TimePickerActivity.class.getName(), pick.getComponent().getClassName());
		TimePickerActivity t = Robolectric.buildActivity(TimePickerActivity.class, pick).setup().get();
		LinearLayout rows = (LinearLayout) t.findViewById(R.id.ll_parent);
		// 48 rows, one per half hour; rows 28 and 34 are six rows apart, which makes the 3.0 hours
		// the order later carries.
		assertEquals(48, rows.getChildCount());
		((ViewGroup) rows.getChildAt(28)).getChildAt(2).performClick();
		((ViewGroup) rows.getChildAt(34)).getChildAt(2).performClick();
		t.findViewById(R.id.time_calendar_bt_enter).performClick();
		// Robolectric delivers no result by itself, so the picker's result is handed to the car
		// screen here.
		shadowOf(a).receiveResult(pick, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		return pick.getStringExtra("date");
	}

	@Test
	public void rentalTimeGivesTheLengthAndTheFreeModelItsFee() {
		SelecteCarInfoActivity a = openCar("11");
		String day = chooseTime(a);
		// The server records each busy-time query, and the first one names the day chosen in the
		// calendar.
		AppTestSupport.idleUntil(() -> server.data.has("busy_time_asked"));
		assertEquals(day, server.data.getAsJsonArray("busy_time_asked").get(0).getAsJsonObject().get("day").getAsString());
		assertTrue(a.findViewById(R.id.ll_show_time).getVisibility() == android.view.View.VISIBLE);
		assertTrue(text(a, R.id.tv_ahead_time).endsWith("10:00"));
		assertTrue(text(a, R.id.tv_behind_time).endsWith("13:00"));

		// Committing asks the server whether the model is free; the reply, with its fee, rides in
		// the CHECK_MODEL_KEY extra.
		a.findViewById(R.id.tv_commit_order).performClick();
		AppTestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(RentOrderInputActivity.class.getName(), order.getComponent().getClassName());
		// "rentTimtLong" is the length in hours as text; num is the car count, still 1 because no
		// car was added.
		assertEquals("3.0", order.getStringExtra("rentTimtLong"));
		assertEquals(1, order.getIntExtra("num", 0));
		// 85 an hour for 3 hours, plus the 3000 deposit
		assertEquals("3255.00", ((CheckModelFreeBean) order.getSerializableExtra("CHECK_MODEL_KEY")).getTotal_fee());
	}

	/** The order screen as the car detail starts it: 2 cars of model 11 for 3 hours. */
	static RentOrderInputActivity openOrderInput() {
		// The extras copy what the car detail would send for 2 cars. total_fee 6510.00 is 2 × (85
		// × 3 + 3000) = 2 × 3255.00.
		CheckModelFreeBean free = new CheckModelFreeBean();
		free.setTotal_fee("6510.00");
		Intent intent = new Intent().putExtra("CHECK_MODEL_KEY", free).putExtra("choosedRentTime", "2026/12/20 10:00:00")
				.putExtra("ahead", "2026年12月20日 10:00").putExtra("behind", "2026年12月20日 13:00")
				.putExtra("rentTimtLong", "3.0").putExtra("modelId", "11").putExtra("num", 2);
		RentOrderInputActivity in = Robolectric.buildActivity(RentOrderInputActivity.class, intent).setup().get();
		// Waits until the name field has been filled from the user's profile, so later assertions
		// and the commit see it.
		AppTestSupport.idleUntil(() -> text(in, R.id.et_name).length() > 0);
		return in;
	}

	/** Submits the order screen and returns the pay screen's intent (null if none was started). */
	static Intent commit(RentOrderInputActivity in) {
		in.findViewById(R.id.commit).performClick();
		AppTestSupport.idleUntil(() -> shadowOf(in).peekNextStartedActivity() != null);
		return shadowOf(in).getNextStartedActivity();
	}

	@Test
	public void orderInputCreatesTheOrderAndOpensPay() {
		RentOrderInputActivity in = openOrderInput();
		// The form shows the fee it was given, with the 元 suffix.
		assertEquals("6510.00元", text(in, R.id.total_money));
		assertEquals("13800138001", text(in, R.id.et_phone));
		((EditText) in.findViewById(R.id.et_start)).setText("北京西站");
		((EditText) in.findViewById(R.id.et_end)).setText("首都机场");
		Intent pay = commit(in);
		assertEquals(RentOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// Index 2 is the new order after the two seed orders, and the pay intent carries its id
		// and bill number.
		com.google.gson.JsonObject order = server.data.getAsJsonArray("orders").get(2).getAsJsonObject();
		assertEquals(order.get("id").getAsString(), pay.getStringExtra("order_id"));
		assertEquals(order.get("bill_no").getAsString(), pay.getStringExtra("bill_no"));
		assertEquals("11", order.get("model_id").getAsString());
		assertEquals(2, order.get("car_num").getAsInt());
		assertEquals("小王", order.get("name").getAsString());
		assertEquals("首都机场", order.get("end_address").getAsString());
		// The order form finishes once the pay screen has been started.
		assertTrue(in.isFinishing());
	}

	/** Submits model 11 ×2 for 3 hours and opens the pay screen with its fees shown. */
	static RentOrderPayActivity openPay() {
		RentOrderInputActivity in = openOrderInput();
		((EditText) in.findViewById(R.id.et_start)).setText("北京西站");
		// The commit's intent builds the pay screen directly; waiting on tv_yingfu makes sure the
		// fees are shown before the test reads them.
		RentOrderPayActivity p = Robolectric.buildActivity(RentOrderPayActivity.class, commit(in)).setup().get();
		AppTestSupport.idleUntil(() -> text(p, R.id.tv_yingfu).length() > 0);
		return p;
	}

	/** Taps the coupon row, picks the first coupon in the list and hands it back to the pay screen. */
	static void pickCoupon(RentOrderPayActivity p) {
		p.findViewById(R.id.velnemex_quan).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		// The pay screen sends "activity" = 1. In that mode a tapped coupon is handed back and the
		// list finishes, while opened without it the list only browses.
		assertEquals(1, pick.getIntExtra("activity", 0));
		CouponListActivity c = Robolectric.buildActivity(CouponListActivity.class, pick).setup().get();
		android.widget.ListView list = (android.widget.ListView) c.findViewById(R.id.list_data);
		AppTestSupport.idleUntil(() -> rows(list) > 0);
		// Position 2 is the first coupon, after the list's two header rows; no view or id is
		// needed for the tap.
		list.performItemClick(null, 2, 0);
		assertTrue(c.isFinishing());
		shadowOf(p).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** The rows a JDListView holds, without its headers and footer. */
	static int rows(android.widget.ListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter, and the wrapped adapter counts
		// only data rows.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Whether the popup showing last is the one holding that view. */
	static boolean popupShows(int viewId) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// False when no popup has been made, when the latest one is closed, or when it does not
		// hold that view.
		return w != null && w.isShowing() && w.getContentView().findViewById(viewId) != null;
	}

	@Test
	public void payWithACouponFromTheBalanceOpensTheOrder() {
		server.userById("1001").addProperty("balance", "9000.00");
		RentOrderPayActivity p = openPay();
		// 510.00 is 2 cars × 85 × 3 hours and 6000.00 is 2 × 3000 deposit; together they make the
		// 6510.00 due.
		assertEquals("车费合计  510.00元", text(p, R.id.tv_total));
		assertEquals("6000.00", text(p, R.id.tv_yajin));
		assertEquals("￥6510.00", text(p, R.id.tv_yingfu));
		// the seed coupon: 2 free hours at 85
		pickCoupon(p);
		// The coupon takes off 2 hours × 85 = 170.00, leaving 6510.00 − 170.00 = 6340.00.
		assertEquals("-￥170.00", text(p, R.id.tv_lafengquan));
		assertEquals("￥6340.00", text(p, R.id.tv_yingfu));

		p.findViewById(R.id.bt_pay_).performClick();
		AppTestSupport.idleUntil(() -> popupShows(R.id.tv_look_order_detail));
		assertTrue(popupShows(R.id.tv_look_order_detail));
		// The balance covers all of it, 9000.00 − 6340.00 = 2660.00, so the order is paid and the
		// seed coupon is marked used.
		assertEquals("2660.00", server.userById("1001").get("balance").getAsString());
		com.google.gson.JsonObject order = server.data.getAsJsonArray("orders").get(2).getAsJsonObject();
		assertTrue(order.get("paid").getAsBoolean());
		assertTrue(server.data.getAsJsonArray("coupons").get(0).getAsJsonObject().get("used").getAsBoolean());

		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_look_order_detail).performClick();
		// The success popup's detail button opens the order, with its id in a "bundle" extra.
		Intent detail = shadowOf(p).getNextStartedActivity();
		assertEquals(RentOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.get("id").getAsString(), detail.getBundleExtra("bundle").getString("id"));
	}

	@Test
	public void payByAlipayWithACouponSettlesTheOrderAndTheCoupon() {
		RentOrderPayActivity p = openPay();
		pickCoupon(p);
		com.google.gson.JsonObject order = server.data.getAsJsonArray("orders").get(2).getAsJsonObject();
		// Makes the next Alipay answer a paid one.
		PayTask.setNextPaid(true);
		p.findViewById(R.id.bt_pay_).performClick();
		AppTestSupport.idleUntil(() -> popupShows(R.id.tv_look_order_detail));
		assertEquals(1, order.get("status").getAsInt());
		// paid_fee is the whole 6340.00 after the coupon, and the user's balance is drawn down to
		// 0.00.
		assertEquals("6340.00", order.get("paid_fee").getAsString());
		assertEquals("0.00", server.userById("1001").get("balance").getAsString());
		assertTrue(server.data.getAsJsonArray("coupons").get(0).getAsJsonObject().get("used").getAsBoolean());
	}

	@Test
	public void couponsAreListedAndACardAddsOne() {
		// Opened without extras, the list is the wallet, not a picker.
		CouponListActivity c = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) c.findViewById(R.id.list_data);
		AppTestSupport.idleUntil(() -> rows(list) > 0);
		AppTestSupport.idleFor(100);
		List<String> shown = AppTestSupport.visibleTexts(list);
		// visibleTexts gathers the texts on screen; the seed coupon shows its kind, end date and
		// hours.
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("免费时长券", "2027-06-30", "2小时")));

		((EditText) c.findViewById(R.id.et_exchange)).setText("LF2026");
		// Redeeming the code adds a coupon owned by 1001 and reloads the list with it.
		c.findViewById(R.id.tv_exchange).performClick();
		AppTestSupport.idleUntil(() -> rows(list) > 1);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", server.data.getAsJsonArray("coupons").get(1).getAsJsonObject().get("userid").getAsString());
		// A tap in the wallet does not finish the screen, because only a picker hands a coupon
		// back.
		list.performItemClick(null, 2, 0);
		assertFalse("browsing from the wallet picks nothing", c.isFinishing());

		((EditText) c.findViewById(R.id.et_exchange)).setText("LF2026");
		// The same code a second time is refused with the server's message.
		c.findViewById(R.id.tv_exchange).performClick();
		AppTestSupport.idleUntil(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该兑换码已被使用", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the "load more" footer of a JDListView. */
	static void loadMore(android.widget.ListView list) {
		// The footer is the outer adapter's last position, and its dc_footer_content view takes
		// the tap.
		android.widget.HeaderViewListAdapter a = (android.widget.HeaderViewListAdapter) list.getAdapter();
		a.getView(a.getCount() - 1, null, list).findViewById(R.id.dc_footer_content).performClick();
	}

	/** Adds count copies of the server's model at index from, with ids from firstId on. */
	private void copyModels(int from, int count, int firstId) {
		// Each copy is a deep copy, so the new models share no objects with the original; only the
		// id differs.
		com.google.gson.JsonArray models = server.data.getAsJsonArray("models");
		for (int i = 0; i < count; i++) {
			com.google.gson.JsonObject m = models.get(from).getAsJsonObject().deepCopy();
			m.addProperty("id", String.valueOf(firstId + i));
			models.add(m);
		}
	}

	/** The distinct ids of the rows a JDListView holds. */
	@SuppressWarnings("unchecked")
	static <T> java.util.Set<String> ids(android.widget.ListView list, java.util.function.Function<T, String> id) {
		android.widget.ListAdapter a = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A TreeSet drops repeats, so a size below the row count means a page repeated rows.
		java.util.Set<String> out = new java.util.TreeSet<>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(id.apply((T) a.getItem(i)));
		}
		return out;
	}

	@Test
	public void couponPagesFollowOnAndARedeemStartsAgainAtPageOne() {
		com.google.gson.JsonArray coupons = server.data.getAsJsonArray("coupons");
		// With the seed coupon this makes 101 coupons: a first page of 100 and a second page of 1.
		for (int i = 0; i < 100; i++) {
			com.google.gson.JsonObject more = coupons.get(0).getAsJsonObject().deepCopy();
			more.addProperty("coupon", "p" + i);
			coupons.add(more);
		}
		CouponListActivity c = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) c.findViewById(R.id.list_data);
		AppTestSupport.idleUntil(() -> rows(list) == 100);
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) > 100);
		assertEquals(101, rows(list));
		// 101 distinct codes show that page two followed page one without overlap.
		assertEquals(101, RentCarTest.<com.velnemex.dandan.lfapp.bean.rentcar.Coupon>ids(list, x -> x.getCoupon()).size());

		((EditText) c.findViewById(R.id.et_exchange)).setText("LF2026");
		c.findViewById(R.id.tv_exchange).performClick();
		// A redeem starts the list again at page one, so it shows 100 rows rather than 101 plus
		// the new coupon.
		AppTestSupport.idleUntil(() -> rows(list) != 101);
		assertEquals(100, rows(list));
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) > 100);
		// The second page brings the remaining two of the 102 coupons.
		assertEquals(102, RentCarTest.<com.velnemex.dandan.lfapp.bean.rentcar.Coupon>ids(list, x -> x.getCoupon()).size());
		assertEquals(102, rows(list));
	}

	@Test
	public void carListPagesKeepTheCategoryAndANewKeywordOrCategoryStartsAtPageOne() {
		copyModels(2, 20, 200); // copies of model 13, of category 1
		// Four seed models and twenty copies make 24: a page of 20, then 4 more.
		RentCarListActivity l = Robolectric.buildActivity(RentCarListActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) l.findViewById(R.id.list_data);
		java.util.function.Function<com.velnemex.dandan.lfapp.bean.rentcar.Model, String> id = m -> m.getId();
		AppTestSupport.idleUntil(() -> rows(list) == 20);
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) == 24);

		((EditText) l.findViewById(R.id.key_word)).setText("奥迪");
		// The keyword filters straight away, and only model 12 matches.
		AppTestSupport.idleUntil(() -> rows(list) != 24);
		assertEquals("[12]", ids(list, id).toString());
		((EditText) l.findViewById(R.id.key_word)).setText("");
		// Clearing the keyword goes back to page one of all models.
		AppTestSupport.idleUntil(() -> rows(list) == 20);
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) == 24);

		l.findViewById(R.id.tv_slide).performClick();
		// Category tv_left1 holds model 13 and its 20 copies, 21 in all. Page one shows 20, the
		// next page adds 1, and none of the other seed models appears.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_left1).performClick();
		AppTestSupport.idleUntil(() -> rows(list) != 24);
		assertEquals(20, rows(list));
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) > 20);
		assertEquals(21, rows(list));
		java.util.Set<String> shown = ids(list, id);
		assertEquals(21, shown.size());
		assertFalse(shown.toString(), shown.contains("11") || shown.contains("12") || shown.contains("14"));
	}

	@Test
	public void aRangeShrunkToNothingInTheTimePickerSendsBackNoTime() {
		// The picker is built alone, with the date and model the car screen would pass.
		Intent pick = new Intent().putExtra("date", "2026-12-20").putExtra("modelId", "11");
		TimePickerActivity t = Robolectric.buildActivity(TimePickerActivity.class, pick).setup().get();
		LinearLayout rows = (LinearLayout) t.findViewById(R.id.ll_parent);
		// 10:00 and 10:30, then 10:00 again: the half-hour range shrinks from its start to nothing
		((ViewGroup) rows.getChildAt(28)).getChildAt(2).performClick();
		((ViewGroup) rows.getChildAt(29)).getChildAt(2).performClick();
		((ViewGroup) rows.getChildAt(28)).getChildAt(2).performClick();
		t.findViewById(R.id.time_calendar_bt_enter).performClick();
		Intent result = shadowOf(t).getResultIntent();
		// No range remains, so the length is 0.0 and neither the shown nor the commit form of the
		// start time is sent.
		assertEquals(0.0, result.getDoubleExtra("time_length", -1), 0);
		assertEquals(null, result.getStringExtra("ahead"));
		assertEquals(null, result.getStringExtra("aheadCommit"));
	}

	@Test
	public void selfDriveApplySendsTimesAddressesAndTheLicencePhoto() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		SelecteCarInfoActivity a = openCar("13");
		// tv_drive switches the car screen to its self-drive form.
		a.findViewById(R.id.tv_drive).performClick();
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ll_self_drive).getVisibility());

		a.findViewById(R.id.tv_Pick_up_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv4).performClick();
		// tv4 confirms the date popup, and the picked value is read from the popup's static
		// birthday field before the second pick overwrites it.
		String pickUp = com.velnemex.dandan.lfapp.ui.DatePickerPopWindow.birthday;
		a.findViewById(R.id.tv_also_car_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv4).performClick();

		a.findViewById(R.id.tv_upload_jiashiben).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// the gallery writes the cropped picture where it was asked to
		java.io.File crop = new java.io.File(((android.net.Uri) gallery.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder may not exist yet; the 40 × 30 JPEG gives the upload real bytes.
		crop.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(crop)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result intent is empty, yet the label changes, so the app takes the picture from the
		// file it named rather than from the result's data.
		shadowOf(a).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent());
		assertTrue(text(a, R.id.tv_upload_jiashiben).endsWith("copy_jiashiben.jpg"));

		((EditText) a.findViewById(R.id.tv_take_car)).setText("国贸");
		((EditText) a.findViewById(R.id.tv_also_car)).setText("望京");
		a.findViewById(R.id.tv_commit_apply).performClick();
		// The screen finishes once the server accepts the application.
		AppTestSupport.idleUntil(a::isFinishing);
		assertTrue(a.isFinishing());
		com.google.gson.JsonObject apply = server.data.getAsJsonArray("self_drive_applications").get(0).getAsJsonObject();
		assertEquals("13", apply.get("model_id").getAsString());
		assertEquals("小王", apply.get("name").getAsString());
		assertEquals(pickUp, apply.get("plan_start_time").getAsString());
		assertFalse(apply.get("plan_end_time").getAsString().isEmpty());
		assertEquals("国贸", apply.get("get_car_address").getAsString());
		assertEquals("望京", apply.get("back_car_address").getAsString());
		// pic_bytes is how many bytes of the photo the server received, so a positive count shows
		// the picture was sent.
		assertTrue(apply.get("pic_bytes").getAsInt() > 0);
	}

	@Test
	public void carListFiltersByKeywordCategoryAndBrandAndOpensACar() {
		// The app's deep link resolves to the car list through the manifest, and the test then
		// builds that activity with the link as its intent.
		Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("lfapp://rentcarlist"));
		android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(RentCarListActivity.class.getName(), target.activityInfo.name);
		org.robolectric.android.controller.ActivityController<RentCarListActivity> c =
				Robolectric.buildActivity(RentCarListActivity.class, link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)).setup();
		RentCarListActivity l = c.get();
		android.widget.ListView list = (android.widget.ListView) l.findViewById(R.id.list_data);
		// The four seed models fit on one page.
		AppTestSupport.idleUntil(() -> rows(list) == 4);
		assertEquals(4, rows(list));

		((EditText) l.findViewById(R.id.key_word)).setText("奥迪");
		AppTestSupport.idleUntil(() -> rows(list) == 1);
		// getItem(2) on the outer adapter is the first model, after the two header rows.
		assertEquals("12", ((com.velnemex.dandan.lfapp.bean.rentcar.Model) list.getAdapter().getItem(2)).getId());
		((EditText) l.findViewById(R.id.key_word)).setText("");
		AppTestSupport.idleUntil(() -> rows(list) == 4);

		l.findViewById(R.id.tv_slide).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_left1).performClick();
		// Category tv_left1 leaves only model 13.
		AppTestSupport.idleUntil(() -> rows(list) == 1);
		assertEquals("13", ((com.velnemex.dandan.lfapp.bean.rentcar.Model) list.getAdapter().getItem(2)).getId());

		l.findViewById(R.id.btn_brand).performClick();
		BrandListActivity b = Robolectric.buildActivity(BrandListActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		android.widget.ListView brands = (android.widget.ListView) b.findViewById(R.id.listview);
		// Five entries: 全部品牌 first, then the brands, with 奥迪 at position 1.
		AppTestSupport.idleUntil(() -> brands.getAdapter().getCount() == 5);
		assertEquals("全部品牌", ((Brand) brands.getAdapter().getItem(0)).getName());
		assertEquals("奥迪", ((Brand) brands.getAdapter().getItem(1)).getName());
		// The position of 宝马 is searched rather than fixed.
		int bmw = 0;
		while (!"宝马".equals(((Brand) brands.getAdapter().getItem(bmw)).getName())) {
			bmw++;
		}
		// The tap goes to the row's brand name view, and choosing a brand finishes the brand list.
		brands.getAdapter().getView(bmw, null, brands).findViewById(R.id.tv_brand_name).performClick();
		assertTrue(b.isFinishing());
		// The list picks up the chosen brand on resume, so pausing and resuming the same
		// controller reloads it with only model 11.
		c.pause().resume();
		AppTestSupport.idleUntil(() -> rows(list) == 1 && "11".equals(((com.velnemex.dandan.lfapp.bean.rentcar.Model) list.getAdapter().getItem(2)).getId()));
		assertEquals("11", ((com.velnemex.dandan.lfapp.bean.rentcar.Model) list.getAdapter().getItem(2)).getId());

		((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
				.findViewById(R.id.brand_logo).performClick();
		// A row's brand logo opens the car detail for that row's model.
		Intent car = shadowOf(l).getNextStartedActivity();
		assertEquals(SelecteCarInfoActivity.class.getName(), car.getComponent().getClassName());
		assertEquals("11", car.getStringExtra(SelecteCarInfoActivity.MODLE_ID_KEY));
	}

	/** A plain screen holding the car list fragment, which no screen of the app shows now. */
	public static class CarListHost extends android.support.v4.app.FragmentActivity {
		@Override
		protected void onCreate(android.os.Bundle state) {
			super.onCreate(state);
			// commitNow adds the fragment at once, so its views exist when setup() returns.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RentCarListFragment()).commitNow();
		}
	}

	private static void pickCategory(android.app.Activity a, int item) {
		a.findViewById(R.id.tv_slide).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void carListFragmentPagesKeepTheCategoryAndANewFilterStartsAtPageOne() {
		// 22 copies of model 11 plus the four seed models make 26: pages of 20 and 6.
		copyModels(0, 22, 101);
		// The brand and the refresh flag are static fields on the fragment and outlive a test, so
		// they are reset before the host starts.
		RentCarListFragment.setBrandID("");
		RentCarListFragment.isFreshModleList = false;
		CarListHost h = Robolectric.buildActivity(CarListHost.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) h.findViewById(R.id.list_data);
		AppTestSupport.idleUntil(() -> rows(list) == 20);
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) == 26);
		// a keyword typed on page 2 gives its own first page
		((EditText) h.findViewById(R.id.key_word)).setText("奥迪");
		AppTestSupport.idleUntil(() -> rows(list) == 1);
		assertEquals(1, rows(list));

		((EditText) h.findViewById(R.id.key_word)).setText("");
		AppTestSupport.idleUntil(() -> rows(list) == 20);
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) == 26);
		// so does a category picked on page 2
		pickCategory(h, R.id.tv_left1);
		// tv_left1 picked on page 2 gives page one of that category, which holds one model.
		AppTestSupport.idleUntil(() -> rows(list) == 1);
		assertEquals(1, rows(list));

		// the next page of a category stays in that category (24 models)
		pickCategory(h, R.id.tv_left2);
		AppTestSupport.idleUntil(() -> rows(list) == 20);
		loadMore(list);
		AppTestSupport.idleUntil(() -> rows(list) > 20);
		// 24 is the category's whole count, so the second page stayed within that category.
		assertEquals(24, rows(list));
	}

	@Test
	@org.robolectric.annotation.Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
	public void orderLocationTabShowsTheMapAtTheUsersPlace() {
		// the device's position, as the system's location service reports it
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		// The position is fed to the LocationManager's shadow, and the map is expected to centre
		// on it.
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		here.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
		android.os.Bundle id = new android.os.Bundle();
		id.putString("id", "501");
		RentOrderDetailActivity d = Robolectric.buildActivity(RentOrderDetailActivity.class,
				new Intent().putExtra("bundle", id)).setup().get();
		android.widget.TabHost tabs = (android.widget.TabHost) d.findViewById(R.id.fth__order_detail);
		// With RealTabHost the first tab's indicator is a real child of the TabWidget, so clicking
		// it shows the location tab.
		tabs.getTabWidget().getChildAt(0).performClick();
		AppTestSupport.idleFor(200);
		com.amap.api.maps2d.MapView map = (com.amap.api.maps2d.MapView) d.findViewById(R.id.map);
		assertNotNull(map);
		com.amap.api.maps2d.AMap aMap = map.getMap();
		// The camera target matches the simulated position within 1e-4 degrees, and a single
		// marker stands at it.
		assertEquals(39.9087, aMap.getCameraPosition().target.latitude, 1e-4);
		assertEquals(116.3975, aMap.getCameraPosition().target.longitude, 1e-4);
		List<com.amap.api.maps2d.model.Marker> markers = aMap.getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals("当前位置", markers.get(0).getTitle());
	}
}
