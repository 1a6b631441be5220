// Stand-in for the app's server: its actions, each answered from the state in memory.
package com.garmetor.huikebao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Actions {
	/** The keys the app sends passwords under, by the screens that send them. */
	static final String[] LOGIN_KEY = {"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"};
	static final String[] CHANGE_KEY = {"YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY"};
	static final String[] PAY_KEY = {"YOUR_AES_KEY", "YOUR_AES_IV"};
	/** The text messages sent, by phone: the gateway's stand-in keeps them here and prints them. */
	public final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> sendIds = new HashMap<>();
	private final java.util.Set<String> verified = new java.util.HashSet<>();
	private final Server server;
	private final JsonObject seed;
	private final Map<String, Function<Server.Form, JsonObject>> actions = new HashMap<>();
	public final JsonArray users;
	public final JsonArray startPictures;
	public final JsonObject version;

	Actions(Server server, JsonObject seed) {
		this.server = server;
		this.seed = seed;
		users = seed.getAsJsonArray("users");
		startPictures = seed.getAsJsonArray("startPictures");
		version = seed.getAsJsonObject("version");
		actions.put("1001", f -> ok(urls2(startPictures)));
		actions.put("1011", f -> ok(pages()));
		actions.put("1027", f -> ok(urls(seed.getAsJsonObject("share").deepCopy())));
		actions.put("1040", f -> ok(urls(version.deepCopy())));
		actions.put("4004", this::login);
		actions.put("4001", this::sendCode);
		actions.put("4002", this::checkCode);
		actions.put("4003", this::register);
		actions.put("4005", this::resetPassword);
		actions.put("4006", this::changePassword);
		actions.put("4013", this::changePhone);
		actions.put("4010", this::updateInfo);
		actions.put("4025", f -> logout(f));
		actions.put("4011", this::setPayPassword);
		actions.put("1002", f -> withUser(f, this::home));
		actions.put("1030", f -> withUser(f, this::unread));
		actions.put("1003", f -> withUser(f, u -> ok(signState(u))));
		actions.put("1004", f -> withUser(f, this::signIn));
		actions.put("4050", f -> withUser(f, this::popups));
		actions.put("3001", f -> ok(shops()));
		actions.put("1029", f -> withUser(f, u -> shared(u, String.valueOf(f.fields.get("type")))));
		actions.put("1028", f -> withUser(f, u -> ok(pick(u, "money"))));
		actions.put("1037", f -> withUser(f, u -> ok(seed.getAsJsonObject("recharge").deepCopy())));
		actions.put("1012", f -> withUser(f, u -> ok(page(u.getAsJsonArray("records"), f))));
		actions.put("1038", f -> withUser(f, u -> rechargeOrder(u, f)));
		actions.put("1039", f -> withUser(f, u -> rechargePay(u, f)));
		actions.put("1006", f -> withUser(f, u -> ok(page(seen(coupons(u, f.fields.get("coupon_type"), null)), f))));
		actions.put("1026", f -> withUser(f, u -> ok(page(coupons(u, null, "1".equals(f.fields.get("type")) ? "used" : "expired"), f))));
		actions.put("1007", f -> withUser(f, u -> ok(names(seed.getAsJsonArray("stores")))));
		actions.put("1008", f -> withUser(f, u -> ok(names(seed.getAsJsonObject("desks").getAsJsonArray(String.valueOf(f.fields.get("store_id")))))));
		actions.put("1023", f -> withUser(f, u -> useCoupon(u, f)));
		actions.put("1014", f -> withUser(f, u -> ok(pointsRecord(u, f))));
		actions.put("3002", f -> withUser(f, u -> ok(mall(u, f))));
		actions.put("3003", f -> withUser(f, u -> exchange(u, f)));
		actions.put("1009", f -> withUser(f, u -> u.has("bill") ? ok(u.get("bill").deepCopy()) : ok(new JsonPrimitive(""))));
		actions.put("1022", f -> withUser(f, u -> payBill(u, f)));
		actions.put("3005", f -> withUser(f, u -> ok(mallGoods(f))));
		actions.put("3006", f -> withUser(f, u -> ok(cart(u, f))));
		actions.put("3007", f -> withUser(f, u -> setMallCart(u, f)));
		actions.put("3016", f -> withUser(f, u -> mallOrder(u, f, true)));
		actions.put("3017", f -> withUser(f, u -> mallOrder(u, f, false)));
		actions.put("3014", f -> withUser(f, u -> payShopOrder(u, f)));
		actions.put("3015", f -> withUser(f, u -> shopOrders(u, f)));
		actions.put("3018", f -> withUser(f, u -> changeShopOrder(u, f, "4")));
		actions.put("3019", f -> withUser(f, u -> changeShopOrder(u, f, "3")));
		actions.put("4032", f -> withUser(f, u -> addresses(u, f.fields.get("type"))));
		actions.put("4031", f -> withUser(f, u -> saveAddress(u, f, null)));
		actions.put("4033", f -> withUser(f, u -> saveAddress(u, f, address(u, f.fields.get("address_id")))));
		actions.put("4034", f -> withUser(f, u -> deleteAddress(u, address(u, f.fields.get("address_id")))));
		actions.put("4035", f -> withUser(f, u -> defaultAddress(u, address(u, f.fields.get("address_id")), f.fields.get("type"), f.fields.get("default"))));
		actions.put("3008", f -> withUser(f, u -> ok(takeoutStores())));
		actions.put("3004", f -> withUser(f, u -> takeoutMenu(f.fields.get("store_id"))));
		actions.put("3013", f -> withUser(f, u -> setTakeoutCart(u, f)));
		actions.put("3020", f -> withUser(f, u -> delivery(u, f)));
		actions.put("3012", f -> withUser(f, u -> takeoutOrder(u, f)));
		actions.put("1033", f -> withUser(f, u -> ok(messageTypes(u))));
		actions.put("1034", f -> withUser(f, u -> ok(messages(u, f))));
		actions.put("1031", f -> withUser(f, u -> ok(messages(u, f))));
		actions.put("1036", f -> withUser(f, u -> remove(u.getAsJsonArray("messages"), f.fields.get("id"), "消息")));
		actions.put("1018", f -> withUser(f, u -> ok(notices(u, f))));
		actions.put("1020", f -> withUser(f, u -> markNotices(u, "read_notices", f.fields.get("notice_id"))));
		actions.put("1021", f -> withUser(f, u -> markNotices(u, "deleted_notices", f.fields.get("notice_id"))));
		actions.put("4012", f -> withUser(f, u -> ok(page(u.getAsJsonArray("leave_messages"), f))));
		actions.put("1015", f -> withUser(f, u -> voiceMessage(u, f)));
		actions.put("1016", f -> withUser(f, u -> reply(u, f)));
		actions.put("1017", f -> withUser(f, u -> remove(u.getAsJsonArray("leave_messages"), f.fields.get("comment_id"), "留言")));
		actions.put("4026", f -> withUser(f, u -> ok(page("0".equals(f.fields.get("type")) ? uncommented(u) : u.getAsJsonArray("comments"), f))));
		actions.put("4027", f -> withUser(f, u -> comment(u, f.fields.get("comment_id"))));
		actions.put("4028", f -> withUser(f, u -> remove(u.getAsJsonArray("comments"), f.fields.get("id"), "评价")));
		actions.put("4029", f -> withUser(f, u -> writeComment(u, f)));
		actions.put("2001", f -> withUser(f, u -> ok(game(u, "turn"))));
		actions.put("2003", f -> withUser(f, u -> ok(game(u, "card"))));
		actions.put("2002", f -> withUser(f, u -> play(u, "turn")));
		actions.put("2004", f -> withUser(f, u -> play(u, "card")));
		actions.put("4022", f -> withUser(f, u -> ok(page(buyOrders(u), f))));
		actions.put("6000", f -> withUser(f, u -> qrStore(f.fields.get("store_id"))));
		actions.put("6001", f -> withUser(f, u -> ok(usableCoupons(u, f, false))));
		actions.put("6004", f -> withUser(f, u -> ok(usableCoupons(u, f, true))));
		actions.put("6002", f -> withUser(f, u -> qrOrder(u, f)));
		actions.put("6006", f -> withUser(f, u -> payQrOrder(u, f)));
		actions.put("6008", f -> withUser(f, u -> u.has("qrorders") && u.getAsJsonObject("qrorders").has(f.fields.get("order_id"))
				? ok(u.getAsJsonObject("qrorders").get(f.fields.get("order_id")).deepCopy()) : fail("订单不存在")));
	}

	JsonObject dispatch(Server.Form form) {
		Function<Server.Form, JsonObject> action = actions.get(form.fields.get("action"));
		return action == null ? fail("未知操作") : action.apply(form);
	}

	static JsonObject answer(int success, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("msg", msg);
		o.add("data", data);
		return o;
	}

	static JsonObject ok(JsonElement data) {
		return answer(1, "成功", data);
	}

	static JsonObject fail(String msg) {
		return answer(0, msg, new JsonPrimitive(""));
	}

	static JsonObject loggedOut() {
		return answer(2, "登录已过期，请重新登录", new JsonPrimitive(""));
	}

	/** Each picture's or page's address relative to the server, in objects, arrays and
	 * comma-joined lists, becomes a whole one. */
	private JsonObject urls(JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			e.setValue(whole(e.getValue()));
		}
		return o;
	}

	private JsonElement whole(JsonElement v) {
		if (v.isJsonObject()) {
			return urls(v.getAsJsonObject());
		}
		if (v.isJsonArray()) {
			for (int i = 0; i < v.getAsJsonArray().size(); i++) {
				v.getAsJsonArray().set(i, whole(v.getAsJsonArray().get(i)));
			}
			return v;
		}
		if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
			return v;
		}
		StringBuilder out = new StringBuilder();
		for (String part : v.getAsString().split(",", -1)) {
			out.append(out.length() == 0 ? "" : ",").append(part.startsWith("img/") || part.startsWith("h5/") ? server.base + part : part);
		}
		return new JsonPrimitive(out.toString());
	}

	private JsonObject pages() {
		JsonObject o = new JsonObject();
		o.addProperty("apiVisitUrl", server.base + "api");
		o.addProperty("imgUrl", server.base + "img/");
		for (JsonElement page : seed.getAsJsonArray("pages")) {
			o.addProperty(page.getAsString(), server.base + "h5/" + page.getAsString() + ("noticeDetails".equals(page.getAsString()) ? "?id=" : ""));
		}
		return o;
	}

	static String decrypt(String text, String[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes16(key[0]), "AES"), new IvParameterSpec(bytes16(key[1])));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] bytes16(String s) {
		byte[] b = new byte[16];
		byte[] src = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, b, 0, Math.min(16, src.length));
		return b;
	}

	public JsonObject user(String key, String value) {
		for (JsonElement u : users) {
			if (value != null && value.equals(u.getAsJsonObject().get(key).getAsString())) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user a request comes from, when its user_id and token match a login. */
	JsonObject caller(Server.Form f) {
		JsonObject u = user("id", f.fields.get("user_id"));
		return u != null && u.has("token") && u.get("token").getAsString().equals(f.fields.get("token")) ? u : null;
	}

	private JsonObject profile(JsonObject u) {
		JsonObject data = urls(u.deepCopy());
		data.remove("password");
		data.remove("pay_password");
		return data;
	}

	private JsonObject login(Server.Form f) {
		JsonObject u = user("username", f.fields.get("phone"));
		String password = decrypt(String.valueOf(f.fields.get("aesPassword")), LOGIN_KEY);
		if (u == null || !u.get("password").getAsString().equals(password)) {
			return fail("手机号或密码错误");
		}
		u.addProperty("token", UUID.randomUUID().toString());
		return answer(1, "登录成功", profile(u));
	}

	private JsonObject sendCode(Server.Form f) {
		String phone = f.fields.get("phone");
		String type = f.fields.get("send_type");
		if ("register".equals(type) && user("username", phone) != null) {
			return answer(6, "该手机号码已经注册", new JsonPrimitive(""));
		}
		if ("forget".equals(type) && user("username", phone) == null) {
			return fail("该手机号码尚未注册");
		}
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		String sendId = UUID.randomUUID().toString();
		codes.put(phone, code);
		sendIds.put(sendId, phone);
		System.out.println("短信验证码 " + phone + ": " + code);
		return answer(1, "验证码已发送", new JsonPrimitive(sendId));
	}

	private JsonObject checkCode(Server.Form f) {
		String phone = codePhone(f);
		if (phone == null || !phone.equals(sendIds.get(f.fields.get("send_id")))) {
			return fail("验证码错误");
		}
		verified.add(phone);
		return answer(1, "验证通过", new JsonPrimitive(""));
	}

	private String codePhone(Server.Form f) {
		String phone = f.fields.get("phone");
		String code = codes.get(phone);
		return code != null && code.equals(f.fields.get("verifiy_code")) ? phone : null;
	}

	private JsonObject register(Server.Form f) {
		String phone = f.fields.get("phone");
		if (!verified.contains(phone) || user("username", phone) != null) {
			return fail("请先验证手机号");
		}
		if (String.valueOf(f.fields.get("pwd")).length() < 6) {
			return fail("密码不能少于6位");
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", String.valueOf(users.size() + 1));
		u.addProperty("username", phone);
		u.addProperty("password", f.fields.get("pwd"));
		u.addProperty("nickname", f.fields.get("nickname"));
		u.addProperty("sex", "1".equals(f.fields.get("sex")) ? "男" : "2".equals(f.fields.get("sex")) ? "女" : "");
		u.addProperty("birthday_type", "2".equals(f.fields.get("birthday_type")) ? "农历" : "阳历");
		u.addProperty("birthday", f.fields.get("birthday"));
		for (String zero : new String[]{"money", "cash_money", "gift_money", "savings_total", "consume_total", "integral"}) {
			u.addProperty(zero, "0");
		}
		u.addProperty("regtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		u.addProperty("user_img", "");
		u.addProperty("pay_password", "");
		u.addProperty("token", UUID.randomUUID().toString());
		JsonObject sign = new JsonObject();
		sign.addProperty("count", 0);
		sign.addProperty("last", "");
		u.add("sign", sign);
		u.addProperty("unread_messages", 0);
		for (String list : new String[]{"coupons", "records", "points", "orders", "mall_cart", "addresses", "shop_orders", "takeout_cart",
				"messages", "read_notices", "deleted_notices", "leave_messages", "comments"}) {
			u.add(list, new JsonArray());
		}
		u.add("plays", new JsonObject());
		JsonArray welcome = new JsonArray();
		welcome.add(giveCoupon(u, seed.getAsJsonObject("new_member_coupon")).deepCopy());
		u.add("popups", new JsonObject());
		u.getAsJsonObject("popups").add("coupon", welcome);
		users.add(u);
		verified.remove(phone);
		JsonObject data = profile(u);
		data.addProperty("coupon", "注册成功，新人优惠券已放入您的账户");
		return answer(1, "注册成功", data);
	}

	private JsonObject resetPassword(Server.Form f) {
		JsonObject u = user("username", codePhone(f));
		String password = decrypt(String.valueOf(f.fields.get("aesPassword")), LOGIN_KEY);
		if (u == null) {
			return fail("验证码错误");
		}
		if (password == null || password.length() < 6) {
			return fail("密码不能少于6位");
		}
		u.addProperty("password", password);
		codes.remove(u.get("username").getAsString());
		return answer(1, "密码已重置", new JsonPrimitive(""));
	}

	private JsonObject changePassword(Server.Form f) {
		JsonObject u = caller(f);
		if (u == null) {
			return loggedOut();
		}
		if (!u.get("password").getAsString().equals(f.fields.get("old_password"))) {
			return fail("原密码错误");
		}
		String password = decrypt(String.valueOf(f.fields.get("aesPassword")), CHANGE_KEY);
		if (password == null || password.length() < 6) {
			return fail("新密码不能少于6位");
		}
		u.addProperty("password", password);
		return answer(1, "密码修改成功", new JsonPrimitive(""));
	}

	private JsonObject changePhone(Server.Form f) {
		JsonObject u = caller(f);
		if (u == null) {
			return loggedOut();
		}
		String phone = f.fields.get("phone");
		if (!verified.contains(phone) || user("username", phone) != null) {
			return fail("请先验证新手机号");
		}
		if (!u.get("birthday").getAsString().equals(f.fields.get("birthday"))
				|| !u.get("birthday_type").getAsString().equals(f.fields.get("birthday_type"))) {
			return fail("生日信息不符");
		}
		u.addProperty("username", phone);
		verified.remove(phone);
		return answer(1, "手机号已更换", new JsonPrimitive(""));
	}

	private JsonObject updateInfo(Server.Form f) {
		JsonObject u = caller(f);
		if (u == null) {
			return loggedOut();
		}
		JsonObject data = new JsonObject();
		if (f.fields.containsKey("nickname")) {
			if (f.fields.get("nickname").trim().isEmpty()) {
				return fail("昵称不能为空");
			}
			u.addProperty("nickname", f.fields.get("nickname"));
			data.addProperty("nickname", f.fields.get("nickname"));
		}
		if (f.fields.containsKey("sex")) {
			String sex = "1".equals(f.fields.get("sex")) ? "男" : "2".equals(f.fields.get("sex")) ? "女" : null;
			if (sex == null) {
				return fail("请选择性别");
			}
			u.addProperty("sex", sex);
			data.addProperty("sex", sex);
		}
		return answer(1, "修改成功", data);
	}

	private JsonObject logout(Server.Form f) {
		JsonObject u = caller(f);
		if (u != null) {
			u.remove("token");
		}
		return answer(1, "已退出登录", new JsonPrimitive(""));
	}

	private JsonObject setPayPassword(Server.Form f) {
		JsonObject u = caller(f);
		if (u == null) {
			return loggedOut();
		}
		if (!u.get("password").getAsString().equals(decrypt(String.valueOf(f.fields.get("password")), PAY_KEY))) {
			return fail("登录密码错误");
		}
		String pay = decrypt(String.valueOf(f.fields.get("pay_password")), PAY_KEY);
		if (pay == null || !pay.matches("\\d{6}")) {
			return fail("支付密码为6位数字");
		}
		u.addProperty("pay_password", pay);
		return answer(1, "支付密码设置成功", new JsonPrimitive(""));
	}

	/** Answers for the logged-in caller, or that the caller is logged out. */
	JsonObject withUser(Server.Form f, Function<JsonObject, JsonObject> action) {
		JsonObject u = caller(f);
		return u == null ? loggedOut() : action.apply(u);
	}

	static String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	static int intOf(JsonObject o, String key) {
		return (int) Double.parseDouble(o.get(key).getAsString());
	}

	/** Changes the points total and keeps the change in the points record. */
	void addPoints(JsonObject u, int points, String type, String more) {
		u.addProperty("integral", String.valueOf(intOf(u, "integral") + points));
		JsonObject row = new JsonObject();
		row.addProperty("type", type);
		row.addProperty("score", String.valueOf(points));
		row.addProperty("more", more);
		row.addProperty("score_time", now());
		u.getAsJsonArray("points").add(row);
	}

	private JsonObject home(JsonObject u) {
		JsonObject data = urls(seed.getAsJsonObject("home").deepCopy());
		JsonObject money = new JsonObject();
		money.addProperty("money", u.get("money").getAsString());
		money.addProperty("coupon", String.valueOf(coupons(u, "1", null).size() + coupons(u, "2", null).size()));
		money.addProperty("integral", u.get("integral").getAsString());
		data.add("money_data", money);
		return ok(data);
	}

	private JsonObject unread(JsonObject u) {
		int coupons = 0;
		for (JsonElement c : u.getAsJsonArray("coupons")) {
			if (!c.getAsJsonObject().has("seen") && !c.getAsJsonObject().has("expired") && !c.getAsJsonObject().has("used")) {
				coupons++;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("number", String.valueOf(u.get("unread_messages").getAsInt()));
		data.addProperty("couponNumber", String.valueOf(coupons));
		return ok(data);
	}

	/** Days signed in a row (a week at most, then a new week), whether today is signed, and
	 * what today's sign-in gives: the daily points, more on the seventh day. */
	private JsonObject signState(JsonObject u) {
		JsonObject sign = u.getAsJsonObject("sign");
		String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
		String last = sign.get("last").getAsString();
		int count = sign.get("count").getAsInt();
		if (!last.equals(today()) && (!last.equals(yesterday) || count >= 7)) {
			count = 0;
		}
		JsonObject rules = seed.getAsJsonObject("sign");
		JsonObject data = new JsonObject();
		data.addProperty("sign_count", String.valueOf(count));
		data.addProperty("sign_state", last.equals(today()) ? "1" : "0");
		data.addProperty("reward_integral", (count == 6 ? rules.get("seventh") : rules.get("daily")).getAsString());
		data.addProperty("sign_integral", rules.get("daily").getAsString());
		return data;
	}

	private JsonObject signIn(JsonObject u) {
		JsonObject state = signState(u);
		if ("1".equals(state.get("sign_state").getAsString())) {
			return fail("今日已签到");
		}
		String reward = state.get("reward_integral").getAsString();
		JsonObject sign = u.getAsJsonObject("sign");
		sign.addProperty("count", Integer.parseInt(state.get("sign_count").getAsString()) + 1);
		sign.addProperty("last", today());
		addPoints(u, Integer.parseInt(reward), "sign", "签到");
		return answer(1, "签到成功", new JsonPrimitive(reward));
	}

	/** What waits to pop up on the user's home page; once told, it no longer waits. A red packet
	 * waits for the next time when a gift pack goes now, as the app shows only one of the two. */
	private JsonObject popups(JsonObject u) {
		JsonObject data = urls(u.getAsJsonObject("popups").deepCopy());
		JsonObject left = new JsonObject();
		if (data.has("gift") && data.has("red_packet")) {
			left.add("red_packet", data.remove("red_packet"));
		}
		u.add("popups", left);
		return ok(data);
	}

	private JsonObject shops() {
		JsonObject data = new JsonObject();
		data.addProperty("store_details_url", server.base + "h5/store_details_url");
		data.addProperty("brand_story_url", server.base + "h5/brand_story_url");
		JsonArray list = new JsonArray();
		for (JsonElement s : seed.getAsJsonArray("stores")) {
			list.add(urls(s.getAsJsonObject().deepCopy()));
		}
		data.add("store_list", list);
		return data;
	}

	/** A share earns points once a day for each kind of share (ad, card, turn). */
	private JsonObject shared(JsonObject u, String type) {
		if (!u.has("shares")) {
			u.add("shares", new JsonObject());
		}
		JsonObject shares = u.getAsJsonObject("shares");
		if (shares.has(type) && shares.get(type).getAsString().equals(today())) {
			return answer(1, "今日已分享", new JsonPrimitive("0"));
		}
		shares.addProperty(type, today());
		String reward = seed.get("share_reward").getAsString();
		addPoints(u, Integer.parseInt(reward), "share", "分享");
		return answer(1, "分享成功，获得" + reward + "积分", new JsonPrimitive(reward));
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			out.add(key, o.get(key));
		}
		return out;
	}

	/** Page pageNo (or page) of a record, ten to a page, newest first. */
	JsonArray page(JsonArray list, Server.Form f) {
		JsonArray reversed = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			reversed.add(list.get(i));
		}
		return catalogPage(reversed, f);
	}

	/** Page pageNo (or page) of a list in its own order, ten to a page. */
	JsonArray catalogPage(JsonArray list, Server.Form f) {
		String no = f.fields.containsKey("pageNo") ? f.fields.get("pageNo") : f.fields.get("page");
		int page = no == null ? 1 : Integer.parseInt(no);
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * 10; i < list.size() && out.size() < 10; i++) {
			out.add(urls(list.get(i).getAsJsonObject().deepCopy()));
		}
		return out;
	}

	private JsonArray names(JsonArray list) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list == null ? new JsonArray() : list) {
			out.add(pick(e.getAsJsonObject(), "id", "name"));
		}
		return out;
	}

	private static String money(java.math.BigDecimal value) {
		return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private JsonObject rechargeOrder(JsonObject u, Server.Form f) {
		JsonObject card = null;
		for (JsonElement e : seed.getAsJsonObject("recharge").getAsJsonArray("team")) {
			if (e.getAsJsonObject().get("recharge_id").getAsString().equals(f.fields.get("recharge_id"))) {
				card = e.getAsJsonObject();
			}
		}
		int num = Integer.parseInt(String.valueOf(f.fields.get("recharge_num")));
		if (card == null || num < 1) {
			return fail("请选择充值金额");
		}
		java.math.BigDecimal n = new java.math.BigDecimal(num);
		JsonObject order = new JsonObject();
		order.addProperty("order_id", "R" + System.nanoTime());
		order.addProperty("recharge_money", money(new java.math.BigDecimal(card.get("recharge_money").getAsString()).multiply(n)));
		order.addProperty("recharge_gift_money", money(new java.math.BigDecimal(card.get("recharge_gift_money").getAsString()).multiply(n)));
		order.addProperty("recharge_gift_score", String.valueOf(Integer.parseInt(card.get("recharge_gift_score").getAsString()) * num));
		order.addProperty("coupon_name", card.get("coupon_name").getAsString());
		if (!u.has("recharges")) {
			u.add("recharges", new JsonObject());
		}
		u.getAsJsonObject("recharges").add(order.get("order_id").getAsString(), order);
		JsonObject data = new JsonObject();
		data.add("recharge", order.deepCopy());
		data.add("pay_type", seed.getAsJsonArray("pay_types").deepCopy());
		return ok(data);
	}

	/** Hands the recharge order to the chosen billing service; the payment itself happens there. */
	private JsonObject rechargePay(JsonObject u, Server.Form f) {
		String orderId = String.valueOf(f.fields.get("order_id"));
		JsonObject order = u.has("recharges") ? u.getAsJsonObject("recharges").getAsJsonObject(orderId) : null;
		if (order == null) {
			return fail("订单不存在");
		}
		JsonObject data = rechargeBilling(orderId, order.get("recharge_money").getAsString(), String.valueOf(f.fields.get("pay_type")));
		return data == null ? fail("不支持的支付方式") : ok(data);
	}

	/** What the app hands to the billing service for an order: WeChat's order or Alipay's. */
	private JsonObject rechargeBilling(String orderId, String amount, String payType) {
		JsonObject data = new JsonObject();
		data.addProperty("pay_type", payType);
		if ("wxpay".equals(payType)) {
			JsonObject msg = new JsonObject();
			msg.addProperty("appid", "wx0000000000000000");
			msg.addProperty("partnerid", "1000000001");
			msg.addProperty("prepayid", "prepay" + orderId);
			msg.addProperty("package", "Sign=WXPay");
			msg.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			msg.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is made from an empty map, so it covers none of the fields above, whereas
			// WeChat Pay checks a sign over appid, partnerid, prepayid, package, noncestr and
			// timestamp.
			msg.addProperty("sign", Server.sign(new HashMap<>()));
			JsonObject wx = new JsonObject();
			wx.add("msg", msg);
			data.add("wxpay_data", wx);
		} else if ("alipay".equals(payType)) {
			// Only the trade number and amount are sent, whereas an Alipay app payment string also
			// carries the app id, method and a sign.
			data.addProperty("alipay_data", "out_trade_no=" + orderId + "&total_amount=" + amount);
		} else {
			return null;
		}
		return data;
	}

	/** The user's valid coupons of a kind (coupon_type 2 money, 1 goods), or those used or
	 * expired (state "used" or "expired"). */
	static JsonArray coupons(JsonObject u, String type, String state) {
		JsonArray out = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("coupons")) {
			JsonObject c = e.getAsJsonObject();
			boolean valid = !c.has("used") && !c.has("expired");
			if (state == null ? valid && c.get("coupon_type").getAsString().equals(type) : c.has(state)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Coupons shown to the user are no longer counted as new. */
	private static JsonArray seen(JsonArray coupons) {
		for (JsonElement c : coupons) {
			c.getAsJsonObject().addProperty("seen", true);
		}
		return coupons;
	}

	private JsonObject useCoupon(JsonObject u, Server.Form f) {
		JsonObject coupon = null;
		for (JsonElement e : u.getAsJsonArray("coupons")) {
			if (e.getAsJsonObject().get("coupon_id").getAsString().equals(f.fields.get("coupon_id")) && !e.getAsJsonObject().has("expired")
					&& !e.getAsJsonObject().has("used")) {
				coupon = e.getAsJsonObject();
			}
		}
		if (coupon == null) {
			return fail("优惠券不可用");
		}
		JsonArray desks = seed.getAsJsonObject("desks").getAsJsonArray(String.valueOf(f.fields.get("store_id")));
		if (desks == null || byId(desks, f.fields.get("desk_id")) == null) {
			return fail("请选择所在餐厅和包房");
		}
		coupon.addProperty("used", true);
		return answer(1, "下单成功，服务员将为您核销优惠券", new JsonPrimitive(""));
	}

	private JsonObject pointsRecord(JsonObject u, Server.Form f) {
		JsonObject data = new JsonObject();
		data.addProperty("url", server.base + "h5/draw");
		data.addProperty("score", u.get("integral").getAsString());
		data.add("list", page(u.getAsJsonArray("points"), f));
		return data;
	}

	private JsonObject mall(JsonObject u, Server.Form f) {
		JsonObject data = new JsonObject();
		data.addProperty("integral", u.get("integral").getAsString());
		for (String page : new String[]{"exchange_commodity_details", "exchange_record", "exchange_rules"}) {
			data.addProperty(page, server.base + "h5/" + page);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : catalogPage(seed.getAsJsonArray("mall"), f)) {
			e.getAsJsonObject().remove("coupon");
			list.add(e);
		}
		data.add("exchange_list", list);
		return data;
	}

	/** Exchanging mall goods: the pay password, then points and money; the goods is a coupon. */
	private JsonObject exchange(JsonObject u, Server.Form f) {
		JsonObject goods = byId(seed.getAsJsonArray("mall"), f.fields.get("id"));
		int number = Integer.parseInt(String.valueOf(f.fields.get("number")));
		if (goods == null || number < 1) {
			return fail("商品不存在");
		}
		if (!u.get("pay_password").getAsString().equals(f.fields.get("pay_password"))) {
			return answer(6, "支付密码错误", new JsonPrimitive(""));
		}
		int score = Integer.parseInt(goods.get("need_score").getAsString()) * number;
		java.math.BigDecimal cost = new java.math.BigDecimal(goods.get("need_money").getAsString()).multiply(new java.math.BigDecimal(number));
		if (Integer.parseInt(goods.get("surplus_num").getAsString()) < number) {
			return fail("库存不足");
		}
		if (intOf(u, "integral") < score) {
			return fail("积分不足");
		}
		java.math.BigDecimal money = new java.math.BigDecimal(u.get("money").getAsString());
		if (money.compareTo(cost) < 0) {
			return fail("储值卡余额不足");
		}
		if (cost.signum() > 0) {
			spend(u, cost, "积分商城");
		}
		addPoints(u, -score, "consume", "兑换" + goods.get("goods_name").getAsString());
		goods.addProperty("surplus_num", String.valueOf(Integer.parseInt(goods.get("surplus_num").getAsString()) - number));
		for (int i = 0; i < number; i++) {
			giveCoupon(u, goods.getAsJsonObject("coupon"));
		}
		return answer(1, "兑换成功", new JsonPrimitive(""));
	}

	/** Puts a new coupon made from a template into the user's coupons, valid for 30 days from
	 * today when the template gives no dates. */
	private static JsonObject giveCoupon(JsonObject u, JsonObject template) {
		JsonObject coupon = template.deepCopy();
		if (!coupon.has("start_date")) {
			coupon.addProperty("start_date", today());
			coupon.addProperty("end_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30 * 86400000L)));
		}
		coupon.addProperty("id", "x" + System.nanoTime());
		coupon.addProperty("trade_time", now());
		coupon.addProperty("state", "0");
		coupon.addProperty("useable", "1");
		u.getAsJsonArray("coupons").add(coupon);
		return coupon;
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** Pays from the stored-value card and keeps it in the card's record. */
	void spend(JsonObject u, java.math.BigDecimal amount, String store) {
		java.math.BigDecimal balance = new java.math.BigDecimal(u.get("money").getAsString()).subtract(amount);
		u.addProperty("money", money(balance));
		u.addProperty("consume_total", money(new java.math.BigDecimal(u.get("consume_total").getAsString()).add(amount)));
		JsonObject record = new JsonObject();
		record.addProperty("id", "r" + System.nanoTime());
		record.addProperty("type", "2");
		record.addProperty("cash", "-" + money(amount));
		record.addProperty("gift", "0.00");
		record.addProperty("store", store);
		record.addProperty("recordTime", now());
		record.addProperty("balance", money(balance));
		u.getAsJsonArray("records").add(record);
	}

	boolean payPassword(JsonObject u, String aes, String[] key) {
		return u.get("pay_password").getAsString().equals(decrypt(String.valueOf(aes), key));
	}

	/** Paying the bill of the user's desk: 3 a wrong pay password, 4 too little on the card
	 * (unless the user chose to pay what the card holds and the rest at the counter). */
	private JsonObject payBill(JsonObject u, Server.Form f) {
		JsonObject bill = u.has("bill") ? u.getAsJsonObject("bill") : null;
		if (bill == null || !bill.get("order_number").getAsString().equals(f.fields.get("order_number"))) {
			return fail("暂无消费订单");
		}
		if (!payPassword(u, f.fields.get("aesPassword"), PAY_KEY)) {
			return answer(3, "支付密码错误", new JsonPrimitive(""));
		}
		java.math.BigDecimal due = new java.math.BigDecimal(bill.get("real_consume_money").getAsString());
		java.math.BigDecimal balance = new java.math.BigDecimal(u.get("money").getAsString());
		if (balance.compareTo(due) < 0) {
			if (!"sure".equals(f.fields.get("surePay"))) {
				JsonObject answer = answer(4, "储值卡余额不足", new JsonPrimitive(""));
				answer.addProperty("money", money(balance));
				answer.addProperty("notEnoughPay", "1");
				return answer;
			}
			due = balance;
		}
		spend(u, due, bill.get("store_name").getAsString());
		u.remove("bill");
		u.getAsJsonArray("orders").add(buyOrder(bill.get("order_number").getAsString(), "1", "0", money(due), bill.get("store_name").getAsString(),
				bill.get("coupon_name").getAsString()));
		JsonObject data = bill.deepCopy();
		data.addProperty("pay_money", money(due));
		return answer(1, "支付成功", data);
	}

	private JsonObject mallGoods(Server.Form f) {
		JsonObject data = new JsonObject();
		data.addProperty("freight", seed.get("mall_freight").getAsString());
		data.add("exchange_list", catalogPage(seed.getAsJsonArray("shop_goods"), f));
		return data;
	}

	/** The element of list whose id is id, or null. */
	private static JsonObject byId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject goods(String id) {
		return byId(seed.getAsJsonArray("shop_goods"), id);
	}

	/** The carts: the mall's (exchang_type 3), or the takeout shops'. */
	private JsonObject cart(JsonObject u, Server.Form f) {
		JsonObject data = new JsonObject();
		data.add("items_list", urls2("3".equals(f.fields.get("exchang_type")) ? u.getAsJsonArray("mall_cart") : takeoutCart(u)));
		return data;
	}

	private static JsonArray takeoutCart(JsonObject u) {
		return u.getAsJsonArray("takeout_cart");
	}

	/** A copy of the list with whole addresses. */
	JsonArray urls2(JsonArray list) {
		return whole(list.deepCopy()).getAsJsonArray();
	}

	/** Sets how many of a mall goods the user's cart holds; 0 takes it out. */
	private JsonObject setMallCart(JsonObject u, Server.Form f) {
		JsonObject goods = goods(f.fields.get("product_id"));
		int count = Integer.parseInt(String.valueOf(f.fields.get("count")));
		if (goods == null || count < 0) {
			return fail("商品不存在");
		}
		if (count > Integer.parseInt(goods.get("surplus_num").getAsString())) {
			return fail("库存不足");
		}
		JsonArray cart = u.getAsJsonArray("mall_cart");
		JsonObject item = null;
		for (JsonElement e : cart) {
			if (e.getAsJsonObject().get("exchange_id").getAsString().equals(goods.get("id").getAsString())) {
				item = e.getAsJsonObject();
			}
		}
		if (item == null && count > 0) {
			item = new JsonObject();
			item.addProperty("ID", goods.get("id").getAsString());
			item.addProperty("exchange_id", goods.get("id").getAsString());
			item.addProperty("goodsname", goods.get("goods_name").getAsString());
			item.addProperty("readyMoney", goods.get("need_money").getAsString());
			item.addProperty("goodsImg", goods.get("goods_img").getAsString());
			cart.add(item);
		}
		if (item != null) {
			item.addProperty("count", String.valueOf(count));
			if (count == 0) {
				cart.remove(item);
			}
		}
		return answer(1, "已加入购物车", new JsonPrimitive(""));
	}

	JsonObject address(JsonObject u, String id) {
		return byId(u.getAsJsonArray("addresses"), id);
	}

	/** A new order of the user's: unpaid, to pay within fifteen minutes. */
	JsonObject newOrder(JsonObject u, JsonObject address, JsonArray items, java.math.BigDecimal freight, String store) {
		java.math.BigDecimal total = freight;
		for (JsonElement e : items) {
			JsonObject i = e.getAsJsonObject();
			total = total.add(new java.math.BigDecimal(i.get("readyMoney").getAsString()).multiply(new java.math.BigDecimal(i.get("count").getAsString())));
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", "S" + System.nanoTime());
		o.addProperty("code", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (u.getAsJsonArray("shop_orders").size() + 1));
		o.addProperty("create_time", now());
		o.addProperty("remaining_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 15 * 60000L)));
		o.addProperty("store_name", store);
		o.addProperty("receiveName", address.get("contact").getAsString());
		o.addProperty("receivePhone", address.get("tel").getAsString());
		o.addProperty("receiveAddress", address.get("province").getAsString() + address.get("city").getAsString()
				+ address.get("country").getAsString() + address.get("detail_address").getAsString() + address.get("house_number").getAsString());
		o.add("item_list", items);
		o.addProperty("freight", money(freight));
		o.addProperty("tatal", money(total));
		o.addProperty("status", "1");
		o.addProperty("paymentStatus", "1");
		o.addProperty("shippingStatus", "1");
		o.addProperty("expressCompany", "");
		o.addProperty("waybill", "");
		JsonArray payments = new JsonArray();
		for (String id : new String[]{"1", "2", "3"}) {
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			payments.add(p);
		}
		o.add("payment_list", payments);
		u.getAsJsonArray("shop_orders").add(o);
		return o;
	}

	/** A mall order from cart rows ("ID,ID") or bought at once ("goods-count"). */
	private JsonObject mallOrder(JsonObject u, Server.Form f, boolean fromCart) {
		JsonObject address = address(u, f.fields.get("addressId"));
		if (address == null) {
			return fail("请选择收货地址");
		}
		JsonArray items = new JsonArray();
		for (String id : String.valueOf(f.fields.get("ids")).split(",")) {
			JsonObject item = null;
			if (fromCart) {
				for (JsonElement e : u.getAsJsonArray("mall_cart")) {
					if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
						item = e.getAsJsonObject();
					}
				}
				if (item != null) {
					u.getAsJsonArray("mall_cart").remove(item);
				}
			} else if (id.contains("-") && goods(id.split("-")[0]) != null) {
				JsonObject goods = goods(id.split("-")[0]);
				item = new JsonObject();
				item.addProperty("exchange_id", goods.get("id").getAsString());
				item.addProperty("goodsname", goods.get("goods_name").getAsString());
				item.addProperty("readyMoney", goods.get("need_money").getAsString());
				item.addProperty("goodsImg", goods.get("goods_img").getAsString());
				item.addProperty("count", id.split("-")[1]);
			}
			if (item == null) {
				return fail("商品不存在");
			}
			items.add(item);
		}
		return ok(urls(newOrder(u, address, items, new java.math.BigDecimal(seed.get("mall_freight").getAsString()), "").deepCopy()));
	}

	JsonObject shopOrder(JsonObject u, String id) {
		return byId(u.getAsJsonArray("shop_orders"), id);
	}

	/** Paying a mall or takeout order: from the card (1) with the pay password, or handed to
	 * Alipay (2) or WeChat (3). */
	private JsonObject payShopOrder(JsonObject u, Server.Form f) {
		JsonObject order = shopOrder(u, f.fields.get("order_id"));
		if (order == null || !"1".equals(order.get("paymentStatus").getAsString()) || "3".equals(order.get("status").getAsString())) {
			return fail("订单不可支付");
		}
		String method = String.valueOf(f.fields.get("payMethod"));
		java.math.BigDecimal total = new java.math.BigDecimal(order.get("tatal").getAsString());
		if ("1".equals(method)) {
			if (!payPassword(u, f.fields.get("pay_password"), LOGIN_KEY)) {
				return fail("支付密码错误");
			}
			if (new java.math.BigDecimal(u.get("money").getAsString()).compareTo(total) < 0) {
				return fail("储值卡余额不足");
			}
			spend(u, total, order.get("store_name").getAsString().isEmpty() ? "商城" : order.get("store_name").getAsString());
			order.addProperty("paymentStatus", "2");
			order.addProperty("paymentCode", "储值卡支付");
			if (!order.get("store_name").getAsString().isEmpty()) {
				order.addProperty("status", "2");
			}
			return answer(1, "支付成功", new JsonPrimitive(""));
		}
		if ("3".equals(method)) {
			return ok(rechargeBilling(order.get("id").getAsString(), money(total), "wxpay").getAsJsonObject("wxpay_data"));
		}
		if ("2".equals(method)) {
			return ok(rechargeBilling(order.get("id").getAsString(), money(total), "alipay").get("alipay_data"));
		}
		return fail("不支持的支付方式");
	}

	private JsonObject shopOrders(JsonObject u, Server.Form f) {
		JsonArray list = new JsonArray();
		boolean takeout = "1".equals(f.fields.get("order_type"));
		for (JsonElement e : u.getAsJsonArray("shop_orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("store_name").getAsString().isEmpty() != takeout) {
				if ("1".equals(o.get("paymentStatus").getAsString()) && o.get("remaining_time").getAsString().compareTo(now()) < 0) {
					o.addProperty("paymentStatus", "4");
				}
				list.add(o);
			}
		}
		JsonObject answer = ok(page(list, f));
		answer.addProperty("success", "1");
		return answer;
	}

	/** Cancelling (3, or 6 for takeout) gives back what was paid; completing (4) needs a paid order. */
	private JsonObject changeShopOrder(JsonObject u, Server.Form f, String status) {
		JsonObject order = shopOrder(u, f.fields.get("order_id"));
		if (order == null || order.get("status").getAsString().matches("[346]")) {
			return fail("订单状态已改变");
		}
		if ("3".equals(status) && !order.get("store_name").getAsString().isEmpty()) {
			status = "6";
		}
		boolean paid = "2".equals(order.get("paymentStatus").getAsString());
		if ("4".equals(status) && !paid) {
			return fail("订单尚未支付");
		}
		if (!"4".equals(status) && paid) {
			java.math.BigDecimal back = new java.math.BigDecimal(order.get("tatal").getAsString());
			u.addProperty("money", money(new java.math.BigDecimal(u.get("money").getAsString()).add(back)));
			order.addProperty("paymentStatus", "3");
		}
		order.addProperty("status", status);
		return answer(1, "4".equals(status) ? "订单已完成" : "订单已取消", new JsonPrimitive(""));
	}

	/** The addresses of a kind: 0 for the mall, 1 for takeout. */
	private JsonObject addresses(JsonObject u, String type) {
		JsonArray list = new JsonArray();
		for (JsonElement a : u.getAsJsonArray("addresses")) {
			if (a.getAsJsonObject().get("type").getAsString().equals(type)) {
				list.add(a.deepCopy());
			}
		}
		JsonObject answer = ok(new JsonPrimitive(""));
		answer.add("addressList", list);
		return answer;
	}

	private JsonObject saveAddress(JsonObject u, Server.Form f, JsonObject address) {
		if (f.fields.containsKey("address_id") && address == null) {
			return fail("地址不存在");
		}
		String tel = String.valueOf(f.fields.get("tel"));
		if (String.valueOf(f.fields.get("contact")).trim().isEmpty() || !tel.matches("1[3-9]\\d{9}")
				|| String.valueOf(f.fields.get("detail_address")).trim().isEmpty()) {
			return fail("请填写完整的收货信息");
		}
		if (address == null) {
			address = new JsonObject();
			address.addProperty("id", "a" + System.nanoTime());
			address.addProperty("type", String.valueOf(f.fields.get("type")));
			address.addProperty("a_default", "0");
			for (String key : new String[]{"province", "city", "country", "house_number", "gender", "tally", "coor_x", "coor_y"}) {
				address.addProperty(key, "");
			}
			u.getAsJsonArray("addresses").add(address);
		}
		for (String key : new String[]{"contact", "tel", "province", "city", "country", "detail_address", "house_number", "gender", "tally", "coor_x", "coor_y"}) {
			if (f.fields.containsKey(key)) {
				address.addProperty(key, f.fields.get(key));
			}
		}
		if ("1".equals(f.fields.get("default"))) {
			defaultAddress(u, address, null, "1");
		}
		return answer(1, "保存成功", address.deepCopy());
	}

	/** Makes the address the default of its kind (type: 0 mall, 1 takeout), or no longer the
	 * default when "default" is 0. */
	private JsonObject defaultAddress(JsonObject u, JsonObject address, String type, String flag) {
		if (address == null) {
			return fail("地址不存在");
		}
		boolean on = !"0".equals(flag);
		for (JsonElement a : u.getAsJsonArray("addresses")) {
			if (a.getAsJsonObject().get("type").getAsString().equals(type == null ? address.get("type").getAsString() : type)) {
				a.getAsJsonObject().addProperty("a_default", a == address && on ? "1" : "0");
			}
		}
		return answer(1, on ? "已设为默认地址" : "已取消默认地址", new JsonPrimitive(""));
	}

	private JsonObject deleteAddress(JsonObject u, JsonObject address) {
		if (address == null) {
			return fail("地址不存在");
		}
		u.getAsJsonArray("addresses").remove(address);
		return answer(1, "删除成功", new JsonPrimitive(""));
	}

	private static JsonObject buyOrder(String id, String state, String qrType, String paid, String store, String coupon) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("state", state);
		o.addProperty("qr_type", qrType);
		o.addProperty("type", "consume");
		o.addProperty("real_consume_money", paid);
		o.addProperty("recharge_money", paid);
		o.addProperty("scene", "0");
		o.addProperty("store_name", store);
		o.addProperty("createtime", now());
		o.addProperty("coupon_name", coupon);
		return o;
	}

	/** The user's shop orders: those paid, then the desk's open bill and unpaid QR orders to pay. */
	private JsonArray buyOrders(JsonObject u) {
		JsonArray list = u.getAsJsonArray("orders").deepCopy();
		if (u.has("qrorders")) {
			for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("qrorders").entrySet()) {
				JsonObject o = e.getValue().getAsJsonObject();
				if (!o.has("paid")) {
					list.add(buyOrder(e.getKey(), "2", "1", o.get("payMoney").getAsString(), o.get("storeName").getAsString(),
							o.get("couponName").getAsString()));
				}
			}
		}
		if (u.has("bill")) {
			JsonObject bill = u.getAsJsonObject("bill");
			list.add(buyOrder(bill.get("order_number").getAsString(), "2", "0", bill.get("real_consume_money").getAsString(),
					bill.get("store_name").getAsString(), bill.get("coupon_name").getAsString()));
		}
		return list;
	}

	private JsonObject store(String id) {
		return byId(seed.getAsJsonArray("stores"), id);
	}

	private JsonObject qrStore(String id) {
		JsonObject store = store(id);
		if (store == null) {
			return fail("门店不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("storeId", id);
		data.addProperty("storeName", store.get("name").getAsString());
		data.addProperty("colseDesk", "0");
		data.addProperty("defauleDeskId", "");
		data.addProperty("isNeedInviteCode", "0");
		return ok(data);
	}

	/** What a coupon takes off a bill: a discount (type 2) of the discounted part, or its money. */
	private static java.math.BigDecimal saving(JsonObject c, java.math.BigDecimal total, java.math.BigDecimal notDis) {
		if ("2".equals(c.get("type").getAsString())) {
			java.math.BigDecimal ratio = new java.math.BigDecimal(c.get("discount_val").getAsString()).divide(java.math.BigDecimal.TEN);
			return total.subtract(notDis).multiply(java.math.BigDecimal.ONE.subtract(ratio));
		}
		return new java.math.BigDecimal(c.get("money").getAsString()).min(total);
	}

	/** The money coupons for a bill at a store, each marked usable or not; or only the one that
	 * saves most. */
	private JsonArray usableCoupons(JsonObject u, Server.Form f, boolean best) {
		JsonObject store = store(f.fields.get("store_id"));
		java.math.BigDecimal total = new java.math.BigDecimal(String.valueOf(f.fields.get("money")));
		JsonArray out = new JsonArray();
		JsonObject top = null;
		for (JsonElement e : coupons(u, "2", null)) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			String need = c.get("need_consume").getAsString();
			String shop = c.get("storename").getAsString();
			boolean usable = (need.isEmpty() || total.compareTo(new java.math.BigDecimal(need)) >= 0)
					&& (shop.isEmpty() || store != null && shop.equals(store.get("name").getAsString()));
			c.addProperty("useable", usable ? "1" : "0");
			out.add(c);
			if (usable && (top == null || saving(c, total, java.math.BigDecimal.ZERO).compareTo(saving(top, total, java.math.BigDecimal.ZERO)) > 0)) {
				top = c;
			}
		}
		if (best) {
			out = new JsonArray();
			if (top != null) {
				out.add(top);
			}
		}
		return out;
	}

	private JsonObject qrOrder(JsonObject u, Server.Form f) {
		JsonObject store = store(f.fields.get("store_id"));
		JsonArray desks = seed.getAsJsonObject("desks").getAsJsonArray(String.valueOf(f.fields.get("store_id")));
		JsonObject desk = desks == null ? null : byId(desks, f.fields.get("desk_id"));
		java.math.BigDecimal total;
		java.math.BigDecimal notDis;
		try {
			total = new java.math.BigDecimal(String.valueOf(f.fields.get("total_money")));
			String nd = f.fields.get("not_discount_money");
			notDis = nd == null || nd.isEmpty() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(nd);
		} catch (NumberFormatException e) {
			return fail("消费总额不正确");
		}
		if (store == null || desk == null) {
			return fail("请选择桌号");
		}
		if (total.signum() <= 0 || notDis.compareTo(total) > 0) {
			return fail("消费总额不正确");
		}
		JsonObject coupon = byId(coupons(u, "2", null), f.fields.get("coupon_id"));
		java.math.BigDecimal pay = coupon == null ? total : total.subtract(saving(coupon, total, notDis)).max(java.math.BigDecimal.ZERO);
		JsonObject order = new JsonObject();
		order.addProperty("orderId", "Q" + System.nanoTime());
		order.addProperty("storeName", store.get("name").getAsString());
		order.addProperty("deskName", desk.get("name").getAsString());
		order.addProperty("totalMoney", money(total));
		order.addProperty("notDisMoney", money(notDis));
		order.addProperty("couponName", coupon == null ? "" : coupon.get("title").getAsString());
		order.addProperty("couponId", coupon == null ? "" : coupon.get("id").getAsString());
		order.addProperty("payMoney", money(pay));
		order.addProperty("inviteCode", String.valueOf(f.fields.getOrDefault("invite_code", "")));
		order.addProperty("inviteName", "");
		if (!u.has("qrorders")) {
			u.add("qrorders", new JsonObject());
		}
		u.getAsJsonObject("qrorders").add(order.get("orderId").getAsString(), order);
		return ok(order.deepCopy());
	}

	private JsonObject payQrOrder(JsonObject u, Server.Form f) {
		JsonObject order = u.has("qrorders") ? u.getAsJsonObject("qrorders").getAsJsonObject(f.fields.get("order_id")) : null;
		if (order == null || order.has("paid")) {
			return fail("订单不存在");
		}
		if (!payPassword(u, f.fields.get("pay_password"), PAY_KEY)) {
			return answer(3, "支付密码错误", new JsonPrimitive(""));
		}
		java.math.BigDecimal pay = new java.math.BigDecimal(order.get("payMoney").getAsString());
		if (new java.math.BigDecimal(u.get("money").getAsString()).compareTo(pay) < 0) {
			return fail("储值卡余额不足");
		}
		for (JsonElement e : u.getAsJsonArray("coupons")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(order.get("couponId").getAsString())) {
				e.getAsJsonObject().addProperty("used", true);
			}
		}
		spend(u, pay, order.get("storeName").getAsString());
		order.addProperty("paid", now());
		u.getAsJsonArray("orders").add(buyOrder(order.get("orderId").getAsString(), "1", "1", money(pay), order.get("storeName").getAsString(),
				order.get("couponName").getAsString()));
		JsonObject data = new JsonObject();
		data.addProperty("consume_moeny", order.get("totalMoney").getAsString());
		data.addProperty("createtime", now());
		data.addProperty("order_number", order.get("orderId").getAsString());
		data.addProperty("coupon_name", order.get("couponName").getAsString());
		data.addProperty("real_consume_money", order.get("payMoney").getAsString());
		return answer(1, "支付成功", data);
	}

	private final Map<String, byte[]> heads = new HashMap<>();

	/** A picture the server hands out: an uploaded head picture as it was sent, else a square. */
	byte[] picture(String path) throws java.io.IOException {
		return heads.containsKey(path) ? heads.get(path) : Pictures.png(path);
	}

	JsonObject uploadHead(Server.Form f) {
		JsonObject u = caller(f);
		if (u == null) {
			return loggedOut();
		}
		if (!f.files.containsKey("uploadFile")) {
			return fail("请选择头像");
		}
		u.addProperty("user_img", "img/head-" + u.get("id").getAsString() + "-" + System.nanoTime() + ".png");
		heads.put(u.get("user_img").getAsString(), f.files.get("uploadFile"));
		JsonObject data = new JsonObject();
		data.addProperty("user_img", server.base + u.get("user_img").getAsString());
		return answer(1, "头像已更新", data);
	}

	/** The shops that deliver: those with a minimum order (upsend). */
	private JsonObject takeoutStores() {
		JsonArray list = new JsonArray();
		for (JsonElement s : seed.getAsJsonArray("stores")) {
			if (s.getAsJsonObject().has("upsend")) {
				list.add(urls(s.getAsJsonObject().deepCopy()));
			}
		}
		JsonObject data = new JsonObject();
		data.add("store_list", list);
		return data;
	}

	private JsonObject takeoutMenu(String store) {
		JsonObject menu = seed.getAsJsonObject("takeout_goods").getAsJsonObject(String.valueOf(store));
		if (menu == null) {
			return fail("门店不存在");
		}
		JsonObject data = new JsonObject();
		data.add("category_list", menu.get("category_list").deepCopy());
		data.add("exchange_list", urls2(menu.getAsJsonArray("exchange_list")));
		return ok(data);
	}

	private JsonObject takeoutGoods(String store, String id) {
		JsonObject menu = seed.getAsJsonObject("takeout_goods").getAsJsonObject(store);
		return menu == null ? null : byId(menu.getAsJsonArray("exchange_list"), id);
	}

	/** Replaces a shop's lines of the takeout cart with "goods-count" pairs; no ids empties it. */
	private JsonObject setTakeoutCart(JsonObject u, Server.Form f) {
		String store = String.valueOf(f.fields.get("store_id"));
		JsonArray lines = new JsonArray();
		for (String pair : f.fields.containsKey("ids") ? f.fields.get("ids").split(",") : new String[0]) {
			String[] part = pair.split("-");
			JsonObject goods = part.length == 2 ? takeoutGoods(store, part[0]) : null;
			if (goods == null || !part[1].matches("[1-9]\\d*")) {
				return fail("商品不存在");
			}
			int stock = Integer.parseInt(goods.get("num").getAsString());
			if (stock != -1 && Integer.parseInt(part[1]) > stock) {
				return fail(goods.get("name").getAsString() + "库存不足");
			}
			JsonObject line = new JsonObject();
			line.addProperty("ID", goods.get("id").getAsString());
			line.addProperty("exchange_id", goods.get("id").getAsString());
			line.addProperty("store_id", store);
			line.addProperty("goodsname", goods.get("name").getAsString());
			line.addProperty("readyMoney", goods.get("need_money").getAsString());
			line.addProperty("originalPrice", goods.get("originalPrice").getAsString());
			line.addProperty("boxprice", goods.get("boxprice").getAsString());
			line.addProperty("goodsImg", goods.get("goods_img").getAsString());
			line.addProperty("count", part[1]);
			lines.add(line);
		}
		JsonArray cart = takeoutCart(u);
		for (int i = cart.size() - 1; i >= 0; i--) {
			if (cart.get(i).getAsJsonObject().get("store_id").getAsString().equals(store)) {
				cart.remove(i);
			}
		}
		cart.addAll(lines);
		return answer(1, "成功", new JsonPrimitive(""));
	}

	/** Metres between a delivery address and a shop, on a sphere of the earth's radius. */
	private static long metres(JsonObject address, JsonObject store) {
		double lat1 = Math.toRadians(Double.parseDouble(address.get("coor_y").getAsString()));
		double lat2 = Math.toRadians(Double.parseDouble(store.get("coor_y").getAsString()));
		double dLon = Math.toRadians(Double.parseDouble(address.get("coor_x").getAsString()) - Double.parseDouble(store.get("coor_x").getAsString()));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
	}

	private JsonObject delivery(JsonObject u, Server.Form f) {
		JsonObject address = address(u, f.fields.get("addressId"));
		JsonObject store = store(f.fields.get("store_id"));
		if (address == null || store == null || !store.has("upsend")) {
			return fail("地址或门店不存在");
		}
		if (address.get("coor_x").getAsString().isEmpty()) {
			return fail("请在地图上选择收货地址");
		}
		JsonObject data = new JsonObject();
		data.addProperty("distance", String.valueOf(metres(address, store)));
		data.addProperty("price", store.get("distribution").getAsString());
		return ok(data);
	}

	/** A takeout order from the shop's cart lines: goods, packing and delivery, within its range. */
	private JsonObject takeoutOrder(JsonObject u, Server.Form f) {
		JsonObject check = delivery(u, f);
		if (check.get("success").getAsInt() != 1) {
			return check;
		}
		JsonObject store = store(f.fields.get("store_id"));
		if (!"1".equals(store.get("istime").getAsString())) {
			return fail("门店休息中");
		}
		long distance = check.getAsJsonObject("data").get("distance").getAsLong();
		if (distance > Double.parseDouble(store.get("deliveryScope").getAsString()) * 1000) {
			return fail("超出配送范围");
		}
		JsonArray items = new JsonArray();
		java.math.BigDecimal goods = java.math.BigDecimal.ZERO;
		java.math.BigDecimal box = java.math.BigDecimal.ZERO;
		for (JsonElement e : takeoutCart(u)) {
			JsonObject line = e.getAsJsonObject();
			if (line.get("store_id").getAsString().equals(store.get("id").getAsString())) {
				java.math.BigDecimal count = new java.math.BigDecimal(line.get("count").getAsString());
				goods = goods.add(new java.math.BigDecimal(line.get("readyMoney").getAsString()).multiply(count));
				box = box.add(new java.math.BigDecimal(line.get("boxprice").getAsString()).multiply(count));
				items.add(line.deepCopy());
			}
		}
		if (items.size() == 0) {
			return fail("购物车是空的");
		}
		if (goods.add(box).compareTo(new java.math.BigDecimal(store.get("upsend").getAsString())) < 0) {
			return fail("未达到起送金额");
		}
		Server.Form empty = new Server.Form();
		empty.fields.put("store_id", f.fields.get("store_id"));
		setTakeoutCart(u, empty);
		java.math.BigDecimal freight = new java.math.BigDecimal(store.get("distribution").getAsString());
		JsonObject order = newOrder(u, address(u, f.fields.get("addressId")), items, freight.add(box), store.get("name").getAsString());
		order.addProperty("freight", money(freight));
		order.addProperty("boxprice", money(box));
		order.addProperty("addressDistance", String.valueOf(distance));
		order.addProperty("store_phone", store.get("phone").getAsString());
		order.addProperty("comments", String.valueOf(f.fields.getOrDefault("comments", "")));
		return ok(urls(order.deepCopy()));
	}


	/** A row a kind of message: the newest of the kind, and how many of it are unread. */
	private JsonArray messageTypes(JsonObject u) {
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, JsonElement> kind : seed.getAsJsonObject("message_types").entrySet()) {
			JsonObject row = null;
			int unread = 0;
			for (JsonElement e : u.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject();
				if (m.get("category").getAsString().equals(kind.getKey())) {
					unread += m.get("read").getAsBoolean() ? 0 : 1;
					row = new JsonObject();
					row.addProperty("type", kind.getKey());
					row.addProperty("title", kind.getValue().getAsString());
					row.addProperty("content", m.get("content").getAsString());
					row.addProperty("times", m.get("createtime").getAsString());
					row.addProperty("uiUrl", "");
				}
			}
			if (row != null) {
				row.addProperty("number", String.valueOf(unread));
				rows.add(row);
			}
		}
		return rows;
	}

	/** A page of one kind's messages, newest first; what is shown is read. */
	private JsonArray messages(JsonObject u, Server.Form f) {
		JsonArray kind = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("messages")) {
			if (e.getAsJsonObject().get("category").getAsString().equals(f.fields.get("type"))) {
				kind.add(e);
			}
		}
		JsonArray shown = page(kind, f);
		for (JsonElement e : kind) {
			for (JsonElement s : shown) {
				if (s.getAsJsonObject().get("id").equals(e.getAsJsonObject().get("id"))) {
					e.getAsJsonObject().addProperty("read", true);
				}
			}
		}
		return shown;
	}

	/** Takes out the rows whose ids are listed, comma-joined. */
	private JsonObject remove(JsonArray list, String ids, String what) {
		java.util.List<String> gone = java.util.Arrays.asList(String.valueOf(ids).split(","));
		int before = list.size();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (gone.contains(list.get(i).getAsJsonObject().get("id").getAsString())) {
				list.remove(i);
			}
		}
		return list.size() < before ? answer(1, "删除成功", new JsonPrimitive("")) : fail(what + "不存在");
	}

	private JsonObject notices(JsonObject u, Server.Form f) {
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("notices")) {
			if (!u.getAsJsonArray("deleted_notices").contains(e.getAsJsonObject().get("id"))) {
				JsonObject n = e.getAsJsonObject().deepCopy();
				n.addProperty("read", u.getAsJsonArray("read_notices").contains(n.get("id")));
				list.add(n);
			}
		}
		StringBuilder read = new StringBuilder();
		for (JsonElement id : u.getAsJsonArray("read_notices")) {
			read.append(read.length() == 0 ? "" : ",").append(id.getAsString());
		}
		JsonObject data = new JsonObject();
		data.add("list", page(list, f));
		data.addProperty("read_id", read.toString());
		return data;
	}

	private JsonObject markNotices(JsonObject u, String mark, String ids) {
		for (String id : String.valueOf(ids).split(",")) {
			for (JsonElement n : seed.getAsJsonArray("notices")) {
				if (n.getAsJsonObject().get("id").getAsString().equals(id) && !u.getAsJsonArray(mark).contains(new JsonPrimitive(id))) {
					u.getAsJsonArray(mark).add(id);
				}
			}
		}
		return answer(1, "成功", new JsonPrimitive(""));
	}

	private final Map<String, byte[]> voices = new java.util.HashMap<>();

	byte[] voice(String name) {
		return voices.getOrDefault(name, new byte[0]);
	}

	/** A voice message to the shop: the recording is kept and served under audio/. */
	private JsonObject voiceMessage(JsonObject u, Server.Form f) {
		byte[] audio = f.files.get("audio");
		if (audio == null || audio.length == 0) {
			return fail("录音失败");
		}
		String id = "l" + System.nanoTime();
		voices.put(id, audio);
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("store_name", "");
		m.addProperty("nickname", u.get("nickname").getAsString());
		m.addProperty("user_img", u.get("user_img").getAsString());
		m.addProperty("createtime", now());
		m.addProperty("content", "");
		m.addProperty("pic_url", "");
		m.addProperty("audio", server.base + "audio/" + id);
		m.addProperty("audioTime", f.fields.getOrDefault("audioTime", ""));
		m.add("reply", new JsonArray());
		u.getAsJsonArray("leave_messages").add(m);
		return answer(1, "发送成功", new JsonPrimitive(""));
	}

	/** The user's answer under a comment ("comment") or a message to the shop. */
	private JsonObject reply(JsonObject u, Server.Form f) {
		String content = String.valueOf(f.fields.get("content")).trim();
		JsonArray list = u.getAsJsonArray("comment".equals(f.fields.get("comment_type")) ? "comments" : "leave_messages");
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(f.fields.get("comment_id"))) {
				if (content.isEmpty() || "null".equals(content)) {
					return fail("请输入回复内容");
				}
				JsonObject r = new JsonObject();
				r.addProperty("type", "user");
				r.addProperty("content", content);
				r.addProperty("createtime", now());
				e.getAsJsonObject().getAsJsonArray("reply").add(r);
				return answer(1, "回复成功", new JsonPrimitive(""));
			}
		}
		return fail("留言不存在");
	}

	/** The paid orders that are not yet commented on. */
	private JsonArray uncommented(JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			boolean done = false;
			for (JsonElement c : u.getAsJsonArray("comments")) {
				done |= c.getAsJsonObject().get("source_id").getAsString().equals(o.get("id").getAsString());
			}
			if (!done && o.has("store_id") && "1".equals(o.get("state").getAsString())) {
				JsonObject row = new JsonObject();
				row.addProperty("id", o.get("id").getAsString());
				row.addProperty("store_id", o.get("store_id").getAsString());
				row.addProperty("storename", o.get("store_name").getAsString());
				row.addProperty("order_number", o.get("id").getAsString());
				row.addProperty("createtime", o.get("createtime").getAsString());
				row.addProperty("real_consume_money", o.get("real_consume_money").getAsString());
				list.add(row);
			}
		}
		return list;
	}

	private JsonObject comment(JsonObject u, String id) {
		for (JsonElement e : u.getAsJsonArray("comments")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.addProperty("store_name", c.get("storename").getAsString());
				c.add("createtime", c.get("comment_time"));
				c.addProperty("nickname", u.get("nickname").getAsString());
				c.addProperty("user_img", u.get("user_img").getAsString());
				return ok(c);
			}
		}
		return fail("评价不存在");
	}

	private JsonObject writeComment(JsonObject u, Server.Form f) {
		JsonObject order = byId(uncommented(u), f.fields.get("source_id"));
		String score = String.valueOf(f.fields.get("total_score"));
		if (order == null) {
			return fail("该订单不可评价");
		}
		if (!score.matches("[1-5]") || String.valueOf(f.fields.get("content")).trim().isEmpty()) {
			return fail("请填写评分和评价内容");
		}
		JsonObject c = order.deepCopy();
		c.addProperty("id", "k" + System.nanoTime());
		c.addProperty("source_id", order.get("id").getAsString());
		c.addProperty("comment_time", now());
		c.addProperty("total_score", score);
		c.addProperty("content", f.fields.get("content"));
		c.addProperty("pic_url", "");
		for (String key : new String[]{"flavor", "environmental", "service"}) {
			c.addProperty(key, score);
		}
		c.add("reply", new JsonArray());
		u.getAsJsonArray("comments").add(c);
		return answer(1, "评价成功", new JsonPrimitive(""));
	}

	/** How many times the user played a game today. */
	private static int played(JsonObject u, String game) {
		JsonObject plays = u.getAsJsonObject("plays");
		return plays.has(game) && plays.getAsJsonObject(game).get("date").getAsString().equals(today())
				? plays.getAsJsonObject(game).get("played").getAsInt() : 0;
	}

	/** Today's plays left: the daily number, one more after today's share, less those played. */
	private int playsLeft(JsonObject u, String game) {
		JsonObject g = seed.getAsJsonObject("games").getAsJsonObject(game);
		boolean shared = u.has("shares") && u.getAsJsonObject("shares").has(game)
				&& u.getAsJsonObject("shares").get(game).getAsString().equals(today());
		return intOf(g, "turn".equals(game) ? "cishu" : "frequency") + (shared ? 1 : 0) - played(u, game);
	}

	private JsonObject game(JsonObject u, String game) {
		JsonObject g = urls(seed.getAsJsonObject("games").getAsJsonObject(game).deepCopy());
		g.addProperty("num", String.valueOf(Math.max(0, playsLeft(u, game))));
		JsonArray winners = new JsonArray();
		for (JsonElement w : g.getAsJsonArray("winners")) {
			JsonObject row = new JsonObject();
			row.add("content", w);
			winners.add(row);
		}
		g.add("winninglist", winners);
		JsonArray prizes = new JsonArray();
		for (JsonElement p : g.getAsJsonArray("prizes")) {
			prizes.add(pick(p.getAsJsonObject(), "id", "content"));
		}
		g.add("turnlist", prizes);
		return g;
	}

	private final java.util.Random luck = new java.util.Random();

	/** One play: the cost in points is taken, a prize drawn by weight and given. */
	private JsonObject play(JsonObject u, String game) {
		JsonObject g = seed.getAsJsonObject("games").getAsJsonObject(game);
		int cost = intOf(g, "turn".equals(game) ? "xiaohao" : "gold");
		if (playsLeft(u, game) <= 0) {
			return fail("抽奖次数不够了");
		}
		if (intOf(u, "integral") < cost) {
			return fail("当前积分不足");
		}
		JsonObject today = new JsonObject();
		today.addProperty("date", today());
		today.addProperty("played", played(u, game) + 1);
		u.getAsJsonObject("plays").add(game, today);
		addPoints(u, -cost, "game", g.get("name").getAsString());
		int total = 0;
		for (JsonElement p : g.getAsJsonArray("prizes")) {
			total += intOf(p.getAsJsonObject(), "weight");
		}
		int draw = luck.nextInt(total);
		JsonObject prize = null;
		for (JsonElement p : g.getAsJsonArray("prizes")) {
			draw -= intOf(p.getAsJsonObject(), "weight");
			if (prize == null && draw < 0) {
				prize = p.getAsJsonObject();
			}
		}
		JsonObject win = pick(prize, "id", "content");
		win.addProperty("winning", prize.has("points") || prize.has("coupon") ? "1" : "0");
		win.addProperty("status", prize.has("points") ? "4" : "1");
		if (prize.has("points")) {
			addPoints(u, intOf(prize, "points"), "game", g.get("name").getAsString() + "获得" + prize.get("content").getAsString());
		} else if (prize.has("coupon")) {
			giveCoupon(u, prize.getAsJsonObject("coupon"));
		}
		if ("1".equals(win.get("winning").getAsString())) {
			g.getAsJsonArray("winners").add(u.get("nickname").getAsString() + "获得" + prize.get("content").getAsString());
		}
		return ok(win);
	}

}
