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
		actions.put("1001", f -> ok(pictures()));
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

	/** A picture's or page's address relative to the server becomes a whole one. */
	private JsonObject urls(JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonObject()) {
				urls(e.getValue().getAsJsonObject());
			} else if (e.getValue().isJsonPrimitive()) {
				String v = e.getValue().getAsString();
				if (v.startsWith("img/") || v.startsWith("h5/")) {
					e.setValue(new JsonPrimitive(server.base + v));
				}
			}
		}
		return o;
	}

	private JsonArray pictures() {
		JsonArray list = new JsonArray();
		for (JsonElement pic : startPictures) {
			list.add(urls(pic.getAsJsonObject().deepCopy()));
		}
		return list;
	}

	private JsonObject pages() {
		JsonObject o = new JsonObject();
		o.addProperty("apiVisitUrl", server.base + "api");
		o.addProperty("imgUrl", server.base + "img/");
		for (JsonElement page : seed.getAsJsonArray("pages")) {
			o.addProperty(page.getAsString(), server.base + "h5/" + page.getAsString());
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
		u.addProperty("token", UUID.randomUUID().toString());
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

	void addPoints(JsonObject u, int points) {
		u.addProperty("integral", String.valueOf(intOf(u, "integral") + points));
	}

	private JsonObject home(JsonObject u) {
		JsonObject data = urls(seed.getAsJsonObject("home").deepCopy());
		JsonObject money = new JsonObject();
		money.addProperty("money", u.get("money").getAsString());
		money.addProperty("coupon", String.valueOf(u.getAsJsonArray("coupons").size()));
		money.addProperty("integral", u.get("integral").getAsString());
		data.add("money_data", money);
		return ok(data);
	}

	private JsonObject unread(JsonObject u) {
		int coupons = 0;
		for (JsonElement c : u.getAsJsonArray("coupons")) {
			if (!c.getAsJsonObject().has("seen")) {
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
		addPoints(u, Integer.parseInt(reward));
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
		addPoints(u, Integer.parseInt(reward));
		return answer(1, "分享成功，获得" + reward + "积分", new JsonPrimitive(reward));
	}

	JsonObject uploadHead(Server.Form f) {
		JsonObject u = caller(f);
		if (u == null) {
			return loggedOut();
		}
		if (!f.files.containsKey("uploadFile")) {
			return fail("请选择头像");
		}
		u.addProperty("user_img", "img/head-" + u.get("id").getAsString() + "-" + f.files.get("uploadFile").length + ".png");
		JsonObject data = new JsonObject();
		data.addProperty("user_img", server.base + u.get("user_img").getAsString());
		return answer(1, "头像已更新", data);
	}
}
