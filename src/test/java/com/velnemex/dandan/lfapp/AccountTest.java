/*
 * Robolectric tests that drive the account screens through their real views against a StubServer
 * from AppTestSupport, then check the stored preferences, the server's users data, the toasts and
 * the next started activities. Each step that sends a request is followed by
 * AppTestSupport.idleUntil on its visible effect. Verification codes are read from
 * server.sentCodes, and gateOpens builds MainActivity to see whether a login-only menu item opens
 * orders or the login screen.
 */
package com.velnemex.dandan.lfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorravik.common.ui.annotation.utils.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.velnemex.dandan.lfapp.bean.Event.LoginSuccessEvent;
import com.velnemex.dandan.lfapp.bean.Event.SendSessionEvent;
import com.velnemex.dandan.lfapp.ui.MainActivity;
import com.velnemex.dandan.lfapp.ui.html.AcceptServiceH5Activity;
import com.velnemex.dandan.lfapp.ui.html.ExitLoginActivity;
import com.velnemex.dandan.lfapp.ui.login.ForgetPasswordActivity;
import com.velnemex.dandan.lfapp.ui.login.LoginActivity;
import com.velnemex.dandan.lfapp.ui.login.RegisterActivity;
import com.velnemex.dandan.lfapp.ui.login.SetPasswordActivity;
import com.velnemex.dandan.lfapp.ui.user.SettingActivity;
import com.velnemex.dandan.lfapp.ui.user.UserOrdersActivity1;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** SMS-code login, register, forgot/set password and logout against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StubServer server;
	/**
	 * The shared Robolectric application, used to build intents and to read the preferences the
	 * screens write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The tests below expect the server's data to hold users 1001 and 1002, with 123456 as
		// 1001's password.
		server = AppTestSupport.server();
	}

	/** Receives what the screens post. */
	public static class Events {
		/**
		 * Collects events in arrival order; EventBus finds the onEventMainThread methods by name
		 * and calls them on the main thread.
		 */
		final List<Object> got = new ArrayList<>();

		public void onEventMainThread(LoginSuccessEvent e) {
			got.add(e);
		}

		public void onEventMainThread(SendSessionEvent e) {
			got.add(e);
		}
	}

	private String pref(String key) {
		// Empty default, so an absent key and a cleared one read the same.
		return SharedPreferenceUtil.getStringFromSharedPreference(app, key, "");
	}

	private static String field(JsonObject o, String key) {
		// A null object or a missing key gives an empty string, so asserts compare with an empty
		// string instead of throwing.
		return o == null || !o.has(key) ? "" : o.get(key).getAsString();
	}

	private JsonObject userByMobile(String mobile) {
		// Linear search of the users array by mobile; returns null when nothing matches, which the
		// refusal test relies on.
		for (com.google.gson.JsonElement u : server.data.getAsJsonArray("users")) {
			if (mobile.equals(field(u.getAsJsonObject(), "mobile"))) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** What the main menu's login gate (star menu, orders item) opens now. */
	private String gateOpens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.idleFor(300);
		// getNextStartedActivity removes each entry it returns, so the empty loop drains what the
		// start opened and leaves the queue for the clicks below.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// drop what the start opened (the guide)
		}
		// Opens the star menu and waits for it, then clicks the orders item, whose target depends
		// on the stored login.
		click(main, R.id.tv_rotation_basic);
		AppTestSupport.idleFor(200);
		click(main, R.id.item2);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** A page in one of the app's WebViews follows a link: the intent the app starts for it. */
	private Intent followLink(String url) {
		AcceptServiceH5Activity page = Robolectric.buildActivity(AcceptServiceH5Activity.class).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// The WebViewClient must claim the link by returning true and start an activity in place
		// of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Intent view = shadowOf(page).getNextStartedActivity();
		// Resolves the implicit intent through the package manager and pins the component, so
		// callers can assert the handling screen and then build it.
		view.setComponent(app.getPackageManager().resolveActivity(view, 0).getComponentInfo().getComponentName());
		return view;
	}

	@Test
	public void smsCodeLoginStoresTheLoginAndLetsTheUserThrough() {
		Events events = new Events();
		EventBus.getDefault().register(events);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
		click(login, R.id.tv_register_service);
		assertEquals(AcceptServiceH5Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		type(login, R.id.et_login_phone, "13800138001");
		click(login, R.id.tv_get_vcode);
		// Waits until the server records a code for the number; the send button must then be
		// unclickable.
		AppTestSupport.idleUntil(() -> server.sentCodes.containsKey("13800138001"));
		assertFalse(login.findViewById(R.id.tv_get_vcode).isClickable());
		type(login, R.id.et_login_vcode, server.sentCodes.get("13800138001"));
		click(login, R.id.tv_login_button);
		AppTestSupport.idleUntil(login::isFinishing);
		EventBus.getDefault().unregister(events);

		assertTrue(login.isFinishing());
		assertEquals("1001", pref("userid"));
		// The stored ck must equal the server's ck for that user, and some password must be stored
		// too.
		assertEquals(field(server.userById("1001"), "ck"), pref("ck"));
		assertFalse(pref("passwd").isEmpty());
		// Only the two event types are collected, and index 1 must be the SendSessionEvent
		// carrying the new userid.
		assertEquals(2, events.got.size());
		assertEquals("1001", ((SendSessionEvent) events.got.get(1)).userid);
		// With a login stored, the gate opens orders and not login.
		assertEquals(UserOrdersActivity1.class.getName(), gateOpens());
	}

	@Test
	public void loginAndRegisterRefuseBadPhonesAndWrongCodesAndStoreNothing() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty phone and a ten-digit phone are refused by the screen with toasts, and no code
		// reaches the server.
		click(login, R.id.tv_get_vcode);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_phone, "1380013800");
		click(login, R.id.tv_get_vcode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		AppTestSupport.idleFor(200);
		assertTrue(server.sentCodes.isEmpty());

		type(login, R.id.et_login_phone, "13800138001");
		click(login, R.id.tv_get_vcode);
		AppTestSupport.idleUntil(() -> server.sentCodes.containsKey("13800138001"));
		// Picks a code that differs from the one sent.
		String wrong = server.sentCodes.get("13800138001").equals("0000") ? "1111" : "0000";
		type(login, R.id.et_login_vcode, wrong);
		click(login, R.id.tv_login_button);
		// The toast comes only after the server's reply, so the wait is on its text.
		AppTestSupport.idleUntil(() -> "登录失败，请检查手机号码和验证码~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录失败，请检查手机号码和验证码~", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", pref("userid"));
		assertEquals("", pref("ck"));

		// A code that was never requested is refused on registration too: no user is created and
		// no login is stored.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_register_phone, "13900139000");
		type(reg, R.id.et_register_vcode, "1234");
		click(reg, R.id.tv_register_button);
		AppTestSupport.idleUntil(() -> "注册失败，请检查手机号码和验证码~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("注册失败，请检查手机号码和验证码~", ShadowToast.getTextOfLatestToast());
		assertEquals(null, userByMobile("13900139000"));
		assertEquals("", pref("userid"));
	}

	@Test
	public void registerFromItsLinkCreatesTheUserAndClosesLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A page's register link must resolve to RegisterActivity, and its intent then starts that
		// screen.
		Intent link = followLink("lfapp://register");
		assertEquals(RegisterActivity.class.getName(), link.getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, link).setup().get();

		type(reg, R.id.et_register_phone, "13900139000");
		click(reg, R.id.tv_register_vcode);
		AppTestSupport.idleUntil(() -> server.sentCodes.containsKey("13900139000"));
		type(reg, R.id.et_register_vcode, server.sentCodes.get("13900139000"));
		click(reg, R.id.tv_register_button);
		AppTestSupport.idleUntil(reg::isFinishing);

		JsonObject user = userByMobile("13900139000");
		assertEquals(field(user, "userid"), pref("userid"));
		// The stored userid must find the same record that was created under the new mobile.
		assertEquals(user, server.userById(pref("userid")));
		assertEquals(field(user, "ck"), pref("ck"));
		// Completing registration also finishes the LoginActivity that was started earlier.
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordFromItsLinkChangesThePassword() {
		Intent link = followLink("lfapp://forgetpassword");
		assertEquals(ForgetPasswordActivity.class.getName(), link.getComponent().getClassName());
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, link).setup().get();

		type(forget, R.id.phone, "13800138001");
		click(forget, R.id.send_code);
		// A disabled send button marks the server's success reply, which is then checked by its
		// toast.
		AppTestSupport.idleUntil(() -> !forget.findViewById(R.id.send_code).isEnabled());
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.yanzhengma, server.sentCodes.get("13800138001"));
		type(forget, R.id.new_password, "abc888");
		type(forget, R.id.rp_new_password, "abc888");
		click(forget, R.id.commit);
		AppTestSupport.idleUntil(forget::isFinishing);

		assertTrue(forget.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The server's record for user 1001 now holds the new password.
		assertEquals("abc888", field(server.userById("1001"), "password"));
	}

	@Test
	public void forgotPasswordShowsTheServersRefusals() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.phone, "13900139000");
		click(forget, R.id.send_code);
		AppTestSupport.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		// After a refusal the send button stays enabled, so the user can retry.
		assertTrue(forget.findViewById(R.id.send_code).isEnabled());

		type(forget, R.id.phone, "13800138001");
		// A code that was never sent, with matching passwords, is refused by the server, and
		// 1001's password stays 123456.
		type(forget, R.id.yanzhengma, "9999");
		type(forget, R.id.new_password, "abc888");
		type(forget, R.id.rp_new_password, "abc888");
		click(forget, R.id.commit);
		AppTestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
		assertEquals("123456", field(server.userById("1001"), "password"));
	}

	@Test
	public void setPasswordFromItsLinkChangesThePassword() {
		// Puts the code into sentCodes first, so the server accepts the code the link carries.
		server.sentCodes.put("13800138002", "4321");
		Intent intent = followLink("lfapp://setpassword?SET_PASSWORD_PHONE_KEY=13800138002&SET_PASSWORD_VCODE_KEY=4321");
		assertEquals(SetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		// The screen takes the phone and the code from the link's query, so only the new password
		// is typed.
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
		type(set, R.id.new_password, "xyz777");
		type(set, R.id.rp_new_password, "xyz777");
		click(set, R.id.commit);
		AppTestSupport.idleUntil(set::isFinishing);
		assertTrue(set.isFinishing());
		assertEquals("xyz777", field(server.userById("1002"), "password"));
	}

	@Test
	public void logoutFromSettingsOrTheExitDialogStopsTheUserAtTheGate() {
		// loginAs stores a login for user 1001 before each logout path.
		AppTestSupport.loginAs(server, "1001");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.bt_quit);
		// Quitting from settings opens LoginActivity and clears the stored userid right away.
		assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", pref("userid"));
		assertEquals(LoginActivity.class.getName(), gateOpens());

		AppTestSupport.loginAs(server, "1001");
		ExitLoginActivity exit = Robolectric.buildActivity(ExitLoginActivity.class).setup().get();
		// Cancel in the exit dialog finishes the screen but keeps the login.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_login).performClick();
		assertTrue(exit.isFinishing());
		assertEquals("1001", pref("userid"));

		exit = Robolectric.buildActivity(ExitLoginActivity.class).setup().get();
		// Confirming clears ck, and the gate opens login again.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_true_login).performClick();
		assertTrue(exit.isFinishing());
		assertEquals("", pref("ck"));
		assertEquals(LoginActivity.class.getName(), gateOpens());
	}
}
