// Stand-in server: the car owner's calls (driver/*, the owner certification) and the rent-order
// detail with its renewal: each answer is computed from the request, the calling user and the
// server's state. An order's status: 0 unpaid, 1 paid and waiting for the service, 2 in service,
// 3 finished.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.status;
import static stubserver.StubServer.str;

final class DriverCalls {
	private DriverCalls() {
	}

	static final String[] STATUS_TEXT = {"待支付", "待服务", "服务中", "已完成"};

	static void register(StubServer s) {
		// ---- the owner's cars ----
		s.rest("/driver/home.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			JsonObject o = new JsonObject();
			JsonArray cars = new JsonArray();
			for (JsonElement e : s.list("cars")) {
				if (str(user, "userid").equals(str(e.getAsJsonObject(), "owner"))) {
					cars.add(e.deepCopy());
				}
			}
			o.add("cars", cars);
			JsonObject now = running(s, user);
			JsonObject info = new JsonObject();
			info.addProperty("order_id", now == null ? 0 : now.get("id").getAsInt());
			info.addProperty("model_image", now == null ? "" : str(now, "model_image"));
			o.add("now_order_info", info);
			return o;
		});
		s.rest("/driver/set_car_status.json", (r, user) -> {
			JsonObject car = s.find("cars", "id", r.get("id"));
			if (user == null || car == null || !str(user, "userid").equals(str(car, "owner"))) {
				return status(500, "车辆不存在");
			}
			boolean online = car.get("is_on").getAsInt() == 0;
			car.addProperty("is_on", online ? 1 : 0);
			return status(200, online ? "车辆已下线" : "车辆已上线");
		});

		// ---- the owner's orders ----
		s.rest("/driver/my_order.json", (r, user) -> {
			String type = r.get("type");
			JsonArray list = new JsonArray();
			for (JsonObject order : ordersOf(s, user, "driver")) {
				int st = order.get("status").getAsInt();
				if ("default".equals(type) ? st == 1 || st == 2 : st == 3) {
					list.add(row(s, order, type));
				}
			}
			JsonObject o = Rest.page(list, r, type.isEmpty() ? "orders" : "order");
			if (type.isEmpty()) {
				JsonObject now = running(s, user);
				JsonObject info = new JsonObject();
				info.addProperty("order_id", now == null ? 0 : now.get("id").getAsInt());
				info.addProperty("model_image", now == null ? "" : str(now, "model_image"));
				o.add("now_order_info", info);
			}
			o.addProperty("type", type);
			return o;
		});
		s.rest("/driver/my_order_details.json", (r, user) -> {
			JsonObject order = orderOf(s, user, r.get("order_id"), "driver");
			if (order == null) {
				return status(500, "订单不存在");
			}
			JsonObject o = new JsonObject();
			o.addProperty("order_id", str(order, "id"));
			o.addProperty("model_name", str(order, "model_name"));
			o.addProperty("income_fee", income(order).toPlainString());
			o.addProperty("start_time", startTime(order));
			o.addProperty("end_time", str(order, "end_time"));
			o.addProperty("total_long", hours(order).toPlainString());
			return o;
		});
		s.rest("/driver/set_status.json", (r, user) -> {
			JsonObject order = orderOf(s, user, r.get("order_id"), "driver");
			if (order == null) {
				return status(500, "订单不存在");
			}
			int st = order.get("status").getAsInt();
			String action = r.get("action");
			if ("start".equals(action) && st == 1) {
				order.addProperty("status", 2);
				order.addProperty("start_time", now());
				order.addProperty("show_type", "服务中");
				return status(200, "服务已开始");
			}
			if ("finish".equals(action) && st == 2) {
				order.addProperty("status", 3);
				order.addProperty("end_time", now());
				order.addProperty("show_type", "已完成");
				return status(200, "服务已结束");
			}
			return status(500, "订单当前状态不能" + ("start".equals(action) ? "开始" : "结束") + "服务");
		});

		// ---- owner certification and a further car ----
		s.rest("/user/certified.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("model").isEmpty()) {
				return status(500, "请填写完整信息");
			}
			boolean owner = user.get("user_type").getAsInt() == 2;
			if (!owner && !r.files.containsKey("img1")) {
				return status(500, "请上传驾驶本");
			}
			if (!r.files.containsKey("img2")) {
				return status(500, "请上传行驶本");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", s.nextId("certification_seq"));
			c.addProperty("userid", str(user, "userid"));
			c.addProperty("kind", owner ? "car" : "owner");
			for (String k : new String[]{"name", "phone", "model", "mark", "best_time"}) {
				c.addProperty(k, r.get(k));
			}
			JsonArray photos = new JsonArray();
			for (String k : new String[]{"img1", "img2", "img3"}) {
				if (r.files.containsKey(k)) {
					photos.add(k + ":" + r.files.get(k).length);
				}
			}
			c.add("photos", photos);
			c.addProperty("status", "审核中");
			s.list("certifications").add(c);
			if (!owner) {
				user.addProperty("user_type", 3);
			}
			return status(200, "提交成功，请等待审核");
		});

		// ---- the rent-order detail ----
		s.rest("/order/details.json", (r, user) -> {
			JsonObject order = orderOf(s, user, r.get("order_id"), "userid");
			if (order == null) {
				order = orderOf(s, user, r.get("order_id"), "driver");
			}
			if (order == null) {
				return status(500, "订单不存在");
			}
			return details(s, user, order);
		});
		s.rest("/order/renew.json", (r, user) -> {
			// only an order in service can be renewed; an hour costs the figure of its model's driver_price
			JsonObject order = orderOf(s, user, r.get("order_id"), "userid");
			if (order == null || order.get("status").getAsInt() != 2) {
				return status(500, "该订单暂不能续租");
			}
			Matcher figure = Pattern.compile("\\d+").matcher(str(s.find("models", "id", str(order, "model_id")), "driver_price"));
			BigDecimal price = figure.find() ? new BigDecimal(figure.group()) : BigDecimal.ZERO;
			int max = order.has("max_renew_long") ? order.get("max_renew_long").getAsInt() : 24;
			String payType = r.get("pay_type");
			if (payType.isEmpty()) {
				JsonObject o = new JsonObject();
				o.addProperty("renew_price", price);
				o.addProperty("max_renew_long", max);
				o.addProperty("default_pay_methond", str(user, "paymethod"));
				return o;
			}
			int hours = r.get("renew_long").matches("\\d{1,4}") ? Integer.parseInt(r.get("renew_long")) : 0;
			if (hours < 1 || hours > max) {
				return status(500, "续租时长应为1到" + max + "小时");
			}
			JsonObject bill = UserCalls.charge(s, user, "renew", price.multiply(BigDecimal.valueOf(hours)),
					"1".equals(r.get("used_balance")));
			bill.addProperty("order_id", order.get("id").getAsInt());
			bill.addProperty("hours", hours);
			return UserCalls.pay(s, bill, payType, "续租成功");
		});

	}

	/** The order detail: the fields of both detail beans (the renter's and the owner's screens). */
	private static JsonObject details(StubServer s, JsonObject user, JsonObject order) {
		int st = order.get("status").getAsInt();
		JsonObject renter = s.userById(str(order, "userid"));
		JsonObject owner = s.userById(str(order, "driver"));
		JsonObject o = new JsonObject();
		o.addProperty("order_id", str(order, "id"));
		o.addProperty("status", String.valueOf(st));
		o.addProperty("status_string", STATUS_TEXT[st]);
		o.addProperty("model_id", str(order, "model_id"));
		o.addProperty("model_name", str(order, "model_name"));
		o.addProperty("model_name_cn", str(order, "model_name"));
		o.addProperty("model_image", str(order, "model_image"));
		o.addProperty("type", "带司机");
		JsonObject model = s.find("models", "id", str(order, "model_id"));
		for (String k : new String[] {"faster", "speed", "powerful"}) {
			o.addProperty(k, str(model, k));
		}
		o.addProperty("is_like", likes(s, user).contains(order.get("model_id")) ? "1" : "0");
		if (st == 3) {
			o.addProperty("rate_time", str(order, "rate_time"));
		}
		o.addProperty("name", str(renter, "nickname"));
		o.addProperty("phone", str(renter, "mobile"));
		o.addProperty("driver_name", str(owner, "nickname"));
		o.addProperty("driver", str(owner, "mobile"));
		o.addProperty("rent_time", str(order, "rent_time"));
		o.addProperty("start_time", str(order, "start_time"));
		o.addProperty("end_time", str(order, "end_time"));
		o.addProperty("pay_time", st >= 1 ? str(order, "pay_time") : "");
		o.addProperty("start_address", str(order, "start_address"));
		o.addProperty("other", str(order, "other"));
		o.addProperty("time_has_begun", st == 2 ? (int) ((System.currentTimeMillis() - startMs(order)) / 1000) : 0);
		o.addProperty("rent_long", num(order, "rent_long").toPlainString());
		o.addProperty("renew_long", num(order, "renew_long").toPlainString());
		boolean renewed = num(order, "renew_long").signum() > 0;
		o.addProperty("renew_time", renewed ? num(order, "renew_long").toPlainString() + "小时" : "");
		o.addProperty("renew_money", renewed ? num(order, "renew_money").toPlainString() : "");
		o.addProperty("model_price", num(order, "rent_money").toPlainString());
		o.addProperty("mileage", num(order, "mileage").toPlainString());
		JsonObject rate = order.has("rate") ? order.getAsJsonObject("rate") : new JsonObject();
		o.addProperty("car_rank_value", num(rate, "car_rank").toPlainString());
		o.addProperty("service_rank_vale", num(rate, "service_rank").toPlainString());
		o.addProperty("driver_rank_value", num(rate, "driver_rank").toPlainString());
		JsonArray cost = new JsonArray();
		cost.add(kv("租车费用", num(order, "rent_money").toPlainString()));
		if (renewed) {
			cost.add(kv("续租费用", num(order, "renew_money").toPlainString()));
		}
		o.add("cost_detail", cost);
		o.addProperty("commission_money", income(order).toPlainString());

		String total = num(order, "rent_money").add(num(order, "renew_money")).toPlainString();
		List<JsonObject> items = new ArrayList<>();
		if (st == 2) {
			items.add(item("开始时间", str(order, "start_time")));
			items.add(item("结束时间", endText(order)));
			items.add(item("剩余时间", ""));
			items.add(item("上车地点", str(order, "start_address")));
			items.add(item("车主电话", str(owner, "mobile")));
		} else {
			items.add(item("订单编号", str(order, "id")));
			items.add(item("用车时间", str(order, "rent_time")));
			items.add(item("租用时长", hours(order).toPlainString() + "小时"));
			items.add(item("上车地点", str(order, "start_address")));
			items.add(item("订单金额", total));
			if (st == 0) {
				items.add(item("支付状态", "待支付"));
			} else if (st == 1) {
				items.add(item("车主", str(owner, "nickname")));
				items.add(item("车主电话", str(owner, "mobile")));
			} else {
				items.add(item("车主", str(owner, "nickname")));
				items.add(item("开始时间", startTime(order)));
				items.add(item("结束时间", str(order, "end_time")));
				items.add(item("租车费用", num(order, "rent_money").toPlainString()));
				items.add(item("续租费用", num(order, "renew_money").toPlainString()));
				items.add(item("评价", str(order, "rate_time").isEmpty() ? "未评价" : "已评价"));
			}
		}
		JsonArray show = new JsonArray();
		items.forEach(show::add);
		o.add("show_items", show);
		return o;
	}

	private static JsonObject row(StubServer s, JsonObject order, String type) {
		JsonObject row = new JsonObject();
		if (type.isEmpty()) {
			row.addProperty("order_id", order.get("id").getAsInt());
		} else {
			row.addProperty("order_id", str(order, "id"));
			row.addProperty("model_name", str(order, "model_name"));
			row.addProperty("status", STATUS_TEXT[order.get("status").getAsInt()]);
			row.addProperty("fee_status_string", order.has("settled") && order.get("settled").getAsBoolean() ? "已结算" : "待结算");
		}
		row.addProperty("model_image", str(order, "model_image"));
		row.addProperty("create_time", str(order, "rent_time"));
		row.addProperty("fee", income(order).toPlainString());
		return row;
	}

	/** The owner's share: what the renter paid less the platform's 20 %. */
	private static BigDecimal income(JsonObject order) {
		BigDecimal paid = num(order, "rent_money").add(num(order, "renew_money"));
		return paid.multiply(new BigDecimal("0.8")).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static BigDecimal hours(JsonObject order) {
		return num(order, "rent_long").add(num(order, "renew_long"));
	}

	private static String startTime(JsonObject order) {
		return str(order, "start_time").isEmpty() ? str(order, "rent_time") : str(order, "start_time");
	}

	/** When a running order ends: its start plus the booked and renewed hours. */
	private static String endText(JsonObject order) {
		long end = startMs(order) + hours(order).multiply(BigDecimal.valueOf(3600000L)).longValue();
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date(end));
	}

	/** When the service began (start_time), or now if it has not. */
	private static long startMs(JsonObject order) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).parse(str(order, "start_time")).getTime();
		} catch (java.text.ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static JsonObject item(String text, String value) {
		JsonObject i = new JsonObject();
		i.addProperty("show_text", text);
		i.addProperty("show_value", value);
		return i;
	}

	private static JsonObject kv(String name, String val) {
		JsonObject i = new JsonObject();
		i.addProperty("name", name);
		i.addProperty("val", val);
		return i;
	}

	private static BigDecimal num(JsonObject o, String key) {
		String v = str(o, key);
		return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	/** The model ids of the user's favourites (user/favoirtes_cars.json keeps them). */
	private static JsonArray likes(StubServer s, JsonObject user) {
		JsonArray ids = new JsonArray();
		for (JsonElement e : s.list("favorites")) {
			if (user != null && str(user, "userid").equals(str(e.getAsJsonObject(), "userid"))) {
				ids.add(e.getAsJsonObject().get("model_id"));
			}
		}
		return ids;
	}

	/** The owner's order that is paid and not yet finished (the one to serve now). */
	private static JsonObject running(StubServer s, JsonObject user) {
		for (JsonObject order : ordersOf(s, user, "driver")) {
			int st = order.get("status").getAsInt();
			if (st == 1 || st == 2) {
				return order;
			}
		}
		return null;
	}

	private static JsonObject orderOf(StubServer s, JsonObject user, String id, String field) {
		for (JsonObject order : ordersOf(s, user, field)) {
			if (str(order, "id").equals(id)) {
				return order;
			}
		}
		return null;
	}

	private static List<JsonObject> ordersOf(StubServer s, JsonObject user, String field) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.list("orders")) {
			if (user != null && str(user, "userid").equals(str(e.getAsJsonObject(), field))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}
}
