// Stand-in server: the api.php calls of the web screens' bridge (BaseActivity): pay signs for an
// order, paying the rest of an order from the wallet, and photo uploads. An order is paid from its
// renter's wallet ("balance"); what has been paid so far is kept in the order's "paid_money".
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Base64;

import static stubserver.StubServer.str;

final class H5Calls {
	private H5Calls() {
	}

	static void register(StubServer s) {
		// status "0": the wallet is used first; "success" when it covers what is left to pay; an
		// unknown order is refused
		s.php("aalipaysign/sign", (r, in) -> {
			JsonObject bill = bill(s, in.getAsJsonObject("val"));
			if (bill == null) {
				return StubServer.NOT_FOUND;
			}
			JsonObject o = new JsonObject();
			o.addProperty("result", bill.has("trade_no") ? "sign" : "success");
			o.addProperty("sign", "out_trade_no=" + str(bill, "trade_no") + "&total_fee=" + str(bill, "amount")
					+ "&sign=" + s.newToken());
			return o;
		});
		s.php("awxsign/sign", (r, in) -> {
			JsonObject bill = bill(s, in.getAsJsonObject("val"));
			if (bill == null) {
				return StubServer.NOT_FOUND;
			}
			JsonObject o = new JsonObject();
			o.addProperty("result", bill.has("trade_no") ? "sign" : "success");
			o.addProperty("appid", "WX_APP_ID");
			o.add("partnerid", zero(str(s.data, "wx_partnerid")));
			o.add("prepay_id", zero(str(bill, "prepayid")));
			o.add("nonce_str", zero(s.newToken()));
			o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			o.addProperty("package", "Sign=WXPay");
			o.addProperty("sign", s.newToken());
			return o;
		});
		// the wallet pays what it can of the order
		s.php("auseremain/useremain", (r, in) -> {
			JsonObject v = in.getAsJsonObject("val");
			JsonObject order = s.find("orders", "id", str(v, "orderid"));
			if (order == null) {
				return null;
			}
			JsonObject user = s.userById(str(order, "userid"));
			BigDecimal wallet = money(str(user, "balance"));
			BigDecimal part = wallet.min(toPay(s, order, false));
			user.addProperty("balance", wallet.subtract(part).toPlainString());
			order.addProperty("paid_money", money(str(order, "paid_money")).add(part).toPlainString());
			order.addProperty("pay_type", str(v, "type"));
			return new JsonObject();
		});
		// the file name is upload_<userid>_<index>_<ms>.jpg: refused for no known user or no file
		s.php("afile/upload", (r, in) -> {
			String name = str(in.getAsJsonObject("val"), "name");
			String[] parts = name.split("_");
			byte[] file = r.files.get("uploadfile");
			if (parts.length < 4 || s.userById(parts[1]) == null || file == null || file.length == 0) {
				return null;
			}
			String srcname = "upload/" + s.nextId("upload_seq") + "_" + name;
			JsonObject kept = new JsonObject();
			kept.addProperty("srcname", srcname);
			kept.addProperty("userid", parts[1]);
			kept.addProperty("name", r.get("uploadfilename"));
			kept.addProperty("data", Base64.getEncoder().encodeToString(file));
			s.list("uploads").add(kept);
			JsonObject o = new JsonObject();
			o.addProperty("srcname", srcname);
			return o;
		});
	}

	/**
	 * The bill for what is left to pay online of the sign request's order (status "0": after its
	 * renter's wallet); an empty one, with no trade number, when nothing is; null for no such order.
	 */
	private static JsonObject bill(StubServer s, JsonObject v) {
		JsonObject order = s.find("orders", "id", str(v, "orderid"));
		if (order == null) {
			return null;
		}
		BigDecimal rest = toPay(s, order, "0".equals(str(v, "status")));
		if (rest.signum() == 0) {
			return new JsonObject();
		}
		JsonObject bill = UserCalls.bill(s, str(order, "userid"), "order", rest);
		bill.addProperty("order_id", str(order, "id"));
		return bill;
	}

	/** What is left to pay of the order, after the renter's wallet if it is used. */
	private static BigDecimal toPay(StubServer s, JsonObject order, boolean useWallet) {
		BigDecimal rest = money(str(order, "rent_money")).subtract(money(str(order, "paid_money")));
		if (useWallet) {
			rest = rest.subtract(money(str(s.userById(str(order, "userid")), "balance")));
		}
		return rest.max(BigDecimal.ZERO).setScale(2);
	}

	private static BigDecimal money(String s) {
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	private static JsonObject zero(String value) {
		JsonObject o = new JsonObject();
		o.addProperty("0", value);
		return o;
	}
}
