// Stand-in for the app's servers (the REST hosts and api.php), which can't be had here.
// One in-process program on 127.0.0.1: HTTPS on port 443 (the app's hosts all use https) with the certificate that
// build/android.sh makes. Its state starts from stubs/data.json; every reply is computed from the
// request and that state. The REST calls know the user only by the User-Agent
// (MyApplication.getUserAgent: "... userid/ID ck/CK"); api.php calls carry their own fields.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	private static StubServer running;
	/** A handler's answer that refuses the request at the HTTP level (404). */
	static final JsonObject NOT_FOUND = new JsonObject();

	/** The server's whole state; tests may read it as the server's own records. */
	public final JsonObject data;
	/** The last code sent to each phone (what an SMS would carry). */
	public final Map<String, String> sentCodes = new HashMap<>();
	private final Map<String, BiFunction<Request, JsonObject, JsonObject>> rest = new LinkedHashMap<>();
	private final Map<String, BiFunction<Request, JsonObject, JsonObject>> php = new LinkedHashMap<>();
	private final Random random = new Random();
	private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long lastAnswer;
	private final Gson gson = new Gson();
	private HttpsServer https;
	private final AutoCloseable stop = () -> https.stop(0);

	/**
	 * Starts the server and returns it; later calls return the running one. Each Robolectric
	 * sandbox (e.g. another graphics mode) loads its own copy of this class: the copy that starts
	 * takes the ports over from the one that held them, named in the JVM's system properties.
	 */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer(load());
		}
		Object holder = System.getProperties().get(StubServer.class.getName());
		if (holder != running.stop) {
			if (holder != null) {
				((AutoCloseable) holder).close();
			}
			running.listen();
			System.getProperties().put(StubServer.class.getName(), running.stop);
		}
		return running;
	}

	/** Puts the state back to the seed data (tests call it between jobs). */
	public static synchronized void reset() throws Exception {
		JsonObject seed = load();
		running.data.entrySet().clear();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			running.data.add(e.getKey(), e.getValue());
		}
		running.sentCodes.clear();
	}

	private static JsonObject load() throws Exception {
		try (InputStream in = new FileInputStream(base() + "/stubs/data.json")) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static String base() {
		return System.getProperty("user.dir");
	}

	private StubServer(JsonObject data) {
		this.data = data;
		Rest.register(this);
		ShellCalls.register(this);
		UserCalls.register(this);
		H5Calls.register(this);
		DriverCalls.register(this);
		RentCalls.register(this);
	}

	void rest(String path, BiFunction<Request, JsonObject, JsonObject> handler) {
		rest.put(path, handler);
	}

	void php(String cmd, BiFunction<Request, JsonObject, JsonObject> handler) {
		php.put(cmd, handler);
	}

	private void listen() throws Exception {
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(base() + "/target/stub-server.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
	}

	/** Whether no call is being answered and none was answered in the last ms milliseconds. */
	public static boolean quiet(long ms) {
		StubServer s = running;
		return s == null || s.busy.get() == 0 && System.currentTimeMillis() - s.lastAnswer >= ms;
	}

	private void handle(HttpExchange ex) {
		busy.incrementAndGet();
		try {
			Request r = Request.read(ex);
			JsonObject reply;
			synchronized (this) {
				reply = r.path.endsWith("/api.php") ? answerPhp(r) : answerRest(r);
			}
			if (reply.has("val") && reply.get("val") == NOT_FOUND) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
			lastAnswer = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	private JsonObject answerRest(Request r) {
		BiFunction<Request, JsonObject, JsonObject> h = rest.get(r.path);
		if (h == null) {
			return status(404, "no such call: " + r.path);
		}
		JsonObject user = null;
		Matcher m = Pattern.compile("userid/(\\S+) ck/(\\S+)").matcher(r.userAgent);
		if (m.find()) {
			user = userById(m.group(1));
			if (user == null || !m.group(2).equals(str(user, "ck"))) {
				return status(401, "登录已失效，请重新登录");
			}
		}
		JsonObject reply = h.apply(r, user);
		if (!reply.has("status_code")) {
			reply.addProperty("status_code", 200);
		}
		if (!reply.has("msg")) {
			reply.addProperty("msg", "");
		}
		return reply;
	}

	private JsonObject answerPhp(Request r) {
		JsonObject input = JsonParser.parseString(r.form.getOrDefault("input", "{}")).getAsJsonObject();
		String cmd = str(input, "cmd") + "/" + str(input, "subcmd");
		BiFunction<Request, JsonObject, JsonObject> h = php.get(cmd);
		JsonObject reply = new JsonObject();
		JsonObject val = h == null ? null : h.apply(r, input);
		reply.addProperty("err", val == null ? 1 : 0);
		reply.add("val", val == null ? new JsonObject() : val);
		return reply;
	}

	// ---- helpers shared by the handlers ----

	static JsonObject status(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status_code", code);
		o.addProperty("msg", msg);
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject userById(String id) {
		return find("users", "userid", id);
	}

	String newCode() {
		return String.format("%04d", random.nextInt(10000));
	}

	String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	int nextId(String counter) {
		int id = data.has(counter) ? data.get(counter).getAsInt() + 1 : 1;
		data.addProperty(counter, id);
		return id;
	}

	/** One request: its path, form fields (urlencoded or multipart), uploaded files and User-Agent. */
	static final class Request {
		String path;
		String userAgent;
		final Map<String, String> form = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		static Request read(HttpExchange ex) throws Exception {
			Request r = new Request();
			r.path = ex.getRequestURI().getPath();
			String ua = ex.getRequestHeaders().getFirst("User-Agent");
			r.userAgent = ua == null ? "" : ua;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(buf);
			byte[] body = buf.toByteArray();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (ex.getRequestURI().getRawQuery() != null) {
				r.parseUrlEncoded(ex.getRequestURI().getRawQuery());
			}
			if (type != null && type.startsWith("multipart/form-data")) {
				r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				r.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
			}
			return r;
		}

		private void parseUrlEncoded(String s) throws Exception {
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				form.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = part.substring(0, head);
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (!name.find()) {
					continue;
				}
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		String get(String key) {
			return form.getOrDefault(key, "");
		}
	}

	/** The README's start command and tests that want it standalone: runs until killed. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:443");
		Thread.currentThread().join();
	}
}
