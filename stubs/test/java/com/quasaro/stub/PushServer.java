package com.quasaro.stub;

import com.quasaro.util.crypt.CryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.Key;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the push-ad servers of com.quasaro (api.pushservice.example) and net.ellelia.iad
 * (iad.ellelia.example), reached through the JVM's http.proxyHost/http.proxyPort. POST bodies are
 * read with CryptUtil under the request's appkey header and kept per path; answers are CryptUtil
 * text. GET returns the bytes put in files for that path.
 */
public final class PushServer {

	public final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public volatile JSONArray ads = new JSONArray();
	private final HttpServer server;

	public PushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public List<JSONObject> bodies(String path) {
		return received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
	}

	/** The n-th body received at path, waiting up to 5 s for it; null if it never came. */
	public JSONObject received(String path, int n) throws InterruptedException {
		for (int i = 0; i < 250 && bodies(path).size() < n; i++) {
			Thread.sleep(20);
		}
		return bodies(path).size() < n ? null : bodies(path).get(n - 1);
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out = files.get(path);
		if ("POST".equals(ex.getRequestMethod())) {
			Key key = CryptUtil.getKey(ex.getRequestHeaders().getFirst("appkey"));
			try {
				JSONObject body = new JSONObject(CryptUtil.crypt(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), key));
				bodies(path).add(body);
				JSONObject answer = answer(path);
				out = answer == null ? null : CryptUtil.crypt(answer.toString(), key, false).getBytes("UTF-8");
			} catch (JSONException e) {
				out = null;
			}
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private JSONObject answer(String path) throws JSONException {
		switch (path) {
		case "/init": // the settings PushAdsManager.saveInfo reads
			return new JSONObject().put("pushsectiondate", new JSONArray().put("07:00").put("22:00")).put("pushnum", 2)
					.put("firsttime", 1).put("pushinterval", 60).put("pushbackground", 0).put("pushfront", 0).put("ads", ads);
		case "/sdk/pushad":
			return new JSONObject().put("ads", ads);
		case "/clientinfo":
		case "/adcpm":
		case "/sdk/init":
			return new JSONObject().put("result", "ok");
		default:
			return null;
		}
	}
}
