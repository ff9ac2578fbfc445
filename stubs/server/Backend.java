// Stand-in for the app's backend: a small working replacement on the JDK's HTTP server, on a loopback port.
// It keeps a store loaded from stubs/server/seed.json and answers the requests that the app makes, computed
// from the request and the store. Routes live in the *Routes classes beside this one.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {
	public static final String LINK = "/api";
	public static final String SEED = "stubs/server/seed.json";

	/** One request: the path's dash-separated arguments, the query and form parameters, uploads and the session. */
	public static class Req {
		public final List<String> args = new ArrayList<String>();
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		public JSONObject user;
		String cookie;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String arg(int i) {
			return i < args.size() ? args.get(i) : "";
		}

		public int intArg(int i, int dflt) {
			try {
				return Integer.parseInt(arg(i));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		public void setCookie(String value) {
			cookie = value;
		}
	}

	public interface Route {
		Object handle(Backend b, Req r) throws Exception;
	}

	public final JSONObject store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private HttpServer http;
	private final AtomicInteger inFlight = new AtomicInteger();
	private volatile long lastServed;

	public Backend(JSONObject store) {
		this.store = store;
		AccountRoutes.register(this);
		MeRoutes.register(this);
		EntrustRoutes.register(this);
		OrderRoutes.register(this);
		InstallRoutes.register(this);
		ReceivingRoutes.register(this);
		AdminRoutes.register(this);
	}

	public static Backend start() throws IOException {
		String seed = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
		Backend b = new Backend(JSON.parseObject(seed, Feature.OrderedField));
		b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		b.http.createContext("/", b::serve);
		b.http.start();
		return b;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** True when no request is being answered and none was for the given time. */
	public boolean quietFor(long millis) {
		return inFlight.get() == 0 && System.currentTimeMillis() - lastServed > millis;
	}

	/** GET LINK/get/NAME-arg-arg (or NAME`arg`arg): "get:NAME"; POST LINK/post with code=C: "post:C"; any other path: "path:/x". */
	public void on(String key, Route route) {
		routes.put(key, route);
	}

	/** The route answering a key, or null (lets a later part hand on what it doesn't answer). */
	public Route route(String key) {
		return routes.get(key);
	}

	// ---- store helpers ----

	public JSONArray list(String name) {
		JSONArray a = store.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			store.put(name, a);
		}
		return a;
	}

	public JSONObject find(String list, String key, String value) {
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (value != null && value.equals(j.getString(key)))
				return j;
		}
		return null;
	}

	public List<JSONObject> where(String list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (value == null || value.equals(j.getString(key)))
				out.add(j);
		}
		return out;
	}

	/** Page `page` (from 1) of `size` rows, with the real total. */
	public static JSONObject page(List<?> rows, int page, int size) {
		JSONObject res = ok("true");
		int from = Math.max(0, (page - 1) * size);
		res.put("list", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())))));
		res.put("totalcount", rows.size());
		return res;
	}

	public static JSONObject ok(String status) {
		JSONObject res = new JSONObject(true);
		res.put("status", status);
		return res;
	}

	public static JSONObject fail(String status, String message) {
		JSONObject res = ok(status);
		res.put("message", message);
		return res;
	}

	public String login(Req r, JSONObject user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user.getString("usercode"));
		r.setCookie("JSESSIONID=" + token + "; Path=/");
		return token;
	}

	public String saveUpload(String name, byte[] data) throws IOException {
		File dir = new File("target/uploads");
		dir.mkdirs();
		String stored = UUID.randomUUID() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		Files.write(new File(dir, stored).toPath(), data);
		return "/uploads/" + stored;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		lastServed = System.currentTimeMillis();
		try {
			answer(ex);
		} finally {
			lastServed = System.currentTimeMillis();
			inFlight.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		Req r = new Req();
		String path = ex.getRequestURI().getRawPath();
		try {
			parseQuery(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			else
				parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			if (cookies != null)
				for (String c : cookies.split(";\\s*"))
					if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11)))
						r.user = find("users", "usercode", sessions.get(c.substring(11)));

			if (path.startsWith("/uploads/")) {
				File f = new File("target/uploads", path.substring(9));
				send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "application/octet-stream", r);
				return;
			}
			String key;
			String rest = URLDecoder.decode(path.startsWith(LINK) ? path.substring(LINK.length()) : path, "UTF-8");
			if (rest.startsWith("/get/")) {
				// the arguments follow the name, separated by '-', or by '`' where that comes first
				String call = rest.substring(5);
				int dash = call.indexOf('-'), tick = call.indexOf('`');
				String[] parts = call.split(tick >= 0 && (dash < 0 || tick < dash) ? "`" : "-", -1);
				key = "get:" + parts[0];
				for (int i = 1; i < parts.length; i++)
					r.args.add(parts[i]);
			} else if (rest.equals("/post")) {
				key = "post:" + r.p("code");
			} else {
				key = "path:" + rest;
			}
			Route route = routes.get(key);
			if (route == null) {
				send(ex, 404, ("no route " + key).getBytes(StandardCharsets.UTF_8), "text/plain", r);
				return;
			}
			Object res;
			synchronized (this) {
				res = route.handle(this, r);
			}
			if (res instanceof String)
				send(ex, 200, ((String) res).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", r);
			else
				send(ex, 200, JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", r);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain", r);
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type, Req r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (r.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", r.cookie);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseQuery(String q, Map<String, String> into) throws IOException {
		if (q == null || q.isEmpty())
			return;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = between(headers, "name=\"", "\"");
			String file = between(headers, "filename=\"", "\"");
			if (name == null)
				continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (file != null) {
				r.files.put(name, bytes);
				r.fileNames.put(name, file);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		if (i < 0)
			return null;
		int j = s.indexOf(b, i + a.length());
		return j < 0 ? null : s.substring(i + a.length(), j);
	}
}
