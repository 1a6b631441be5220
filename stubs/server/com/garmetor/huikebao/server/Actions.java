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
	private final Server server;
	private final JsonObject seed;
	private final Map<String, Function<Server.Form, JsonObject>> actions = new HashMap<>();
	public final JsonArray users;
	public final JsonArray startPictures;

	Actions(Server server, JsonObject seed) {
		this.server = server;
		this.seed = seed;
		users = seed.getAsJsonArray("users");
		startPictures = seed.getAsJsonArray("startPictures");
		actions.put("1001", f -> ok(pictures()));
		actions.put("1011", f -> ok(pages()));
		actions.put("1027", f -> ok(urls(seed.getAsJsonObject("share").deepCopy())));
		actions.put("1040", f -> ok(urls(seed.getAsJsonObject("version").deepCopy())));
		actions.put("4004", this::login);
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
			JsonObject o = new JsonObject();
			o.addProperty("pic", server.base + pic.getAsString());
			list.add(o);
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
