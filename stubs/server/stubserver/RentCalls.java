// Stand-in server: the native rental calls (brands, models, a model's detail, availability,
// orders, fees, pay, self-drive applications, coupons and favourite models): each answer is
// computed from the request, the calling user and the server's state (brands, models,
// coupon_cards, coupons, favorites, orders, self_drive_applications).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static stubserver.StubServer.status;
import static stubserver.StubServer.str;

final class RentCalls {
	private RentCalls() {
	}

	/** What one person's insurance costs for one order. */
	private static final BigDecimal INSURANCE = new BigDecimal("30");

	static void register(StubServer s) {
		s.rest("/rental/brand.json", (r, user) -> Rest.page(s.list("brands"), r, "brands"));
		s.rest("/rental/model.json", (r, user) -> {
			JsonArray hits = new JsonArray();
			for (JsonElement e : s.list("models")) {
				JsonObject m = e.getAsJsonObject();
				String key = r.get("key_word");
				if ((r.get("brand_id").isEmpty() || r.get("brand_id").equals(str(m, "brand_id")))
						&& (r.get("cate").isEmpty() || r.get("cate").equals(str(m, "cate")))
						&& (key.isEmpty() || str(m, "name").contains(key) || str(m, "name_cn").contains(key))) {
					JsonObject row = new JsonObject();
					row.addProperty("id", str(m, "id"));
					row.addProperty("image", str(m, "image"));
					hits.add(row);
				}
			}
			return Rest.page(hits, r, "models");
		});
		s.rest("/rental/select_car.json", (r, user) -> {
			JsonObject m = s.find("models", "id", r.get("model_id"));
			if (m == null) {
				return status(500, "车型不存在");
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] {"image", "name", "name_cn", "speed", "powerful", "faster", "door_sit",
					"rent_price", "driver_price", "vouch_price", "vouch_price_string"}) {
				o.addProperty(k, str(m, k));
			}
			o.add("rent_time_long", m.get("rent_time_long").deepCopy());
			o.addProperty("is_like", favorite(s, user, str(m, "id")) == null ? 0 : 1);
			return o;
		});
		s.rest("/user/favoirtes_cars.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			if ("like".equals(r.get("action"))) {
				JsonObject m = s.find("models", "id", r.get("model_id"));
				if (m == null) {
					return status(500, "车型不存在");
				}
				JsonObject fav = favorite(s, user, str(m, "id"));
				if (fav != null) {
					s.list("favorites").remove(fav);
					return status(200, "已取消收藏");
				}
				fav = new JsonObject();
				fav.addProperty("userid", str(user, "userid"));
				fav.addProperty("model_id", str(m, "id"));
				s.list("favorites").add(fav);
				return status(200, "已收藏");
			}
			JsonArray cars = new JsonArray();
			for (JsonElement e : s.list("favorites")) {
				JsonObject m = s.find("models", "id", str(e.getAsJsonObject(), "model_id"));
				if (m != null && str(user, "userid").equals(str(e.getAsJsonObject(), "userid"))) {
					JsonObject brand = s.find("brands", "id", str(m, "brand_id"));
					JsonObject car = new JsonObject();
					car.addProperty("id", Integer.parseInt(str(m, "id")));
					car.addProperty("model_id", str(m, "id"));
					car.addProperty("name", str(m, "name_cn"));
					car.addProperty("image", str(m, "image"));
					car.addProperty("brand_name", str(brand, "name"));
					car.addProperty("brand_image", str(brand, "image"));
					cars.add(car);
				}
			}
			return Rest.page(cars, r, "cars");
		});
		s.rest("/rental/get_info.json", (r, user) -> {
			JsonObject o = new JsonObject();
			String address = "";
			for (JsonElement e : s.list("orders")) {
				if (user != null && str(user, "userid").equals(str(e.getAsJsonObject(), "userid"))
						&& !str(e.getAsJsonObject(), "start_address").isEmpty()) {
					address = str(e.getAsJsonObject(), "start_address");
				}
			}
			o.addProperty("name", user == null ? "" : str(user, "nickname"));
			o.addProperty("phone", user == null ? "" : str(user, "mobile"));
			o.addProperty("start_address", address);
			o.addProperty("paymethod", user == null ? "" : str(user, "paymethod"));
			return o;
		});
		s.rest("/rental/check_model_free.json", (r, user) -> {
			JsonObject m = s.find("models", "id", r.get("model_id"));
			if (m == null) {
				return status(500, "车型不存在");
			}
			String refused = refuseTime(s, m, r.get("rental_time"), r.get("rental_long"), r.get("car_num"));
			if (refused != null) {
				return status(500, refused);
			}
			BigDecimal num = new BigDecimal(r.get("car_num"));
			JsonObject o = new JsonObject();
			BigDecimal deposit = new BigDecimal(str(m, "deposit")).multiply(num);
			o.addProperty("total_fee", money(carFee(m, r.get("rental_long"), num).add(deposit)));
			o.addProperty("deposit_fee", deposit);
			o.addProperty("is_login", user == null ? 0 : 1);
			return o;
		});
		s.rest("/rental/submit_form.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			JsonObject m = s.find("models", "id", r.get("model_id"));
			if (m == null) {
				return status(500, "车型不存在");
			}
			if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("start_address").isEmpty()) {
				return status(500, "请填写联系人、电话和上车地点");
			}
			String refused = refuseTime(s, m, r.get("rental_time"), r.get("rental_long"), r.get("car_num"));
			if (refused != null) {
				return status(500, refused);
			}
			int insured = 0;
			if (!r.get("insurance").isEmpty()) {
				for (String person : r.get("insurance").split("\\|")) {
					String[] p = person.split(";");
					if (p.length != 2 || p[0].isEmpty() || p[0].equals("null") || p[1].isEmpty() || p[1].equals("null")) {
						return status(500, "请填写被保险人的姓名和身份证号");
					}
					insured++;
				}
			}
			int id = 600 + s.nextId("rent_order_seq");
			JsonObject order = new JsonObject();
			order.addProperty("id", id);
			order.addProperty("bill_no", "LF" + id + System.currentTimeMillis() % 100000);
			order.addProperty("userid", str(user, "userid"));
			order.addProperty("driver", "");
			order.addProperty("status", 0);
			order.addProperty("paid", false);
			order.addProperty("model_id", str(m, "id"));
			order.addProperty("model_name", str(m, "name_cn"));
			order.addProperty("model_image", str(m, "image"));
			order.addProperty("car_num", Integer.parseInt(r.get("car_num")));
			order.addProperty("rent_time", r.get("rental_time"));
			order.addProperty("rent_long", r.get("rental_long"));
			for (String k : new String[] {"name", "phone", "start_address", "end_address", "other", "insurance"}) {
				order.addProperty(k, r.get(k));
			}
			order.addProperty("insured", insured);
			BigDecimal num = new BigDecimal(r.get("car_num"));
			BigDecimal carFee = carFee(m, r.get("rental_long"), num);
			BigDecimal deposit = new BigDecimal(str(m, "deposit")).multiply(num);
			BigDecimal insurance = INSURANCE.multiply(new BigDecimal(insured));
			order.addProperty("car_fee", carFee);
			order.addProperty("deposit_fee", deposit);
			order.addProperty("insurance_fee", insurance);
			order.addProperty("total_fee", carFee.add(deposit).add(insurance));
			order.addProperty("rent_money", money(carFee.add(deposit).add(insurance)));
			order.addProperty("show_type", "待支付");
			s.list("orders").add(order);
			JsonObject o = new JsonObject();
			o.addProperty("order_id", String.valueOf(id));
			o.addProperty("bill_no", str(order, "bill_no"));
			return o;
		});
		s.rest("/rental/confirm.json", (r, user) -> {
			JsonObject order = userOrder(s, user, r.get("order_id"));
			if (order == null) {
				return status(500, "订单不存在");
			}
			JsonObject m = s.find("models", "id", str(order, "model_id"));
			BigDecimal total = order.get("total_fee").getAsBigDecimal();
			JsonObject o = new JsonObject();
			o.addProperty("total_fee", total);
			o.addProperty("car_fee", order.get("car_fee").getAsBigDecimal());
			o.addProperty("deposit_fee", order.get("deposit_fee").getAsBigDecimal());
			o.addProperty("rent_price", new BigDecimal(str(m, "rent_price")));
			o.addProperty("default_coupon", "");
			o.addProperty("coupon_fee", "未使用");
			o.addProperty("pay_fee", "￥" + money(total));
			o.addProperty("default_pay_methond", "wxpay".equals(str(user, "paymethod")) ? "wxpay" : "alipay");
			o.addProperty("car_num_string", str(order, "car_num") + "辆");
			o.addProperty("rent_time_start_string", str(order, "rent_time"));
			o.addProperty("rent_time_end_string", endTime(str(order, "rent_time"), str(order, "rent_long")));
			o.addProperty("total_long_string", new BigDecimal(str(order, "rent_long")).stripTrailingZeros().toPlainString() + "小时");
			o.addProperty("insurance_string", str(order, "insured") + "人");
			o.addProperty("insurance_moeny", "￥" + money(order.get("insurance_fee").getAsBigDecimal()));
			o.addProperty("balance", str(user, "balance"));
			return o;
		});
		s.rest("/rental/pay.json", (r, user) -> {
			JsonObject order = userOrder(s, user, r.get("order_id"));
			if (order == null) {
				return status(500, "订单不存在");
			}
			if (order.get("paid").getAsBoolean()) {
				return status(500, "订单已支付");
			}
			JsonObject coupon = null;
			if (!r.get("coupon").isEmpty()) {
				coupon = s.find("coupons", "coupon", r.get("coupon"));
				if (coupon == null || !str(user, "userid").equals(str(coupon, "userid")) || coupon.get("used").getAsBoolean()) {
					return status(500, "该拉风券不可用");
				}
			}
			JsonObject bill = UserCalls.charge(s, user, "rent", due(s, order, coupon), "1".equals(r.get("used_balance")));
			bill.addProperty("order_id", order.get("id").getAsInt());
			bill.addProperty("coupon", r.get("coupon"));
			return UserCalls.pay(s, bill, r.get("pay_type"), "支付成功");
		});
		s.rest("/rental/self_driving.json", (r, user) -> {
			if (s.find("models", "id", r.get("model_id")) == null) {
				return status(500, "车型不存在");
			}
			if (r.get("name").isEmpty() || r.get("phone").isEmpty()) {
				return status(500, "请填写姓名和电话");
			}
			if (r.get("plan_end_time").isEmpty()) {
				return status(500, "请选择还车时间");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", s.nextId("self_drive_seq"));
			a.addProperty("userid", str(user, "userid"));
			for (String k : new String[] {"name", "phone", "model_id", "plan_start_time", "plan_end_time",
					"get_car_address", "back_car_address", "mark"}) {
				a.addProperty(k, r.get(k));
			}
			a.addProperty("pic_bytes", r.files.containsKey("pic") ? r.files.get("pic").length : 0);
			s.list("self_drive_applications").add(a);
			return status(200, "申请已提交，客服将尽快与您联系");
		});
		s.rest("/user/coupon.json", (r, user) -> {
			if (user == null) {
				return status(500, "请先登录");
			}
			if ("add".equals(r.get("action"))) {
				JsonObject card = s.find("coupon_cards", "card_no", r.get("card_no"));
				if (card == null) {
					return status(500, "兑换码不存在");
				}
				if (card.has("redeemed_by")) {
					return status(500, "该兑换码已被使用");
				}
				card.addProperty("redeemed_by", str(user, "userid"));
				JsonObject c = card.getAsJsonObject("coupon").deepCopy();
				c.addProperty("coupon", "c" + s.nextId("coupon_seq"));
				c.addProperty("userid", str(user, "userid"));
				c.addProperty("used", false);
				s.list("coupons").add(c);
				return status(200, "兑换成功");
			}
			JsonArray mine = new JsonArray();
			for (JsonElement e : s.list("coupons")) {
				JsonObject c = e.getAsJsonObject();
				if (str(user, "userid").equals(str(c, "userid")) && !c.get("used").getAsBoolean()) {
					mine.add(c.deepCopy());
				}
			}
			return Rest.page(mine, r, "coupons");
		});
		s.rest("/get_busy_time.json", (r, user) -> {
			JsonObject m = s.find("models", "id", r.get("model_id"));
			Date day = parse(r.get("year") + "/" + r.get("month") + "/" + r.get("day") + " 00:00:00");
			if (m == null || day == null) {
				return status(500, "日期不正确");
			}
			JsonObject asked = new JsonObject();
			asked.addProperty("model_id", str(m, "id"));
			asked.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(day));
			s.list("busy_time_asked").add(asked);
			// The model's booked spans that touch the seven days shown from the day before.
			JsonArray busy = new JsonArray();
			long from = day.getTime() - 24 * 3600 * 1000L;
			long to = from + 7 * 24 * 3600 * 1000L;
			for (JsonObject o : openOrders(s, m)) {
				Date start = parse(str(o, "rent_time"));
				if (start != null && start.getTime() < to && start.getTime() + hoursMillis(str(o, "rent_long")) > from) {
					JsonObject span = new JsonObject();
					span.addProperty("start", str(o, "rent_time"));
					span.addProperty("end", endTime(str(o, "rent_time"), str(o, "rent_long")));
					busy.add(span);
				}
			}
			JsonObject o = new JsonObject();
			o.add("busy", busy);
			return o;
		});
	}

	private static JsonObject favorite(StubServer s, JsonObject user, String modelId) {
		for (JsonElement e : s.list("favorites")) {
			JsonObject f = e.getAsJsonObject();
			if (user != null && str(user, "userid").equals(str(f, "userid")) && modelId.equals(str(f, "model_id"))) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject userOrder(StubServer s, JsonObject user, String id) {
		JsonObject order = s.find("orders", "id", id);
		return user == null || order == null || !order.has("total_fee")
				|| !str(user, "userid").equals(str(order, "userid")) ? null : order;
	}

	/** Why the model can't be rented then (no time, bad length or count, all its cars booked), or null. */
	private static String refuseTime(StubServer s, JsonObject m, String time, String length, String num) {
		Date start = parse(time);
		if (start == null || !length.matches("\\d+(\\.\\d+)?") || new BigDecimal(length).signum() <= 0) {
			return "请选择用车时间";
		}
		if (!num.matches("\\d+") || Integer.parseInt(num) < 1) {
			return "请选择用车数量";
		}
		long end = start.getTime() + hoursMillis(length);
		int booked = 0;
		for (JsonObject o : openOrders(s, m)) {
			Date os = parse(str(o, "rent_time"));
			if (os != null && os.getTime() < end && os.getTime() + hoursMillis(str(o, "rent_long")) > start.getTime()) {
				booked += o.has("car_num") ? o.get("car_num").getAsInt() : 1;
			}
		}
		if (booked + Integer.parseInt(num) > m.get("cars").getAsInt()) {
			return "该车型在所选时间已被订满，请换个时间";
		}
		return null;
	}

	private static java.util.List<JsonObject> openOrders(StubServer s, JsonObject m) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(m, "id").equals(str(o, "model_id")) && o.get("status").getAsInt() < 3) {
				out.add(o);
			}
		}
		return out;
	}

	private static BigDecimal carFee(JsonObject m, String length, BigDecimal num) {
		return new BigDecimal(str(m, "rent_price")).multiply(new BigDecimal(length)).multiply(num);
	}

	/** What the order costs with the coupon, by the coupon's type as the pay screen shows it. */
	private static BigDecimal due(StubServer s, JsonObject order, JsonObject coupon) {
		BigDecimal total = order.get("total_fee").getAsBigDecimal();
		if (coupon == null) {
			return total;
		}
		BigDecimal value = coupon.get("value").getAsBigDecimal();
		BigDecimal due = total;
		int type = coupon.get("type").getAsInt();
		if (type == 1) {
			due = total.subtract(order.get("car_fee").getAsBigDecimal().multiply(BigDecimal.ONE.subtract(value)));
		} else if (type == 2) {
			due = total.subtract(value);
		} else if (type == 3) {
			BigDecimal price = new BigDecimal(str(s.find("models", "id", str(order, "model_id")), "rent_price"));
			int hours = new BigDecimal(str(order, "rent_long")).intValue();
			due = total.subtract(price.multiply(new BigDecimal(Math.min(hours, value.intValue()))));
		}
		return due.signum() < 0 ? BigDecimal.ZERO : due;
	}

	private static Date parse(String time) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			f.setLenient(false);
			return f.parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	private static long hoursMillis(String length) {
		return new BigDecimal(length).multiply(new BigDecimal(3600 * 1000L)).longValue();
	}

	private static String endTime(String start, String length) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(start));
		c.add(Calendar.MILLISECOND, (int) hoursMillis(length));
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime());
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
