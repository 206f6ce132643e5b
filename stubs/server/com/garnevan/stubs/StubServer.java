/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP
 * server on 127.0.0.1 (port 18080 by default) that answers the paths the app
 * calls, from the data in stub-data.properties and from what it has been sent,
 * all kept in memory. Every request is logged, and tests can read the log and
 * the last parameters per path, and seed or change the state through the
 * public fields.
 */
package com.garnevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
	public static final int DEFAULT_PORT = 18080;
	static final String DATA_FILE = "stubs/server/stub-data.properties";
	static final String DATA_RESOURCE = "/stub-data.properties";

	// One line per request: "METHOD path param=value&...".
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());

	// State, seeded from the data file; tests may change it.
	public volatile String notice = "";
	public volatile String update = "0";
	public volatile String noticeMGR = "0";
	// userId -> {name, level}
	public final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
	// package -> version shown on the store page
	public final Map<String, String> store = new ConcurrentHashMap<>();
	// dev_key -> all params sent to sendDeviceKey
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	// deviceToken -> params sent to updateDeviceToken
	public final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();
	// deviceToken -> onoff sent to isEnableNoti
	public final Map<String, String> noti = new ConcurrentHashMap<>();

	private final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
	private HttpServer server;

	public static StubServer start(int port) {
		StubServer s = new StubServer();
		s.load();
		try {
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("StubServer on 127.0.0.1:" + port);
		// The server's thread keeps the JVM running until killed.
	}

	// Decoded parameters of the last request to path, or null.
	public Map<String, String> lastParams(String path) {
		return last.get(path);
	}

	// Reads the data file from the working directory, else from the classpath.
	private void load() {
		Properties p = new Properties();
		try {
			Path file = Path.of(DATA_FILE);
			if (Files.isRegularFile(file)) {
				try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					p.load(r);
				}
			} else {
				try (InputStream in = StubServer.class.getResourceAsStream(DATA_RESOURCE)) {
					if (in != null)
						p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					else
						System.out.println("StubServer: no stub-data.properties found");
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		notice = p.getProperty("notice", "");
		update = p.getProperty("update", "0");
		noticeMGR = p.getProperty("noticeMGR", "0");
		for (String key : p.stringPropertyNames()) {
			String value = p.getProperty(key);
			if (key.startsWith("store.")) {
				store.put(key.substring(6), value);
			} else if (key.startsWith("member.") && key.lastIndexOf('.') > 7) {
				int dot = key.lastIndexOf('.');
				String id = key.substring(7, dot);
				members.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).put(key.substring(dot + 1), value);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Charset cs = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
		try {
			Map<String, String> p = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), cs, p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs, p);
			record(method, path, p);
			route(ex, path, p, cs);
		} catch (IllegalArgumentException e) {
			// Bad percent-encoding and the like.
			record(method, path, Map.of());
			reply(ex, 400, "text/plain", "bad request", cs);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", "error", cs);
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> p, Charset cs) throws IOException {
		switch (path) {
		case "/getCountryList.action":
			reply(ex, 200, "application/json", countryList(), cs);
			break;
		case "/getMobileNotice.action":
			String n = notice;
			reply(ex, 200, "text/plain", n != null && !n.isEmpty() ? "1" : "0", cs);
			break;
		case "/getMemberInfoMobile.action": {
			Map<String, String> m = p.containsKey("userId") ? members.get(p.get("userId")) : null;
			if (m == null) {
				reply(ex, 404, "text/plain", "unknown member", cs);
			} else {
				String json = "{\"name\":" + quote(m.getOrDefault("name", ""))
						+ ",\"level\":" + quote(m.getOrDefault("level", "")) + "}";
				reply(ex, 200, "application/json", json, cs);
			}
			break;
		}
		case "/sendDeviceKey.action":
			if (!p.containsKey("dev_key")) {
				reply(ex, 400, "text/plain", "no dev_key", cs);
			} else {
				devices.compute(p.get("dev_key"), (k, old) -> merged(old, p));
				reply(ex, 200, "text/plain", "ok", cs);
			}
			break;
		case "/mobilepushsettings/checkRegIdAndroidDev.jsp": {
			Map<String, String> d = p.containsKey("dev_key") ? devices.get(p.get("dev_key")) : null;
			boolean on = d != null && "y".equalsIgnoreCase(d.get("push_recv"));
			reply(ex, 200, "text/plain", String.valueOf(on), cs);
			break;
		}
		case "/checkVersion.action":
			reply(ex, 200, "text/plain", update, cs);
			break;
		case "/noticeCheckMGR.action":
			reply(ex, 200, "text/plain", noticeMGR, cs);
			break;
		case "/updateDeviceToken.action":
			if (!p.containsKey("deviceToken")) {
				reply(ex, 400, "text/plain", "no deviceToken", cs);
			} else {
				tokens.compute(p.get("deviceToken"), (k, old) -> merged(old, p));
				reply(ex, 200, "text/plain", "ok", cs);
			}
			break;
		case "/isEnableNoti.action":
			if (!p.containsKey("deviceToken") || !p.containsKey("onoff")) {
				reply(ex, 400, "text/plain", "no deviceToken or onoff", cs);
			} else {
				noti.put(p.get("deviceToken"), p.get("onoff"));
				reply(ex, 200, "text/plain", "ok", cs);
			}
			break;
		case "/store/apps/details": {
			String id = p.get("id");
			String v = id != null ? store.get(id) : null;
			if (v == null) {
				reply(ex, 404, "text/plain", "not found", cs);
			} else {
				String html = "<html><head><title>" + html(id) + "</title></head><body>"
						+ "<div>Current Version</div><span class=\"v\">" + html(v) + "</span>"
						+ "</body></html>";
				reply(ex, 200, "text/html", html, StandardCharsets.UTF_8);
			}
			break;
		}
		default:
			reply(ex, 404, "text/plain", "not found", cs);
		}
	}

	// {"countryList":[{"name":"KR,Korea"},...]}, sorted by English name.
	private static String countryList() {
		List<String[]> list = new ArrayList<>();
		for (String code : Locale.getISOCountries())
			list.add(new String[] { code, new Locale("", code).getDisplayCountry(Locale.ENGLISH) });
		Collator c = Collator.getInstance(Locale.ENGLISH);
		list.sort((a, b) -> c.compare(a[1], b[1]));
		StringBuilder sb = new StringBuilder("{\"countryList\":[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append("{\"name\":").append(quote(list.get(i)[0] + "," + list.get(i)[1])).append('}');
		}
		return sb.append("]}").toString();
	}

	private static Map<String, String> merged(Map<String, String> old, Map<String, String> p) {
		Map<String, String> m = new LinkedHashMap<>();
		if (old != null)
			m.putAll(old);
		m.putAll(p);
		return m;
	}

	private void record(String method, String path, Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		String line = method + " " + path + (sb.length() > 0 ? " " + sb : "");
		last.put(path, Collections.unmodifiableMap(new LinkedHashMap<>(p)));
		log.add(line);
		System.out.println(line);
	}

	// charset= of the Content-Type, else UTF-8.
	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.ROOT).startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	// Adds the pairs of a urlencoded string.
	private static void parse(String s, Charset cs, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
	}

	// Writes body in cs; in JSON, characters cs can't hold become \\uXXXX.
	private static void reply(HttpExchange ex, int status, String type, String body, Charset cs) throws IOException {
		if (type.equals("application/json")) {
			CharsetEncoder enc = cs.newEncoder();
			StringBuilder sb = new StringBuilder();
			for (char ch : body.toCharArray())
				if (ch < 0x80 || enc.canEncode(ch))
					sb.append(ch);
				else
					sb.append(String.format("\\u%04x", (int) ch));
			body = sb.toString();
		}
		byte[] bytes = body.getBytes(cs);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=" + cs.name());
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
