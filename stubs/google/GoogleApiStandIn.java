/*
 * Serves Maps, Roads and URL-shortener paths from one loopback HttpServer. Maps calls must carry
 * the client id and a URL-safe Base64 HMAC-SHA1 of path and query up to "&signature=". Roads calls
 * need the public key, and shortener calls must POST a JSON longUrl. Short ids live in one map
 * shared by all requests under a lock.
 */
package google;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for Google's web services (Maps directions, distance matrix and geocoding, Roads
 * snapToRoads, URL shortener), which cannot be reached here. It listens on 127.0.0.1, checks the
 * client id and signature (or the key) as Google does, and answers from the request's own
 * parameters: there is no real routing, geocoding or road snapping.
 *
 * java stubs/google/GoogleApiStandIn.java PORT PRIVATE_KEY CLIENT_ID PUBLIC_KEY
 */
public class GoogleApiStandIn {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Google API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the stand-in; port 0 takes a free port. */
	public static HttpServer start(int port, final String privateKey, final String clientId, final String publicKey) throws IOException {
		final byte[] signingKey = Base64.getUrlDecoder().decode(privateKey);
		final Map<String, String> shortIds = new HashMap<String, String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = params(query);
			int at = query == null ? -1 : query.indexOf("&signature=");
			if (at < 0 || !clientId.equals(params.get("client"))
					|| !MessageDigest.isEqual(sign(signingKey, path + "?" + query.substring(0, at)).getBytes(StandardCharsets.UTF_8),
							query.substring(at + "&signature=".length()).getBytes(StandardCharsets.UTF_8))) {
				answer(exchange, 200, "{\"status\":\"REQUEST_DENIED\",\"error_message\":\"The client id or signature is not valid.\"}");
				return;
			}
			String[] required = path.endsWith("/geocode/json") ? new String[] { "address" }
					: path.endsWith("/distancematrix/json") ? new String[] { "origins", "destinations" } : new String[] { "origin", "destination" };
			for (String name : required) {
				if (params.get(name) == null || params.get(name).isEmpty()) {
					answer(exchange, 200, "{\"status\":\"INVALID_REQUEST\",\"error_message\":\"Missing " + name + "\"}");
					return;
				}
			}
			StringBuilder body = new StringBuilder("{\"status\":\"OK\",");
			if (path.endsWith("/directions/json")) {
				body.append("\"routes\":[{\"summary\":").append(json(params.get("origin") + " to " + params.get("destination")))
						.append(",\"legs\":[{\"start_address\":").append(json(params.get("origin"))).append(",\"end_address\":")
						.append(json(params.get("destination"))).append("}],\"waypoints\":").append(list(params.get("waypoints")))
						.append(",\"mode\":").append(json(params.containsKey("mode") ? params.get("mode") : "driving")).append("}]}");
			} else if (path.endsWith("/distancematrix/json")) {
				String[] origins = params.get("origins").split("\\|"), destinations = params.get("destinations").split("\\|");
				body.append("\"origin_addresses\":").append(list(params.get("origins"))).append(",\"destination_addresses\":")
						.append(list(params.get("destinations"))).append(",\"rows\":[");
				for (int o = 0; o < origins.length; o++) {
					body.append(o > 0 ? "," : "").append("{\"elements\":[");
					for (int d = 0; d < destinations.length; d++)
						body.append(d > 0 ? "," : "").append("{\"status\":\"OK\",\"origin\":").append(json(origins[o])).append(",\"destination\":")
								.append(json(destinations[d])).append("}");
					body.append("]}");
				}
				body.append("]}");
			} else if (path.endsWith("/geocode/json")) {
				// The result only echoes the address as formatted_address, with no geometry or
				// location as Google's Geocoding API returns.
				body.append("\"results\":[{\"formatted_address\":").append(json(params.get("address"))).append("}]}");
			} else {
				answer(exchange, 404, "{\"status\":\"NOT_FOUND\"}");
				return;
			}
			answer(exchange, 200, body.toString());
		});
		server.createContext("/v1/snapToRoads", exchange -> {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			if (!publicKey.equals(params.get("key"))) {
				answer(exchange, 403, "{\"error\":{\"code\":403,\"message\":\"The provided API key is invalid.\",\"status\":\"PERMISSION_DENIED\"}}");
				return;
			}
			StringBuilder body = new StringBuilder("{\"snappedPoints\":[");
			String[] points = params.containsKey("path") ? params.get("path").split("\\|") : new String[0];
			try {
				for (int i = 0; i < points.length; i++) {
					String[] latLng = points[i].split(",");
					// Points come back unchanged and without a placeId, whereas the Roads API
					// moves them onto roads.
					body.append(i > 0 ? "," : "").append("{\"location\":{\"latitude\":").append(Double.parseDouble(latLng[0])).append(",\"longitude\":")
							.append(Double.parseDouble(latLng[1])).append("},\"originalIndex\":").append(i).append("}");
				}
			} catch (RuntimeException e) {
				answer(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"Invalid path\",\"status\":\"INVALID_ARGUMENT\"}}");
				return;
			}
			answer(exchange, 200, body.append("]}").toString());
		});
		server.createContext("/urlshortener/v1/url", exchange -> {
			Matcher longUrl = Pattern.compile("\"longUrl\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(read(exchange.getRequestBody()));
			if (!"POST".equals(exchange.getRequestMethod()) || !longUrl.find()) {
				answer(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"Required longUrl\"}}");
				return;
			}
			String url = longUrl.group(1).replaceAll("\\\\(.)", "$1");
			String id;
			synchronized (shortIds) {
				id = shortIds.get(url);
				if (id == null) {
					// Ids are this server's own loopback URL plus a base-36 counter, so the first
					// new URL gets "/1".
					id = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/" + Integer.toString(shortIds.size() + 1, 36);
					shortIds.put(url, id);
				}
			}
			answer(exchange, 200, "{\"kind\":\"urlshortener#url\",\"id\":" + json(id) + ",\"longUrl\":" + json(url) + "}");
		});
		server.start();
		return server;
	}

	private static String sign(byte[] key, String resource) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return Base64.getUrlEncoder().encodeToString(mac.doFinal(resource.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String json(String value) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toCharArray())
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return sb.append('"').toString();
	}

	/** A "|"-separated parameter as a JSON array of strings. */
	private static String list(String value) {
		StringBuilder sb = new StringBuilder("[");
		if (value != null && !value.isEmpty()) {
			for (String item : value.split("\\|"))
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
		}
		return sb.append(']').toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			out.write(b);
		return out.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
