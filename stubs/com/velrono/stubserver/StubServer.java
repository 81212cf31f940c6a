/*
 * Replacement of the app's own server, and stand-in of the offer wall's ad server (not the real
 * services): a JDK HTTP server on 127.0.0.1. start() points the JVM's proxy settings at it, so the
 * app's requests to its fixed host names arrive here unchanged and are routed on their path.
 * HTTPS requests take the proxy's CONNECT tunnel to a JDK HTTPS server on 127.0.0.1 with the same routes;
 * its certificate (stubs/stub-tls.p12, made for these tests only, naming the app's API hosts) is the one
 * the JVM's HTTPS connections trust while the server runs.
 * The answers are computed from stubs/server-data.json, loaded into memory and changed by the calls.
 */
package com.velrono.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

	/** One request: method, host, path, query and form parameters, multipart files. */
	public static class Req {
		public String method, host, path, query;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public byte[] body;

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int def) {
			String v = params.get(name);
			try {
				return v == null ? def : Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** An answer that is not JSON text. */
	public static class Resp {
		public final int status;
		public final String type;
		public final byte[] bytes;

		public Resp(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** Returns a String (JSON text), any other object (written as JSON), or a Resp. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	public static final Gson GSON = new Gson();
	public static final File DATA_FILE = new File("stubs/server-data.json");
	public static final File TLS_FILE = new File("stubs/stub-tls.p12");
	private static final char[] TLS_PASSWORD = "stubpass".toCharArray();

	public final JsonObject data;
	/** Every request seen, as "METHOD scheme://host path?query" then the body when it is text. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();
	private HttpServer server;
	private HttpsServer tls;
	private ServerSocket tunnel;

	public StubServer() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(DATA_FILE.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		GoodsApi.register(this);
		AccountApi.register(this);
		OrdersApi.register(this);
		CoinsApi.register(this);
		AdServer.register(this);
	}

	/** Starts the server on a free local port and sends the JVM's HTTP traffic to it. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s::serve);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("http.nonProxyHosts", "");
		SSLContext ssl = tlsContext();
		s.tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.tls.createContext("/", s::serve);
		s.tls.start();
		s.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(s::tunnel);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
		return s;
	}

	/** The test certificate's key for the server, and the same certificate as the one trusted. */
	private static SSLContext tlsContext() throws IOException {
		try (InputStream in = new FileInputStream(TLS_FILE)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, TLS_PASSWORD);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(ks, TLS_PASSWORD);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(ks);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return ssl;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Answers each CONNECT as a proxy does, then joins the connection to the HTTPS server. */
	private void tunnel() {
		while (true) {
			final Socket client;
			try {
				client = tunnel.accept();
			} catch (IOException e) {
				return;
			}
			daemon(() -> {
				try {
					InputStream in = client.getInputStream();
					for (int b, ends = 0; ends < 4 && (b = in.read()) >= 0;) {
						ends = b == '\r' || b == '\n' ? ends + 1 : 0;
					}
					Socket inner = new Socket("127.0.0.1", tls.getAddress().getPort());
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
							.getBytes(StandardCharsets.ISO_8859_1));
					daemon(() -> copy(inner, client));
					copy(client, inner);
				} catch (IOException e) {
					close(client);
				}
			});
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		}
		close(from);
		close(to);
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		tls.stop(0);
		close(tunnel);
	}

	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	public void routePrefix(String prefix, Handler h) {
		prefixes.put(prefix, h);
	}

	/** The requests whose path is the given one. */
	public List<String> requests(String path) {
		List<String> out = new ArrayList<String>();
		synchronized (log) {
			for (String line : log) {
				if (line.split("\\s")[2].split("\\?")[0].equals(path)) {
					out.add(line);
				}
			}
		}
		return out;
	}

	/** {"success":…, "msg":…, "obj":…} as the app's beans read it. */
	public static JsonObject result(boolean success, String msg, Object obj) {
		JsonObject o = new JsonObject();
		o.addProperty("success", String.valueOf(success));
		o.addProperty("msg", msg);
		if (obj != null) {
			o.add("obj", GSON.toJsonTree(obj));
		}
		return o;
	}

	/** The records of data[key] whose userid is the given one. */
	static List<JsonObject> mine(StubServer s, String key, String userid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray(key)) {
			if (e.getAsJsonObject().get("userid").getAsString().equals(userid)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** Newest first, by the time field. */
	static List<JsonObject> newest(List<JsonObject> records, String time) {
		records.sort((a, b) -> b.get(time).getAsString().compareTo(a.get(time).getAsString()));
		return records;
	}

	/** {totalrecord, datas} of one page: page (from 1) and rows (else defRows) taken from the request. */
	static JsonObject page(List<? extends JsonElement> all, Req r, int defRows) {
		int rows = r.intParam("rows", defRows), from = (r.intParam("page", 1) - 1) * rows;
		JsonArray datas = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + rows; i++) {
			datas.add(all.get(i));
		}
		return list(datas, all.size());
	}

	static JsonObject list(JsonArray datas, int totalrecord) {
		JsonObject o = new JsonObject();
		o.addProperty("totalrecord", totalrecord);
		o.add("datas", datas);
		return o;
	}

	/** The entry of list whose key is the given value, or null. */
	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		Resp resp;
		try {
			Req r = read(ex);
			Handler h = routes.get(r.path);
			if (h == null) {
				for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
					if (r.path.startsWith(e.getKey())) {
						h = e.getValue();
					}
				}
			}
			Object out = h == null ? null : h.handle(r);
			if (out == null) {
				resp = new Resp(404, "text/plain", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof Resp) {
				resp = (Resp) out;
			} else {
				String text = out instanceof String ? (String) out : GSON.toJson(out);
				resp = new Resp(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			resp = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", resp.type);
		ex.sendResponseHeaders(resp.status, resp.bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(resp.bytes);
		os.close();
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		r.method = ex.getRequestMethod();
		r.host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		if (uri.getPort() > 0) {
			r.host += ":" + uri.getPort();
		}
		r.path = uri.getRawPath();
		r.query = uri.getRawQuery();
		parseForm(r.query, r.params);
		r.body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String bodyText = "";
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(r, type.substring(type.indexOf("boundary=") + 9));
			bodyText = "multipart " + r.params + " files " + r.files.keySet();
		} else if (r.body.length > 0) {
			bodyText = new String(r.body, StandardCharsets.UTF_8);
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(bodyText, r.params);
			}
		}
		log.add(r.method + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + r.host + " " + r.path + (r.query == null ? "" : "?" + r.query)
				+ (bodyText.isEmpty() ? "" : "\n" + bodyText));
		return r;
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.trim().split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), v);
		}
	}

	private static void parseMultipart(Req r, String boundary) {
		String raw = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				r.files.put(name, bytes);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
