/*
 * Exercises the wallet and the screens it opens against the StubServer, checking both the views
 * and the stored user record. setUp logs in user 1001 and keeps that user's JsonObject. Its
 * balance and paymethod fields change as the screens submit, so assertions read them directly.
 * Helpers type into fields, start the wallet and wait until it shows the stored balance, and click
 * an entry to return the intent it started. Recharges and invoices are checked for both the
 * accepted and the refused path.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.ui.rentcar.CouponListActivity;
import com.velnemex.dandan.lfapp.ui.user.OpenTicketActivity;
import com.velnemex.dandan.lfapp.ui.user.OpenTicketRecordActivity;
import com.velnemex.dandan.lfapp.ui.user.RechargeActivity;
import com.velnemex.dandan.lfapp.ui.user.WalletActivity;
import com.velnemex.dandan.lfapp.ui.user.WithdrawalsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The wallet, recharge, withdraw and invoices. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private StubServer server;
	/**
	 * This is a reference into the server's data: changes the server makes to user 1001 show here
	 * without reloading, and the assertions below rely on that.
	 */
	private JsonObject user;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
		user = server.userById("1001");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private WalletActivity startWallet() {
		WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// The wallet is ready when it shows exactly the stored balance string, for example 120.00.
		AppTestSupport.idleUntil(() -> text(w, R.id.tv_wallet_balance).equals(user.get("balance").getAsString()));
		return w;
	}

	/**
	 * Clicks a view and returns the intent it started. getNextStartedActivity also removes that
	 * intent from the queue, so each call sees only its own click's intent, or null if none.
	 */
	private static Intent opened(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void walletShowsBalanceStoresPayMethodAndOpensItsEntries() {
		WalletActivity w = startWallet();
		assertEquals("120.00", text(w, R.id.tv_wallet_balance));
		assertEquals("支付宝支付", text(w, R.id.tv_pay_type));

		w.findViewById(R.id.zhifufangshi).performClick();
		// The pay-method chooser opens first; the idle lets it show before its WeChat row is
		// clicked.
		AppTestSupport.idleFor(400);
		w.findViewById(R.id.ll_weixinzhifu).performClick();
		// The change is saved on the server, so the wait watches the user record rather than the
		// view.
		AppTestSupport.idleUntil(() -> "wxpay".equals(user.get("paymethod").getAsString()));
		assertEquals("wxpay", user.get("paymethod").getAsString());
		// A new wallet instance reads the saved method back as 微信支付.
		assertEquals("微信支付", text(startWallet(), R.id.tv_pay_type));

		assertEquals(WithdrawalsActivity.class.getName(), opened(w, R.id.tv_wallet_Withdrawals).getComponent().getClassName());
		assertEquals(CouponListActivity.class.getName(), opened(w, R.id.my_coupons).getComponent().getClassName());
		assertEquals(OpenTicketActivity.class.getName(), opened(w, R.id.wanghuyue).getComponent().getClassName());
		Intent recharge = opened(w, R.id.tv_wallet_recharge);
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		// Recharge receives the chosen pay method as pay_type.
		assertEquals("wxpay", recharge.getStringExtra("pay_type"));
	}

	@Test
	public void rechargeAddsToTheBalanceOnlyWhenThePayStandInAnswersPaid() {
		Intent intent = opened(startWallet(), R.id.tv_wallet_recharge);
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		r.findViewById(R.id.tv_recharge_recharge).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// An empty amount is refused before any request, so no bills array exists yet.
		assertFalse(server.data.has("bills"));

		type(r, R.id.et_balance, "50");
		r.findViewById(R.id.tv_recharge_recharge).performClick();
		// Even a failed payment finishes the screen and opens the wallet, so the wait needs both
		// the toast and finishing.
		AppTestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && r.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JsonObject bill = server.data.getAsJsonArray("bills").get(0).getAsJsonObject();
		assertEquals("50", bill.get("amount").getAsString());
		assertFalse(bill.get("paid").getAsBoolean());
		// After the failed payment the bill is kept with paid set to false, and the balance stays
		// at 120.00.
		assertEquals("120.00", user.get("balance").getAsString());
		assertEquals(WalletActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());

		PayTask.setNextPaid(true);
		// A new screen is built from the same intent because the first one has finished.
		RechargeActivity paid = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		type(paid, R.id.et_balance, "50");
		paid.findViewById(R.id.tv_recharge_recharge).performClick();
		AppTestSupport.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()) && paid.isFinishing());
		// 120.00 + 50 = 170.00, added only after the paid answer.
		assertEquals("170.00", user.get("balance").getAsString());
	}

	@Test
	public void withdrawTakesFromTheBalanceAndRefusesMoreThanIt() {
		WithdrawalsActivity w = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
		type(w, R.id.et_balance_withdrawals, "500");
		w.findViewById(R.id.tv_withdrawals_withdrawals).performClick();
		AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// 500 exceeds the 120.00 balance, so the refusal names the maximum and changes nothing.
		assertEquals("余额不足，最多可提现120.00元", ShadowToast.getTextOfLatestToast());
		assertEquals("120.00", user.get("balance").getAsString());

		type(w, R.id.et_balance_withdrawals, "20.5");
		w.findViewById(R.id.tv_withdrawals_withdrawals).performClick();
		// 120.00 - 20.5 = 99.50. After the balance changes, the short idle lets the success toast
		// post.
		AppTestSupport.idleUntil(() -> "99.50".equals(user.get("balance").getAsString()));
		AppTestSupport.idleFor(100);
		assertEquals("99.50", user.get("balance").getAsString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现申请已提交"));
	}

	/**
	 * Fills every invoice field with the given amount and submits. The amount decides the outcome:
	 * 300 is accepted and 0 refused in the tests below.
	 */
	private OpenTicketActivity fillInvoice(String money) {
		OpenTicketActivity t = Robolectric.buildActivity(OpenTicketActivity.class).setup().get();
		type(t, R.id.et_ticket_money, money);
		type(t, R.id.et_ticket_header, "某某科技有限公司");
		type(t, R.id.et_ticket_name, "小王");
		type(t, R.id.et_ticket_phone, "13800138001");
		type(t, R.id.et_ticket_address, "北京市朝阳区一号");
		t.findViewById(R.id.tv_ticket_commit).performClick();
		return t;
	}

	private static String popupTitle() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null until a popup has been shown; otherwise it returns the title of the latest
		// popup, which reports success or failure.
		return p == null ? null : ((TextView) p.getContentView().findViewById(R.id.tv_dialog_commit_title)).getText().toString();
	}

	@Test
	public void appliedInvoiceIsStoredAndListedInTheRecords() {
		OpenTicketActivity t = fillInvoice("300");
		AppTestSupport.idleUntil(() -> "提交成功！".equals(popupTitle()));
		assertEquals("提交成功！", popupTitle());
		assertEquals("某某科技有限公司", server.data.getAsJsonArray("invoices").get(0).getAsJsonObject().get("header").getAsString());

		Intent records = opened(t, R.id.tv_ticket_record);
		OpenTicketRecordActivity rec = Robolectric.buildActivity(OpenTicketRecordActivity.class, records).setup().get();
		ListView list = rec.findViewById(R.id.open_ticket_list);
		AppTestSupport.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		String shown = String.join("|", AppTestSupport.visibleTexts(list));
		// A record row joins the header and the amount with two spaces and a ¥ sign, as in header
		// ¥300.
		assertTrue(shown, shown.contains("某某科技有限公司  ¥300") && shown.contains("北京市朝阳区一号"));
	}

	@Test
	public void invoiceRecordsLoadTheirNextPage() {
		com.google.gson.JsonArray invoices = new com.google.gson.JsonArray();
		// Twenty-one stored records belong to user 1001. After the first load and one tap on the
		// footer, the list must hold exactly all 21.
		for (int n = 1; n <= 21; n++) {
			JsonObject inv = new JsonObject();
			inv.addProperty("userid", "1001");
			inv.addProperty("header", "发票" + n);
			inv.addProperty("money", "100");
			invoices.add(inv);
		}
		server.data.add("invoices", invoices);
		OpenTicketRecordActivity rec = Robolectric.buildActivity(OpenTicketRecordActivity.class).setup().get();
		ListView list = rec.findViewById(R.id.open_ticket_list);
		AppTestSupport.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.findViewById(R.id.dc_footer_content).performClick(); // the footer a user taps for more
		AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 21);
		assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void invoiceFieldTakesFocusAfterItsFocusListenerIsRemoved() {
		OpenTicketActivity t = Robolectric.buildActivity(OpenTicketActivity.class).setup().get();
		EditText money = t.findViewById(R.id.et_ticket_money);
		// The array lets the lambda set a flag. Clearing the listener with null must stop it from
		// being told of focus changes.
		boolean[] told = {false};
		money.setOnFocusChangeListener((v, hasFocus) -> told[0] = true);
		money.setOnFocusChangeListener(null);
		// Moving focus away first makes the next requestFocus a real focus change.
		t.findViewById(R.id.et_ticket_header).requestFocus();
		money.requestFocus();
		assertTrue(money.isFocused());
		assertFalse(told[0]);
	}

	@Test
	public void refusedInvoiceIsToldAsAFailure() {
		fillInvoice("0");
		// Zero is refused: the popup reports failure and nothing is stored.
		AppTestSupport.idleUntil(() -> popupTitle() != null);
		assertEquals("提交失败！", popupTitle());
		assertFalse(server.data.has("invoices"));
	}
}
