/*
 * Stand-in for the mobplate ad server (an ad service, not rebuilt). A small HTTP server on
 * 127.0.0.1 that answers AdLoadTask's requests (POST /ad) with an ad page made from the request's
 * slot name and format, and serves the landing page (/landing) and the tracking URLs (/track/...).
 */
package mobplate.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start it with start(), and point the library at getAdUrl() through the system property
 * com.calralor.mobplate.ads.server. The ad's transition is the request's extra "animation"
 * (default slide), its refresh the request's refresh time "ret" in seconds (default 60); an
 * interstitial closes itself after 15 seconds.
 */
public final class AdServerStub implements HttpHandler {

	private final HttpServer server;

	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

	private AdServerStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static AdServerStub start() throws IOException {
		return new AdServerStub();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getAdUrl() {
		return getUrl() + "/ad";
	}

	/**
	 * Path and query of each landing page and tracking URL requested so far.
	 */
	public List<String> getHits() {
		synchronized (hits) {
			return new ArrayList<String>(hits);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String slot = query == null ? "" : URLDecoder.decode(query.replaceFirst("^slot=", ""), "UTF-8");
		try {
			if (path.equals("/ad")) {
				reply(exchange, 200, "application/json", ad(new JSONObject(read(exchange
						.getRequestBody()))).toString());
				return;
			}
			hits.add(exchange.getRequestURI().toString());
			if (path.equals("/landing"))
				reply(exchange, 200, "text/html", "<html><head><title>" + slot
						+ "</title></head><body><h1>Landing page of " + slot + "</h1></body></html>");
			else if (path.startsWith("/track/"))
				reply(exchange, 204, null, null);
			else
				reply(exchange, 404, "text/plain", "not found");
		} catch (JSONException e) {
			reply(exchange, 400, "text/plain", e.toString());
		}
	}

	private JSONObject ad(JSONObject request) throws JSONException, IOException {
		String slot = request.getString("slotname");
		String format = request.getString("format");
		String slotParam = "slot=" + URLEncoder.encode(slot, "UTF-8");
		String landing = getUrl() + "/landing?" + slotParam;
		JSONObject extras = request.optJSONObject("extras");
		long refresh = request.optLong("ret", 60);

		JSONObject ad = new JSONObject();
		ad.put("html", "<html><body style=\"margin:0\"><a href=\"szmsg://mobplate.calralor.com/click?a=webapp&u="
				+ URLEncoder.encode(landing, "UTF-8") + "\">Ad of " + slot + " (" + format
				+ ")</a></body></html>");
		ad.put("base_url", getUrl() + "/");
		ad.put("refresh", refresh);
		ad.put("delay", format.startsWith("interstitial") ? 15 : 0);
		ad.put("animation", extras == null ? "slide" : extras.optString("animation", "slide"));
		ad.put("tracking", new JSONArray().put(getUrl() + "/track/impression?" + slotParam));
		ad.put("click_tracking", new JSONArray().put(getUrl() + "/track/click?" + slotParam));
		return ad;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}

	private static void reply(HttpExchange exchange, int code, String type, String body)
			throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
		if (type != null)
			exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, body == null ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
