/*
 * Covers the refusals and branches of renting: a fully booked model, the order form's
 * empty-address check, one or two insured people, and the payment outcome for Alipay and WeChat.
 * setUp logs in as 1001, and the screens are reached through RentCarTest's helpers. What the app
 * sent is then read back from server.data as orders, bills and user balances. PayTask and
 * WXAPIFactory answer unpaid unless setNextPaid(true) comes before a payment, which is how a test
 * chooses the outcome.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnemex.dandan.lfapp.ui.rentcar.RentOrderInputActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.RentOrderPayActivity;
import com.velnemex.dandan.lfapp.ui.rentcar.SelecteCarInfoActivity;
import com.velnemex.dandan.lfapp.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The refusals and branches the rental flow rests on. */
@RunWith(RobolectricTestRunner.class)
public class RentCarRulesTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
	}

	@Test
	public void aModelWithoutFreeCarsShowsTheServersMessage() {
		// For model 12 the server reports no free cars: after adding a second car and choosing a
		// time, committing shows the server's message as a toast and opens no order screen.
		SelecteCarInfoActivity a = Robolectric.buildActivity(SelecteCarInfoActivity.class,
				new Intent().putExtra(SelecteCarInfoActivity.MODLE_ID_KEY, "12")).setup().get();
		AppTestSupport.idleFor(300);
		a.findViewById(R.id.rl_add).performClick();
		RentCarTest.chooseTime(a);
		a.findViewById(R.id.tv_commit_order).performClick();
		AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该车型在所选时间已被订满，请换个时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderInputRefusesAnEmptyAddressAndSendsTwoInsuredPeople() {
		RentOrderInputActivity in = RentCarTest.openOrderInput();
		((android.widget.EditText) in.findViewById(R.id.et_start)).setText("");
		// With an empty start address the commit stops at a toast before any order is created, so
		// the two seed orders stay the only ones.
		in.findViewById(R.id.commit).performClick();
		assertEquals("请输入上车地点", ShadowToast.getTextOfLatestToast());
		AppTestSupport.idleFor(200);
		assertEquals(2, server.data.getAsJsonArray("orders").size());

		((EditText) in.findViewById(R.id.et_start)).setText("北京西站");
		// Turns insurance on so the add buttons work; the second person's row ll_two_insruance
		// shows only after the first person is confirmed.
		in.findViewById(R.id.iv_buy_baoxian).performClick();
		insure(in, R.id.tv_add_insurance, "小王", "110101199001011234");
		assertTrue(in.findViewById(R.id.ll_two_insruance).isShown());
		insure(in, R.id.tv_add_insurance1, "小李", "110101199202025678");
		assertEquals(RentOrderPayActivity.class.getName(), RentCarTest.commit(in).getComponent().getClassName());
		// Index 2 is the order this commit created, after the two seed orders.
		JsonObject order = server.data.getAsJsonArray("orders").get(2).getAsJsonObject();
		// Each person is sent as name;id and people are joined by |, while insured counts them
		// (here 2).
		assertEquals("小王;110101199001011234|小李;110101199202025678", order.get("insurance").getAsString());
		assertEquals(2, order.get("insured").getAsInt());
		assertEquals("11", order.get("model_id").getAsString());
	}

	@Test
	public void orderInputLeavesOutASecondInsuredPersonNotConfirmed() {
		RentOrderInputActivity in = RentCarTest.openOrderInput();
		((EditText) in.findViewById(R.id.et_start)).setText("北京西站");
		in.findViewById(R.id.iv_buy_baoxian).performClick();
		insure(in, R.id.tv_add_insurance, "小王", "110101199001011234");
		Intent pay = RentCarTest.commit(in);
		// The latest toast is the failure message, so a refusal explains itself when no pay screen
		// starts.
		assertEquals(ShadowToast.getTextOfLatestToast(), RentOrderPayActivity.class.getName(), pay == null ? null : pay.getComponent().getClassName());
		JsonObject order = server.data.getAsJsonArray("orders").get(2).getAsJsonObject();
		assertEquals("小王;110101199001011234", order.get("insurance").getAsString());
		assertEquals(1, order.get("insured").getAsInt());
	}

	/**
	 * Taps an add button, fills the insurance popup it opens and confirms; that popup is the
	 * latest one the application recorded.
	 */
	private static void insure(RentOrderInputActivity in, int button, String name, String idNumber) {
		in.findViewById(button).performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) w.getContentView().findViewById(R.id.et_dialog_insruance_name)).setText(name);
		((EditText) w.getContentView().findViewById(R.id.et_dialog_insruance_idnumber)).setText(idNumber);
		w.getContentView().findViewById(R.id.tv_dialog_insruance_confirm).performClick();
	}

	/** Pays and, for WeChat, hands the stand-in's answer to the app's WXPayEntryActivity. */
	private static void pay(RentOrderPayActivity p) {
		// A pay popup left over from an earlier attempt is closed first, so the latest popup
		// afterwards belongs to this payment.
		if (RentCarTest.popupShows(R.id.iv_cancle_pay)) {
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_cancle_pay).performClick();
		}
		p.findViewById(R.id.bt_pay_).performClick();
		// Waits for one of three outcomes: the failure popup (tv_kefu), the success popup
		// (tv_look_order_detail), or a started activity, which for WeChat is the
		// WXPayEntryActivity intent.
		AppTestSupport.idleUntil(() -> RentCarTest.popupShows(R.id.tv_kefu) || RentCarTest.popupShows(R.id.tv_look_order_detail)
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (wx != null) {
			assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
			// Building the entry activity from that intent is how the WeChat answer reaches the
			// app and, through it, the server.
			Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
			AppTestSupport.idleFor(100);
		}
	}

	@Test
	public void wechatAndAlipayAnswerUnpaidUnlessTheTestPaysWhichSettlesTheOrder() {
		RentOrderPayActivity p = RentCarTest.openPay();
		// Alipay is the pay type the screen starts with.
		assertEquals("支付宝支付", ((TextView) p.findViewById(R.id.tv_pay_type)).getText().toString());
		pay(p);
		assertTrue("Alipay cancelled: failure popup", RentCarTest.popupShows(R.id.tv_kefu));
		JsonObject order = server.data.getAsJsonArray("orders").get(2).getAsJsonObject();
		// The latest bill records this attempt, and its amount is the online part: 6510.00 −
		// 120.00 = 6390.00.
		assertEquals("alipay", bill().get("pay_type").getAsString());
		// the balance (120.00) is used: the rest is paid online
		assertEquals("6390.00", bill().get("amount").getAsString());

		// Switches to WeChat in the pay-type popup and then unchecks the balance, so the full
		// 6510.00 is due online.
		p.findViewById(R.id.payment_view).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weixinzhifu).performClick();
		assertEquals("微信支付", ((TextView) p.findViewById(R.id.tv_pay_type)).getText().toString());
		p.findViewById(R.id.iv_check_balance).performClick();
		pay(p);
		assertTrue("WeChat cancelled: failure popup", RentCarTest.popupShows(R.id.tv_kefu));
		assertEquals("6510.00", bill().get("amount").getAsString());
		// order was read before paying and is the same object the server changes, so it shows the
		// live state: unpaid, status 0.
		assertFalse(order.get("paid").getAsBoolean());
		assertEquals(0, order.get("status").getAsInt());

		WXAPIFactory.setNextPaid(true);
		pay(p);
		assertTrue("WeChat paid: success popup", RentCarTest.popupShows(R.id.tv_look_order_detail));
		// the stand-in told the server, which settled the order
		assertTrue(bill().get("paid").getAsBoolean());
		assertEquals(1, order.get("status").getAsInt());
		// The balance stays at 120.00 because it was unchecked for this payment.
		assertEquals("120.00", server.userById("1001").get("balance").getAsString());
	}

	/**
	 * Returns the last bill, that is, the latest payment attempt; it fails if there are no bills.
	 */
	private JsonObject bill() {
		JsonArray bills = server.data.getAsJsonArray("bills");
		return bills.get(bills.size() - 1).getAsJsonObject();
	}
}
