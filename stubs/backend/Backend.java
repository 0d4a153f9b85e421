package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own server (".../runtwoapp/apps/index.php/api/<area>/<call>/format/json"),
 * which can't be had: an HTTP server on this machine that keeps in memory what the app sends and
 * answers from it, for the calls the app makes. A request carries one form field "JsonObject"
 * holding JSON (GET calls carry query parameters); a reply is {"code","message","data",...}.
 */
public class Backend {
	public static final int PORT = 8089;

	public interface Call {
		JSONObject handle(JSONObject request) throws Exception;
	}

	static final Map<String, Call> calls = new HashMap<>();
	/** Pictures the app sent, by name; served at /pictures/<name>. */
	static final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();
	private static HttpServer server;

	/**
	 * Starts the server, or takes the port over from one that another copy of this class (another
	 * Robolectric sandbox of the same run) started, so that it answers from this copy's store.
	 */
	public static synchronized void start() {
		Object running = System.getProperties().get(Backend.class.getName());
		if (server != null && running == server)
			return;
		try {
			if (running instanceof HttpServer)
				((HttpServer) running).stop(0);
			if (calls.isEmpty()) {
				UserCalls.register();
				FriendCalls.register();
				FeedCalls.register();
				ChallengeCalls.register();
				MenuCalls.register();
				ProfileCalls.register();
				MapCalls.register();
				NotifyCalls.register();
			}
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (java.net.BindException taken) {
				// Another program holds the port: take a free one (the caller reads port()).
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
			server.createContext("/", Backend::serve);
			server.start();
			System.getProperties().put(Backend.class.getName(), server);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int port() {
		return server.getAddress().getPort();
	}

	/** Forgets every user and everything they sent. */
	public static synchronized void reset() {
		Store.clear();
		pictures.clear();
	}

	/** Keeps a Base64 picture; returns the URL it is served at. */
	static String savePicture(String base64) {
		String name = java.util.UUID.randomUUID() + ".jpg";
		pictures.put(name, java.util.Base64.getMimeDecoder().decode(base64));
		return "http://127.0.0.1:" + port() + "/pictures/" + name;
	}

	private static void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.startsWith("/pictures/")) {
				byte[] picture = pictures.get(path.substring(10));
				exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
				if (picture != null)
					exchange.getResponseBody().write(picture);
				return;
			}
			path = path.substring(path.indexOf("/api/") + 5).replace("/format/json", "");
			JSONObject request = new JSONObject();
			String form = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : (form + "&" + (query == null ? "" : query)).split("&")) {
				int eq = pair.indexOf('=');
				if (eq <= 0)
					continue;
				String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
				String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (key.equals("JsonObject"))
					request = merge(request, new JSONObject(value));
				else
					request.put(key, value);
			}
			Call call = calls.get(path);
			JSONObject reply;
			synchronized (Backend.class) {
				if (call == null)
					System.err.println("backend: no call " + path);
				reply = call == null ? fail("Unknown call " + path) : call.handle(request);
			}
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
		for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
			String key = keys.next();
			into.put(key, from.get(key));
		}
		return into;
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static JSONObject ok(String message, JSONArray data) throws Exception {
		return new JSONObject().put("code", "1").put("message", message).put("data", data == null ? new JSONArray() : data);
	}

	static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("code", "0").put("message", message).put("data", new JSONArray());
	}
}
