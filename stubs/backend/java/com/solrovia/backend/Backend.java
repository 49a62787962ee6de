// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.solrovia.commonlib.c.Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend replacement: a JDK HttpServer on the loopback address that the JVM's HTTP proxy
 * setting points at, so it receives the app's absolute-URI requests for its own hosts. Requests go
 * to handlers registered by (host, path, act); state lives in memory, seeded from stubs/backend/data
 * (another directory with -Dbackend.data). A handler's result becomes the Base64 text of
 * Cipher.safeA(JSON {"code":0,"message":r.message,"data":result}); an ApiError gives its code and
 * message with null data; a byte[] result is sent as it is; NOT_FOUND (or no route) is HTTP 404.
 *
 * Channel menu (data/menu.json, an array of tabs, the columns of discover_tab_table):
 * {id:int, name:str ("native" = the city tab, shown by its alias), alias:str, icon:str (image URL),
 *  type:int (1 news list, 2 wallpaper list, 3 app wall), url:str (the tab's feed: content host
 *  "/service?act=2103" news, 2104 wallpapers, 2105 app-wall cards, with its placeid), placeid:int,
 *  position:int (order), flag:str ("1" = in the user's tab bar), edit:int (1 = movable/deletable),
 *  history:int, isnew:int (1 = new channel), iswechat:int (1 = subscription channel)}.
 */
public class Backend {

	public interface Handler {
		Object handle(Request r) throws ApiError;
	}

	public static final String CONTENT = "content.backend.example";
	public static final String API = "api.backend.example";
	public static final String IMG = "img.backend.example";
	/** Returned by a handler for an HTTP 404. */
	public static final Object NOT_FOUND = new Object();

	static File dataDir;
	static JSONArray menu;

	private static HttpServer server;
	private static final List<Route> routes = new ArrayList<Route>();

	public static void main(String[] args) throws Exception {
		System.out.println(start());
		Thread.currentThread().join();
	}

	/** Starts the server once per class loader and points the HTTP proxy setting at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				dataDir = new File(System.getProperty("backend.data", "stubs/backend/data"));
				seed();
				routes();
				InetAddress loopback = InetAddress.getLoopbackAddress();
				HttpServer s = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
				s.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange ex) throws IOException {
						serve(ex);
					}
				});
				s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "backend");
						t.setDaemon(true);
						return t;
					}
				}));
				s.start();
				server = s;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		// On every call: a test in another class loader (its own backend) may have pointed them elsewhere.
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.clearProperty("http.nonProxyHosts");
		return server.getAddress().getPort();
	}

	static void seed() throws IOException {
		menu = JSON.parseArray(read("menu.json"));
	}

	static void routes() {
		register(IMG, "/*", null, Backend::image);
		register(CONTENT, "/getmenu/", null, Backend::getMenu);
		register(CONTENT, "/getmenu/*", null, Backend::getMenuById);
		DiscoverApi.register();
		CardsApi.register();
		AccountApi.register();
		WeatherApi.register();
		DownloadsApi.register();
		WallpaperApi.register();
	}

	/**
	 * Adds a route. path ending in "*" matches every path with that prefix (the remainder goes to
	 * Request.rest); act, when not null, must equal the query's "act". The most specific match wins.
	 */
	public static synchronized void register(String host, String path, String act, Handler handler) {
		routes.add(new Route(host, path, act, handler));
	}

	/** The text of a file in the data directory. */
	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	// ---- handlers

	/** Static files under data/img, by name. */
	static Object image(Request r) {
		File f = new File(new File(dataDir, "img"), r.rest);
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : NOT_FOUND;
		} catch (IOException e) {
			return NOT_FOUND;
		}
	}

	/** The whole channel menu in tab order. */
	static Object getMenu(Request r) {
		List<Object> tabs = new ArrayList<Object>(menu);
		tabs.sort(Comparator.comparingInt(t -> ((JSONObject) t).getIntValue("position")));
		return tabs;
	}

	/** One channel, by the id after "/getmenu/". */
	static Object getMenuById(Request r) throws ApiError {
		for (Object t : menu) {
			if (((JSONObject) t).getString("id").equals(r.rest)) {
				return t;
			}
		}
		throw new ApiError(1, "栏目不存在");
	}

	// ---- dispatch

	static void serve(HttpExchange ex) throws IOException {
		try {
			Request r;
			try {
				r = new Request(ex);
			} catch (JSONException e) {
				send(ex, 400, "text/plain", "bad body".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Route route = find(r);
			if (route == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JSONObject reply = new JSONObject(true);
			Object data;
			synchronized (Backend.class) {
				try {
					data = route.handler.handle(r);
					reply.put("code", 0);
					reply.put("message", r.message);
				} catch (ApiError e) {
					data = null;
					reply.put("code", e.code);
					reply.put("message", e.getMessage());
				}
			}
			if (data == NOT_FOUND) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (data instanceof byte[]) {
				String type = URLConnection.guessContentTypeFromName(r.path);
				send(ex, 200, type == null ? "application/octet-stream" : type, (byte[]) data);
			} else {
				reply.put("data", data);
				byte[] json = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
						SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
				byte[] text = Base64.getEncoder().encode(Cipher.safeA(json, json.length, null));
				send(ex, 200, "text/plain; charset=utf-8", text);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static synchronized Route find(Request r) {
		Route best = null;
		int bestScore = -1;
		for (Route route : routes) {
			int score = route.score(r);
			if (score > bestScore) {
				best = route;
				bestScore = score;
			}
		}
		if (best != null && best.prefix) {
			r.rest = r.path.substring(best.path.length());
		}
		return best;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static class Route {
		final String host;
		final String path;
		final boolean prefix;
		final String act;
		final Handler handler;

		Route(String host, String path, String act, Handler handler) {
			this.host = host;
			this.prefix = path.endsWith("*");
			this.path = prefix ? path.substring(0, path.length() - 1) : path;
			this.act = act;
			this.handler = handler;
		}

		/** -1 when it does not match; exact paths beat prefixes, longer prefixes beat shorter, act breaks ties. */
		int score(Request r) {
			boolean pathOk = prefix ? r.path.startsWith(path) : r.path.equals(path);
			if (!host.equals(r.host) || !pathOk || (act != null && !act.equals(r.query.get("act")))) {
				return -1;
			}
			return (prefix ? path.length() : 100000) * 2 + (act != null ? 1 : 0);
		}
	}
}
