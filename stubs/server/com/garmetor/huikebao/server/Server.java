// Stand-in for the app's server, which can't be had here: one form-POST endpoint ("api") on this
// machine that checks each request's sign, dispatches on "action" and answers
// {"success":..,"msg":..,"data":..} (success 2: logged out) from its state in memory, seeded from
// seed.json; it also serves the pictures (img/) and H5 pages (h5/) whose addresses it hands out.
// The port comes from the setting -Dhuikebao.port (8099 when unset).
package com.garmetor.huikebao.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class Server {
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static Server running;
	final String base;
	Actions actions;

	private Server(int port) throws IOException {
		base = "http://127.0.0.1:" + port + "/";
		actions = new Actions(this, seed());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts the server once per process; a port already taken is taken to be this server's. */
	public static synchronized Server start() {
		if (running == null) {
			try {
				running = new Server(Integer.parseInt(System.getProperty("huikebao.port", "8099")));
			} catch (BindException e) {
				return null;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	/** Back to the state of seed.json. */
	public static synchronized void reset() {
		running.actions = new Actions(running, seed());
	}

	/** The state of this process's server, for tests that set up what the server holds. */
	public static Actions state() {
		return start().actions;
	}

	static JsonObject seed() {
		InputStream in = Server.class.getResourceAsStream("seed.json");
		return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("img/")) {
				reply(ex, 200, "image/png", actions.picture(path));
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("audio/")) {
				reply(ex, 200, "audio/amr", actions.voice(path.substring(6)));
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("h5/")) {
				String html = "<html><head><title>" + path.substring(3) + "</title></head><body><h1>" + path.substring(3)
						+ "</h1><p>" + ex.getRequestURI().getQuery() + "</p></body></html>";
				reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				Form form = Form.read(ex);
				JsonObject answer;
				if ("upload_head".equals(path)) {
					answer = actions.uploadHead(form);
				} else if (!form.fields.containsKey("sign") || !form.fields.get("sign").equals(sign(form.fields))) {
					answer = Actions.fail("签名错误");
				} else {
					answer = actions.dispatch(form);
				}
				reply(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The sign the app puts on a request: the other fields sorted, then the key, MD5 upper-case. */
	static String sign(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
			if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(SIGN_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A posted form: its fields, and its files when it was multipart. */
	static class Form {
		final Map<String, String> fields = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		static Form read(HttpExchange ex) throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) != -1; ) {
				buf.write(chunk, 0, n);
			}
			Form form = new Form();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				form.multipart(buf.toByteArray(), "--" + type.substring(type.indexOf("boundary=") + 9));
			} else {
				for (String pair : buf.toString("UTF-8").split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						form.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			return form;
		}

		private void multipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				if (head.contains("filename=")) {
					files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}
	}
}
