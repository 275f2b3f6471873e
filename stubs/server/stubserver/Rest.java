// Stand-in server: its account, home, notice and order-list calls (see StubServer): each computes
// its answer from the request, the calling user and the server's state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.status;
import static stubserver.StubServer.str;

final class Rest {
	private Rest() {
	}

	static void register(StubServer s) {
		// ---- api.php: login and register by SMS code ----
		s.php("msg_login/msg", (r, in) -> sendCode(s, in));
		s.php("msg/msg", (r, in) -> sendCode(s, in));
		s.php("anorlogin/login", (r, in) -> {
			JsonObject v = in.getAsJsonObject("val");
			JsonObject user = s.find("users", "mobile", str(v, "mobile"));
			return user != null && codeMatches(s, v) ? session(s, user) : null;
		});
		s.php("areg/reg", (r, in) -> {
			JsonObject v = in.getAsJsonObject("val");
			if (!codeMatches(s, v) || s.find("users", "mobile", str(v, "mobile")) != null) {
				return null;
			}
			JsonObject user = new JsonObject();
			String id = String.valueOf(1000 + s.nextId("user_seq"));
			while (s.userById(id) != null) {
				id = String.valueOf(1000 + s.nextId("user_seq"));
			}
			user.addProperty("userid", id);
			user.addProperty("mobile", str(v, "mobile"));
			user.addProperty("user_type", 1);
			s.list("users").add(user);
			return session(s, user);
		});

		// ---- REST: system and home ----
		s.rest("/sys/init.json", (r, user) -> {
			JsonObject o = new JsonObject();
			// An update is offered when the caller's version is older than the newest one, and
			// forced when it is older than the oldest one still served.
			JsonObject update = s.data.getAsJsonObject("update");
			String version = r.get("version");
			o.addProperty("service_phone", str(s.data, "service_phone"));
			o.addProperty("updaet_type", older(version, str(update, "min_version")) ? 2
					: older(version, str(update, "version")) ? 1 : 0);
			o.addProperty("update_url", str(update, "url"));
			o.addProperty("now_version", str(update, "version"));
			JsonObject open = null;
			for (JsonObject order : orders(s, user, "userid")) {
				if (order.get("status").getAsInt() < 3) {
					open = order;
				}
			}
			o.addProperty("last_order_id", open == null ? 0 : open.get("id").getAsInt());
			return o;
		});
		s.rest("/main/home.json", (r, user) -> {
			JsonObject o = new JsonObject();
			JsonObject u = new JsonObject();
			u.addProperty("is_login", user == null ? 0 : 1);
			u.addProperty("user_type", user == null ? 0 : user.get("user_type").getAsInt());
			o.add("user", u);
			int unread = 0;
			for (JsonObject n : notices(s, user)) {
				if (!readBy(user).contains(n.get("id"))) {
					unread++;
				}
			}
			o.addProperty("unread_notices", unread);
			int running = 0;
			for (JsonObject order : orders(s, user, "driver")) {
				if (order.get("status").getAsInt() == 1) {
					running++;
				}
			}
			o.addProperty("driver_now_order", running);
			o.addProperty("home_bg_image", str(s.data, "home_bg_image"));
			return o;
		});
		s.rest("/main/notices.json", (r, user) -> {
			JsonObject o = new JsonObject();
			JsonArray list = new JsonArray();
			for (JsonObject n : notices(s, user)) {
				list.add(n.deepCopy());
				if (!readBy(user).contains(n.get("id"))) {
					readBy(user).add(n.get("id"));
				}
			}
			o.add("notices", list);
			return o;
		});
		s.rest("/order/list.json", (r, user) -> {
			boolean history = "history".equals(r.get("type"));
			JsonArray list = new JsonArray();
			for (JsonObject order : orders(s, user, "userid")) {
				if ((order.get("status").getAsInt() >= 3) == history) {
					JsonObject row = order.deepCopy();
					row.addProperty("status", DriverCalls.STATUS_TEXT[order.get("status").getAsInt()]);
					list.add(row);
				}
			}
			JsonObject o = page(list, r, "orders");
			o.addProperty("total", String.valueOf(list.size()));
			o.addProperty("type", history ? "history" : "default");
			return o;
		});

		// ---- REST: account ----
		s.rest("/user/send_vcode.json", (r, user) -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return status(500, "手机号不正确");
			}
			if ("findpass".equals(r.get("code_type")) && s.find("users", "mobile", mobile) == null) {
				return status(500, "该手机号未注册");
			}
			s.sentCodes.put(mobile, s.newCode());
			return status(2003, "验证码已发送");
		});
		s.rest("/user/find_password.json", (r, user) -> {
			JsonObject u = s.find("users", "mobile", r.get("mobile"));
			String code = s.sentCodes.get(r.get("mobile"));
			if (u == null || code == null || !code.equals(r.get("vcode"))) {
				return status(500, "验证码错误");
			}
			if (r.get("password").isEmpty() || !r.get("password").equals(r.get("password2"))) {
				return status(500, "两次输入的密码不一致");
			}
			u.addProperty("password", r.get("password"));
			s.sentCodes.remove(r.get("mobile"));
			return status(200, "密码修改成功");
		});
	}

	private static JsonObject sendCode(StubServer s, JsonObject in) {
		String mobile = str(in.getAsJsonObject("val"), "mobile");
		if (!mobile.matches("1\\d{10}")) {
			return null;
		}
		s.sentCodes.put(mobile, s.newCode());
		JsonObject v = new JsonObject();
		v.addProperty("result", "success");
		return v;
	}

	private static boolean codeMatches(StubServer s, JsonObject val) {
		String code = s.sentCodes.get(str(val, "mobile"));
		return code != null && code.equals(str(val, "code"));
	}

	/** A new session for the user: the ck that its later calls must carry. */
	private static JsonObject session(StubServer s, JsonObject user) {
		s.sentCodes.remove(str(user, "mobile"));
		user.addProperty("ck", s.newToken());
		user.addProperty("passwd", s.newToken());
		JsonObject v = new JsonObject();
		v.addProperty("userid", str(user, "userid"));
		v.addProperty("ck", str(user, "ck"));
		v.addProperty("passwd", str(user, "passwd"));
		return v;
	}

	/** The notices meant for the user: those with no "to" list, or whose list names the user. */
	private static Iterable<JsonObject> notices(StubServer s, JsonObject user) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : s.list("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (user != null && (!n.has("to") || n.getAsJsonArray("to").toString().contains("\"" + str(user, "userid") + "\""))) {
				out.add(n);
			}
		}
		return out;
	}

	/** Whether dotted version a is older than b ("1.0" < "1.2" < "1.10"). */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	private static JsonArray readBy(JsonObject user) {
		if (!user.has("read_notices")) {
			user.add("read_notices", new JsonArray());
		}
		return user.getAsJsonArray("read_notices");
	}

	/** The orders whose field (userid: the renter; driver: the owner serving it) is this user. */
	private static Iterable<JsonObject> orders(StubServer s, JsonObject user, String field) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : s.list("orders")) {
			if (user != null && str(user, "userid").equals(str(e.getAsJsonObject(), field))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** One page of a list under the given key, with total_page, from the page/page_size fields. */
	static JsonObject page(JsonArray all, StubServer.Request r, String key) {
		int size = r.get("page_size").isEmpty() ? 20 : Math.max(1, Integer.parseInt(r.get("page_size")));
		int page = r.get("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			out.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.add(key, out);
		o.addProperty("page", page);
		o.addProperty("page_size", size);
		o.addProperty("total_page", (all.size() + size - 1) / size);
		return o;
	}
}
