/*
 * Drives the payment bridge of a web screen and checks the page, the toasts and the server's data
 * afterwards. Each test logs in as user 1001 against StubServer and opens the balance screen by
 * following a link from MyCarH5Activity. It then calls bridge methods through WebScreens and waits
 * on AppTestSupport until the wallet or a toast changes. PayTask.setNextPaid and
 * WXAPIFactory.setNextPaid come before the second call, so each test first checks the unpaid
 * answer and then the paid one. tearDown destroys every screen started through the shared
 * WebScreens.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnemex.dandan.lfapp.ui.html.MyCarH5Activity;
import com.velnemex.dandan.lfapp.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Paying an order from a page (n_sendPayInfo, n_sendBalanceStatus) with Alipay, WeChat or the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
	/**
	 * Records every screen a test starts, so tearDown can destroy them all and none stays
	 * registered for events.
	 */
	private final WebScreens screens = new WebScreens();
	private StubServer server;
	private Activity balance;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.server();
		AppTestSupport.loginAs(server, "1001");
		// The balance screen is reached the way a page reaches it: the WebViewClient of
		// MyCarH5Activity takes the link, and the intent it starts is resolved and started.
		balance = screens.follow(screens.start(MyCarH5Activity.class, new Intent()), "lfapp://balanceh5");
	}

	@After
	public void tearDown() {
		screens.close();
	}

	private String wallet() {
		// Reads user 1001's wallet straight from the server's data as a string, for example
		// "120.00" before any payment.
		return server.userById("1001").get("balance").getAsString();
	}

	private JsonObject order(String id) {
		// Order 501 is the first entry of the server's orders array; every other id maps to the
		// second entry, which these tests use as 502.
		return server.data.getAsJsonArray("orders").get("501".equals(id) ? 0 : 1).getAsJsonObject();
	}

	@Test
	public void alipayAnswersUnpaidUnlessPaidThenTheWalletPaysItsPart() throws Exception {
		// An order id the tests never set up ends in the failure toast rather than in a result
		// call on the page.
		WebScreens.call(balance, "n_sendPayInfo", "alipay&999&0");
		AppTestSupport.idleUntil(() -> "支付失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付失败请检查网络", ShadowToast.getTextOfLatestToast());
		WebScreens.call(balance, "n_sendPayInfo", "alipay&501&0");
		// Without a paid answer the page stays on balance.html and the wallet keeps 120.00; the
		// fixed idle gives the pay call time to finish before the checks.
		AppTestSupport.idleFor(1500);
		assertEquals("https://app.rentcar.example/balance.html", WebScreens.lastUrl(balance));
		assertEquals("120.00", wallet());

		// The reload count is taken before the paid call so the assertion below can show the
		// balance page reloads exactly once.
		int reloads = shadowOf(WebScreens.web(balance)).getReloadInvocations();
		PayTask.setNextPaid(true);
		WebScreens.call(balance, "n_sendPayInfo", "alipay&501&0");
		// Waiting on the wallet rather than for a fixed time keeps the checks from running before
		// the server has applied the payment.
		AppTestSupport.idleUntil(() -> "0.00".equals(wallet()));
		// '0&alipay' is the success result handed to the page; the unpaid WeChat case below gets
		// '1&wxpay'.
		assertEquals("javascript:w_showPayResult('0&alipay')", WebScreens.lastUrl(balance));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Balance reloads", reloads + 1, shadowOf(WebScreens.web(balance)).getReloadInvocations());
		assertEquals("680.00", order("501").get("paid_money").getAsString());
	}

	@Test
	public void theWalletAloneSettlesWhatItCovers() throws Exception {
		// n_sendBalanceStatus pays order 502 from the wallet alone: the wallet drops from 120.00
		// to 50.00, the order's paid_money reads 320.00, and the page still gets the alipay
		// success result.
		WebScreens.call(balance, "n_sendBalanceStatus", "502");
		AppTestSupport.idleUntil(() -> "50.00".equals(wallet()));
		assertEquals("javascript:w_showPayResult('0&alipay')", WebScreens.lastUrl(balance));
		assertEquals("320.00", order("502").get("paid_money").getAsString());
	}

	/** Lets the WeChat stand-in's answer reach the app's WXPayEntryActivity, as WeChat does. */
	private void wechatAnswers() {
		// The WeChat call shows up as an activity started on the application; peeking waits for it
		// without taking it, and the next line takes it so the following call sees a new one.
		AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Starting WXPayEntryActivity with that intent delivers the answer to the app; the short
		// idle lets the result reach the paying page.
		screens.start(WXPayEntryActivity.class, answer);
		AppTestSupport.idleFor(200);
	}

	@Test
	public void wechatAnswersUnpaidUnlessPaid() throws Exception {
		// WeChat payment is made from the pay screen opened on top of balance, so the result must
		// land on that screen.
		Activity pay = screens.follow(balance, "lfapp://payh5");
		WebScreens.call(pay, "n_sendPayInfo", "wxpay&501&0");
		wechatAnswers();
		assertEquals("javascript:w_showPayResult('1&wxpay')", WebScreens.lastUrl(pay));
		// An unpaid WeChat answer leaves the wallet untouched.
		assertEquals("120.00", wallet());

		WXAPIFactory.setNextPaid(true);
		WebScreens.call(pay, "n_sendPayInfo", "wxpay&501&0");
		wechatAnswers();
		AppTestSupport.idleUntil(() -> "0.00".equals(wallet()));
		assertEquals("javascript:w_showPayResult('0&wxpay')", WebScreens.lastUrl(pay));
		// Only the screen that asked for the payment gets the result call.
		assertFalse("the screen below was not told", WebScreens.lastUrl(balance).contains("w_showPayResult"));
		// After a paid WeChat answer the order's pay_type is stored as "1".
		assertEquals("1", order("501").get("pay_type").getAsString());
		assertEquals("680.00", order("501").get("paid_money").getAsString());
	}
}
