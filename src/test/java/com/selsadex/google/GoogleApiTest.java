/*
 * Runs MapsAPI, UrlSigner and UrlShortenerAPI against GoogleApiStandIn, an in-process HTTP server
 * started once on a free loopback port before all tests and stopped after them. The maps helper
 * points both the Maps and the Roads host of a MapsAPI at that server, so every call is checked
 * against the same key, client id and public key the server was started with. The tests cover the
 * signed URL format, signed Maps calls with snapToRoads, a denied request, and the shortener.
 */
package com.selsadex.google;

import static org.junit.Assert.*;

import com.selsadex.google.util.UrlSigner;
import com.sun.net.httpserver.HttpServer;

import google.GoogleApiStandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GoogleApiTest {

	private static final String	PRIVATE_KEY	= "vNIXE0xscrmjlyV-12Nj_BvUPaw=";
	private static HttpServer	standIn;
	private static String		host;

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = GoogleApiStandIn.start(0, PRIVATE_KEY, "clientID", "publicKey");
		// The port is read back after start because port 0 lets the system pick any free one.
		host = "http://127.0.0.1:" + standIn.getAddress().getPort();
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.stop(0);
	}

	private static MapsAPI maps(String privateKey) throws Exception {
		MapsAPI maps = new MapsAPI(privateKey, "clientID", "publicKey");
		maps.setMapsHost(host);
		maps.setRoadsHost(host);
		return maps;
	}

	@Test
	public void signerMatchesKnownAnswer() throws Exception {
		// The signed URL keeps path and query, then appends client and signature in that order;
		// the server recomputes the HMAC over everything before "&signature=".
		assertEquals("/maps/api/geocode/json?address=New+York&client=clientID&signature=chaRF2hTJKOScPr-RQCEhZbSzIE=",
				new UrlSigner(PRIVATE_KEY, "clientID").signRequest("/maps/api/geocode/json", "address=New+York"));
	}

	@Test
	public void signedMapsRequestsAndSnapToRoads() throws Exception {
		MapsAPI maps = maps(PRIVATE_KEY);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("origin", "Seoul Station");
		param.put("destination", "Gangnam|Jamsil");
		param.put("mode", "transit");
		param.put("address", "서울특별시 중구");
		param.put("path", "37.55,126.97|37.56,126.98");

		Map<String, Object> direction = maps.direction(param);
		assertEquals("OK", direction.get("status"));
		assertTrue(direction.get("routes").toString().contains("\"mode\":\"transit\""));
		Map<String, Object> distance = maps.distance(param);
		assertEquals("OK", distance.get("status"));
		// The server makes one row per origin and one element per "|"-separated destination, so
		// Seoul Station against Gangnam|Jamsil gives rows[0] with 2 elements.
		assertEquals(2, ((List<?>) ((Map<?, ?>) ((List<?>) distance.get("rows")).get(0)).get("elements")).size());
		Map<String, Object> geocoding = maps.geocoding(param);
		assertEquals("OK", geocoding.get("status"));
		assertTrue(geocoding.get("results").toString().contains("서울특별시 중구"));
		// One snapped point comes back per "|"-separated pair in path, so the two coordinates give
		// 2.
		assertEquals(2, ((List<?>) maps.snapTo(param).get("snappedPoints")).size());
	}

	@Test
	public void wrongPrivateKeyIsDenied() throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("address", "Seoul");
		// A key other than the server's yields a signature that fails the comparison, and the
		// denial comes back as a status in the result rather than as an exception.
		assertEquals("REQUEST_DENIED", maps("AAAAAAAAAAAAAAAAAAAAAAAAAAA=").geocoding(param).get("status"));
	}

	@Test
	public void urlShortener() {
		UrlShortenerAPI shortener = new UrlShortenerAPI("publicKey");
		shortener.setBaseUrl(host + "/urlshortener/v1/url");
		String longUrl = "http://example.com/a?b=c";
		// The server issues short ids as its own loopback address plus a counter, hence the host
		// prefix.
		assertTrue(shortener.getSortUrl(longUrl).startsWith(host + "/"));
		assertEquals(longUrl, shortener.getSortLongUrl(longUrl));
		assertNull(shortener.sendGoogleSortUrl(""));
		assertNull(shortener.getSortUrl(null));
	}
}
