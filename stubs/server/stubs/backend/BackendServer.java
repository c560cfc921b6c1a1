/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the calls of lib/face/* in the envelope the client reads, from the seed data in
 * stubs/server/data.json (or the file the system property lr.backend.data names) and what is posted.
 * This class holds the HTTP side: start, request parsing, the envelope and the file downloads.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
	private static final String PORT_KEY = "lr.backend.port";
	private static volatile Api api;
	private static String seed, base;

	/** Starts the server on 127.0.0.1 (port 0 = a free port) once per JVM and returns its port. */
	public static int start(int port) {
		// Robolectric loads this class again in each sandbox: the one server runs on the JVM's own
		// classes, so it outlives any sandbox; the JVM-wide properties tell whether it runs.
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (BackendServer.class.getClassLoader() != system) {
			try {
				return (Integer) Class.forName(BackendServer.class.getName(), true, system)
						.getMethod("start", int.class).invoke(null, port);
			} catch (ClassNotFoundException e) {
				// not on the JVM's class path: start it here
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("backend server could not start", e);
			}
		}
		synchronized (System.getProperties()) {
			String running = System.getProperty(PORT_KEY);
			if (running != null) {
				return Integer.parseInt(running);
			}
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				int p = server.getAddress().getPort();
				base = "http://127.0.0.1:" + p + "/";
				seed = new String(Files.readAllBytes(Paths.get(System.getProperty("lr.backend.data",
						"stubs/server/data.json"))), StandardCharsets.UTF_8);
				api = new Api(seed, base);
				server.createContext("/", ex -> handle(api, ex));
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				System.setProperty("lr.rootPath", base + "LinkAgePro/");
				System.setProperty(PORT_KEY, String.valueOf(p));
				return p;
			} catch (Exception e) {
				throw new IllegalStateException("backend server could not start", e);
			}
		}
	}

	/** Puts the running server's data back to the seed (tests call it so that each starts alike). */
	public static void reset() {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (BackendServer.class.getClassLoader() != system) {
			try {
				Class.forName(BackendServer.class.getName(), true, system).getMethod("reset").invoke(null);
				return;
			} catch (ClassNotFoundException e) {
				// not on the JVM's class path: the server runs here
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("backend server could not reset", e);
			}
		}
		if (seed != null) {
			api = new Api(seed, base);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 9005);
		System.out.println("backend on " + System.getProperty("lr.rootPath") + " (port " + port + ")");
		Thread.currentThread().join();
	}

	private static void handle(Api api, HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			if (path.startsWith("/files/")) {
				sendFile(ex, api.files.get(URLDecoder.decode(path.substring(7), "UTF-8")));
				return;
			}
			if (path.startsWith("/LinkAgePro/")) {
				path = path.substring("/LinkAgePro".length());
			}
			Api.Req r = read(ex, path);
			JSONObject out = api.call(r);
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			send(ex, envelope(out, r));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** code, message, hash (md5 of data, "" without data), result, data and any extra top-level keys. */
	private static String envelope(JSONObject out, Api.Req r) {
		Object data = out.remove("data");
		int code = out.containsKey("code") ? out.getIntValue("code") : 200;
		String dataJson = data == null ? null : JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
		String hash = dataJson == null ? "" : Api.md5(dataJson);
		if (r.path.endsWith("/login") && hash.equals(r.p.get("hash"))) {
			hash = "";
		}
		JSONObject env = new JSONObject(true);
		env.put("code", code);
		env.put("message", out.containsKey("message") ? out.remove("message") : "");
		env.put("hash", hash);
		env.put("result", code == 200);
		out.remove("code");
		env.putAll(out);
		if (data != null) {
			env.put("data", data);
		}
		// The client URL-decodes the body twice: a literal % or + must survive both.
		return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect)
				.replace("%", "%2525").replace("+", "%252B");
	}

	private static void send(HttpExchange ex, String body) throws Exception {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	/** Serves a stored file, answering a Range header (bytes=a-b or bytes=a-, as DownService asks) with 206. */
	private static void sendFile(HttpExchange ex, byte[] f) throws Exception {
		if (f == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		int from = 0, to = f.length - 1, status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches()) {
			from = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Integer.parseInt(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + f.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
		}
		String path = ex.getRequestURI().getPath();
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: path.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, to - from + 1);
		ex.getResponseBody().write(f, from, to - from + 1);
	}

	/**
	 * Query values are decoded once (GET faces append them encoded); form values are decoded twice
	 * (URLEncoder, then the form); a JSON body is kept as text; multipart parts are split, their text
	 * decoded once.
	 */
	private static Api.Req read(HttpExchange ex, String path) throws Exception {
		Api.Req r = new Api.Req();
		r.method = ex.getRequestMethod();
		r.path = path;
		r.token = ex.getRequestHeaders().getFirst("token");
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					r.p.put(kv.substring(0, i), dec(kv.substring(i + 1)));
				}
			}
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				multipart(body, m.group(1), r);
			}
		} else if (type.contains("json")) {
			r.body = new String(body, StandardCharsets.UTF_8);
		} else if (body.length > 0) {
			for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					r.p.put(dec(dec(kv.substring(0, i))), dec(dec(kv.substring(i + 1))));
				}
			}
		}
		return r;
	}

	private static void multipart(byte[] body, String boundary, Api.Req r) throws Exception {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (file.find()) {
					r.fileName = file.group(1);
					r.file = content;
				} else {
					r.p.put(name.group(1), dec(new String(content, StandardCharsets.UTF_8)));
				}
			}
			pos = next;
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private BackendServer() {
	}
}
