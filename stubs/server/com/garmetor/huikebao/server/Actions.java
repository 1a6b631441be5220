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
