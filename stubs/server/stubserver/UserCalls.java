// Stand-in server: the user centre's calls: profile, wallet, recharge and withdraw, wish and
// feedback, invoices, the user's order summary and rating, and the bills that the pay providers
// settle. Each answer is computed from the request, the calling user and the server's state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.status;
import static stubserver.StubServer.str;

/**
 * Each call is a lambda registered by path. It reads the request fields and the calling user,
 * which is null when nobody is logged in, and keeps its state in the server's named lists (bills,
 * orders, invoices and others) and in the user object itself. Money moves through bills: bill
 * creates one, charge bills only what the wallet does not cover, and pay either settles a
 * zero-amount bill at once or passes it to payRequest for the pay provider. /pay/notify.json
 * settles a bill only while it is unpaid, looking it up by trade number or prepay id. settle then
 * moves the wallet balance and marks the order and the bill as paid.
 */
final class UserCalls {
	private static final String TIME = "yyyy/MM/dd HH:mm:ss";

	private UserCalls() {
	}

	static void register(StubServer s) {
		// ---- https://api.carapp.example/user ----
		s.rest("/user/profile.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			if ("set".equals(r.get("action"))) {
				if (r.get("nickname").isEmpty()) {
					return status(500, "昵称不能为空");
				}
				user.addProperty("nickname", r.get("nickname"));
				user.addProperty("note", r.get("note"));
				user.addProperty("sex", r.get("sex"));
				if (r.files.containsKey("img1")) {
					user.addProperty("avatar", "http://api.carapp.example/upload/avatar_" + str(user, "userid") + "_"
							+ s.nextId("upload_seq") + ".jpg");
					user.addProperty("avatar_bytes", r.files.get("img1").length);
				}
				return status(200, "保存成功");
			}
			JsonObject o = new JsonObject();
			o.addProperty("avatar", str(user, "avatar"));
			o.addProperty("nickname", str(user, "nickname"));
			o.addProperty("note", str(user, "note"));
			o.addProperty("sex", str(user, "sex"));
			return o;
		});
		s.rest("/user/set_default_paymethod.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			String method = r.get("paymethod");
			if (!method.isEmpty()) {
				if (!method.equals("wxpay") && !method.equals("alipay")) {
					return status(500, "不支持的支付方式");
				}
				user.addProperty("paymethod", method);
			}
			JsonObject o = new JsonObject();
			o.addProperty("balance", str(user, "balance"));
			o.addProperty("paymethod", str(user, "paymethod"));
			return o;
		});
		s.rest("/user/recharge.json", (r, user) -> {
			BigDecimal amount = amount(r.get("balance"));
			if (user == null || amount == null) {
				return status(500, user == null ? "请先登录" : "充值金额不正确");
			}
			// The balance grows when the pay provider reports the payment (/pay/notify.json).
			return payRequest(s, bill(s, str(user, "userid"), "recharge", amount), r.get("pay_type"));
		});
		// the pay provider's notice that a trade is paid: its bill is settled once
		s.rest("/pay/notify.json", (r, user) -> {
			JsonObject bill = s.find("bills", "trade_no", r.get("trade"));
			if (bill == null) {
				bill = s.find("bills", "prepayid", r.get("trade"));
			}
			if (bill == null) {
				return status(500, "no such trade");
			}
			if (!bill.get("paid").getAsBoolean()) {
				settle(s, bill);
			}
			return status(200, "success");
		});
		s.rest("/user/present.json", (r, user) -> {
			BigDecimal amount = amount(r.get("balance"));
			if (user == null || amount == null) {
				return status(500, user == null ? "请先登录" : "提现金额不正确");
			}
			BigDecimal balance = new BigDecimal(str(user, "balance"));
			if (amount.compareTo(balance) > 0) {
				return status(500, "余额不足，最多可提现" + balance.toPlainString() + "元");
			}
			user.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
			JsonObject w = new JsonObject();
			w.addProperty("userid", str(user, "userid"));
			w.addProperty("amount", amount.toPlainString());
			s.list("withdrawals").add(w);
			return status(200, "提现申请已提交，" + amount.toPlainString() + "元将退回原账户");
		});

		s.rest("/user/wish.json", (r, user) -> keepText(s, user, "wishes", r.get("body"), null, "心愿已收到，谢谢"));
		s.rest("/user/suggestion.json", (r, user) -> keepText(s, user, "suggestions", r.get("body"), r.get("title"),
				"感谢您的反馈"));

		// ---- https://api.carrental.example: invoices ----
		s.rest("/invoice/apply.json", (r, user) -> {
			BigDecimal money = amount(r.get("money"));
			if (user == null || money == null) {
				return status(500, user == null ? "请先登录" : "开票金额不正确");
			}
			JsonObject inv = new JsonObject();
			inv.addProperty("id", s.nextId("invoice_seq"));
			inv.addProperty("userid", str(user, "userid"));
			inv.addProperty("money", money.toPlainString());
			inv.addProperty("header", r.get("hearder"));
			inv.addProperty("receiver_name", r.get("receiver_name"));
			inv.addProperty("receiver_phone", r.get("receiver_phone"));
			inv.addProperty("receiver_address", r.get("receiver_address"));
			inv.addProperty("create_time", new SimpleDateFormat(TIME).format(new Date()));
			s.list("invoices").add(inv);
			return status(200, "提交成功");
		});
		s.rest("/invoice/list.json", (r, user) -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.list("invoices")) {
				JsonObject inv = e.getAsJsonObject();
				if (user != null && str(user, "userid").equals(str(inv, "userid"))) {
					JsonObject row = new JsonObject();
					row.addProperty("title", str(inv, "header") + "  ¥" + str(inv, "money"));
					row.addProperty("desc", str(inv, "create_time") + " 寄往 " + str(inv, "receiver_name") + " "
							+ str(inv, "receiver_address"));
					rows.add(row);
				}
			}
			return Rest.page(rows, r, "invoices");
		});

		// ---- https://api.carrental.example: the user's orders ----
		s.rest("/order/summary.json", (r, user) -> {
			JsonArray history = new JsonArray();
			JsonObject now = null;
			for (JsonElement e : s.list("orders")) {
				JsonObject order = e.getAsJsonObject();
				if (user == null || !str(user, "userid").equals(str(order, "userid"))) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("order_id", order.get("id").getAsInt());
				row.addProperty("model_image", str(order, "model_image"));
				row.addProperty("model_name", str(order, "model_name"));
				row.addProperty("rent_time", str(order, "rent_time"));
				row.addProperty("create_time", str(order, "rent_time"));
				row.addProperty("fee", str(order, "rent_money"));
				if (order.get("status").getAsInt() >= 3) {
					history.add(row);
				} else if (order.get("status").getAsInt() >= 1) {
					now = row;
				}
			}
			JsonObject o = Rest.page(history, r, "orders");
			if (now != null) {
				o.add("now_order_info", now);
			}
			return o;
		});
		s.rest("/order/rate.json", (r, user) -> {
			JsonObject order = orderOf(s, user, r.get("order_id"));
			if (order == null || order.get("status").getAsInt() < 3) {
				return status(500, "订单完成后才能评价");
			}
			if (order.has("rate")) {
				return status(500, "该订单已评价");
			}
			JsonObject rate = new JsonObject();
			for (String k : new String[] { "car_rank", "service_rank", "driver_rank" }) {
				if (!r.get(k).matches("[1-5]")) {
					return status(500, "请为车辆、服务和司机打分");
				}
				rate.addProperty(k, Integer.parseInt(r.get(k)));
			}
			rate.addProperty("suggestion", r.get("suggestion"));
			order.add("rate", rate);
			order.addProperty("rate_time", new SimpleDateFormat(TIME).format(new Date()));
			return status(200, "评价成功");
		});
	}

	/** A positive amount of money with at most two decimals, or null. */
	private static BigDecimal amount(String text) {
		if (!text.matches("\\d{1,7}(\\.\\d{1,2})?")) {
			return null;
		}
		BigDecimal v = new BigDecimal(text);
		return v.signum() > 0 ? v : null;
	}

	private static JsonArray listOf(JsonObject owner, String key) {
		if (!owner.has(key)) {
			owner.add(key, new JsonArray());
		}
		return owner.getAsJsonArray(key);
	}

	private static JsonObject keepText(StubServer s, JsonObject user, String list, String body, String title,
			String thanks) {
		if (user == null) {
			return status(500, "请先登录");
		}
		if (body.trim().isEmpty()) {
			return status(500, "内容不能为空");
		}
		JsonObject o = new JsonObject();
		o.addProperty("userid", str(user, "userid"));
		if (title != null) {
			o.addProperty("title", title);
		}
		o.addProperty("body", body);
		s.list(list).add(o);
		return status(200, thanks);
	}

	/** A new unpaid bill of the user's, with the trade numbers that the pay providers name it by. */
	static JsonObject bill(StubServer s, String userid, String kind, BigDecimal amount) {
		JsonObject bill = new JsonObject();
		bill.addProperty("id", s.nextId("bill_seq"));
		bill.addProperty("userid", userid);
		bill.addProperty("kind", kind);
		bill.addProperty("amount", amount.toPlainString());
		bill.addProperty("paid", false);
		bill.addProperty("trade_no", "LF" + str(bill, "id"));
		bill.addProperty("prepayid", "wxLF" + str(bill, "id"));
		s.list("bills").add(bill);
		return bill;
	}

	/** A bill for the fee, of what the user's wallet does not cover when it is used. */
	static JsonObject charge(StubServer s, JsonObject user, String kind, BigDecimal fee, boolean useBalance) {
		BigDecimal balance = new BigDecimal(str(user, "balance"));
		JsonObject bill = bill(s, str(user, "userid"), kind,
				(useBalance ? fee.subtract(balance).max(BigDecimal.ZERO) : fee).setScale(2, RoundingMode.HALF_UP));
		bill.addProperty("fee", fee.toPlainString());
		return bill;
	}

	/** Settles a bill that the wallet covers ("finish"); else hands it to the pay provider ("keep"). */
	static JsonObject pay(StubServer s, JsonObject bill, String payType, String paidMsg) {
		if (new BigDecimal(str(bill, "amount")).signum() == 0) {
			settle(s, bill);
			JsonObject o = new JsonObject();
			o.addProperty("pay_type", payType);
			o.addProperty("pay_status", "finish");
			o.addProperty("msg", paidMsg);
			return o;
		}
		JsonObject o = payRequest(s, bill, payType);
		o.addProperty("pay_status", "keep");
		return o;
	}

	/**
	 * Settles a paid bill: the wallet pays its part (fee less amount), a recharge adds its amount, a
	 * renewal adds its hours, a rental order becomes paid and a web order's paid_money grows.
	 */
	static void settle(StubServer s, JsonObject bill) {
		JsonObject user = s.userById(str(bill, "userid"));
		JsonObject order = s.find("orders", "id", str(bill, "order_id"));
		BigDecimal amount = new BigDecimal(str(bill, "amount"));
		BigDecimal fee = bill.has("fee") ? new BigDecimal(str(bill, "fee")) : amount;
		BigDecimal balance = new BigDecimal(str(user, "balance"));
		String kind = str(bill, "kind");
		balance = kind.equals("recharge") ? balance.add(amount) : balance.subtract(fee.subtract(amount));
		user.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
		if (kind.equals("renew")) {
			order.addProperty("renew_long", sum(order, "renew_long", new BigDecimal(str(bill, "hours"))));
			order.addProperty("renew_money", sum(order, "renew_money", fee));
		} else if (kind.equals("rent")) {
			JsonObject coupon = s.find("coupons", "coupon", str(bill, "coupon"));
			if (coupon != null) {
				coupon.addProperty("used", true);
			}
			order.addProperty("paid", true);
			order.addProperty("paid_fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
			order.addProperty("status", 1);
			order.addProperty("show_type", "已支付");
		} else if (kind.equals("order")) {
			order.addProperty("paid_money", sum(order, "paid_money", amount));
		}
		bill.addProperty("paid", true);
	}

	private static String sum(JsonObject o, String key, BigDecimal add) {
		return (str(o, key).isEmpty() ? add : new BigDecimal(str(o, key)).add(add)).toPlainString();
	}

	/** What the pay provider's SDK needs for a bill: WeChat's request fields or Alipay's order string. */
	static JsonObject payRequest(StubServer s, JsonObject bill, String payType) {
		String tradeNo = str(bill, "trade_no");
		bill.addProperty("pay_type", payType);
		JsonObject o = new JsonObject();
		o.addProperty("pay_type", payType);
		if ("wxpay".equals(payType)) {
			o.addProperty("appid", "YOUR_WECHAT_APP_ID");
			o.addProperty("partnerid", "1900000109");
			o.addProperty("prepayid", str(bill, "prepayid"));
			o.addProperty("noncestr", s.newToken());
			o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			o.addProperty("package", "Sign=WXPay");
			// This sign is a hex Java hashCode of the trade number and amount. WeChat Pay's
			// app-pay sign is different: it is an MD5 or HMAC-SHA256 digest of the sorted request
			// fields together with the merchant key.
			o.addProperty("sign", Integer.toHexString((tradeNo + str(bill, "amount")).hashCode()));
		} else if ("alipay".equals(payType)) {
			// The sign here is a hex hashCode of the trade number alone. Alipay's order string is
			// different: its sign is an RSA signature over the other parameters, made with the
			// merchant's private key.
			o.addProperty("sign", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + str(bill, "amount")
					+ "\"&subject=\"拉风租车\"&sign=\"" + Integer.toHexString(tradeNo.hashCode()) + "\"");
		} else {
			return status(500, "请选择支付方式");
		}
		return o;
	}

	/** The order with this id when the caller rented it or serves it, else null. */
	private static JsonObject orderOf(StubServer s, JsonObject user, String id) {
		JsonObject order = s.find("orders", "id", id);
		if (order == null || user == null) {
			return null;
		}
		String me = str(user, "userid");
		return me.equals(str(order, "userid")) || me.equals(str(order, "driver")) ? order : null;
	}

}
