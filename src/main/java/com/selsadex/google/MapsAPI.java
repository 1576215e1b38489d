/*
 * Sends HTTP GET requests to the maps and roads web services and returns each JSON reply as a map.
 * direction, distance and geocoding each copy chosen entries of the caller's parameter map into a
 * UTF-8 form-encoded query. They pass that query with the service path to signer and append the
 * returned string to mapsHost, so that string must begin with the path's leading slash. snapTo
 * instead puts key into the query and sends it unsigned to roadsHost. All four share the same
 * send-and-parse steps: a fresh client per call, a built REQUEST_DENIED object when the body won't
 * parse, and null on an I/O failure.
 */
package com.selsadex.google;

import com.selsadex.common.util.Log;
import com.selsadex.common.util.SPHStringUtils;
import com.selsadex.google.util.UrlSigner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MapsAPI {

	private String appkey = "YOUR_PRIVATE_KEY";
	private String clientId = "YOUR_CLIENT_ID";
	private String key = "YOUR_PUBLIC_KEY";
	private String mapsHost = "https://maps.googleapis.com";
	private String roadsHost = "https://roads.googleapis.com";

	public static final int CODE_TYPE_CELLTOWER = 80000;
	public static final int CODE_TYPE_WIFI = 80001;

	public static final int CODE_RESULT_SUCCESS = 90001;
	public static final int CODE_RESULT_FAIL = 90002;
	public static final int CODE_RESULT_REQUEST_LIMIT = 90003;

	/**
	 * Created only by the two keyed constructors from appkey and clientId, and the three signed
	 * methods need it. Later calls to setAppkey or setClientId don't replace it, so a new key pair
	 * needs a new instance.
	 */
	private UrlSigner signer;

	/**
	 * Leaves signer unset, so on an instance made this way only snapTo can run, using key as given
	 * by setKey.
	 */
	public MapsAPI() {

	}

	/** Private key and client id; requests are signed. */
	public MapsAPI(String appKey, String clientId) throws IOException {
		this.appkey = appKey;
		this.clientId = clientId;
		signer = new UrlSigner(this.appkey, this.clientId);
	}

	/** Private key, client id and public key for the key-only Roads request. */
	public MapsAPI(String appKey, String clientId, String key) throws IOException {
		this.appkey = appKey;
		this.clientId = clientId;
		this.key = key;
		signer = new UrlSigner(this.appkey, this.clientId);
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMapsHost() {
		return mapsHost;
	}

	/** Where the directions, distance matrix and geocoding requests go. */
	public void setMapsHost(String mapsHost) {
		this.mapsHost = mapsHost;
	}

	public String getRoadsHost() {
		return roadsHost;
	}

	/** Where the snapToRoads request goes. */
	public void setRoadsHost(String roadsHost) {
		this.roadsHost = roadsHost;
	}

	/**
	 * Directions request.
	 * 
	 * @throws URISyntaxException
	 */

	public Map<String, Object> direction(Map<String, Object> param) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException,
			URISyntaxException {

		String googleUrlPath = mapsHost;
		String signUrlPath = "/maps/api/directions/json";

		// build the request
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// origin, destination and departure_time are always added whatever their value; each
		// optional entry below goes in only when SPHStringUtils.isNotEmpty accepts it. Every value
		// is cast to String, so a non-String entry in param throws ClassCastException.
		params.add(new BasicNameValuePair("origin", (String) param.get("origin")));
		params.add(new BasicNameValuePair("destination", (String) param.get("destination")));
		params.add(new BasicNameValuePair("departure_time", (String) param.get("departure_time")));

		if (SPHStringUtils.isNotEmpty((String) param.get("mode"))) {
			params.add(new BasicNameValuePair("mode", (String) param.get("mode")));
		}

		if (SPHStringUtils.isNotEmpty((String) param.get("waypoints"))) {
			params.add(new BasicNameValuePair("waypoints", (String) param.get("waypoints")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("region"))) {
			params.add(new BasicNameValuePair("region", (String) param.get("region")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("arrival_time"))) {
			params.add(new BasicNameValuePair("arrival_time", (String) param.get("arrival_time")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("traffic_model"))) {
			params.add(new BasicNameValuePair("traffic_model", (String) param.get("traffic_model")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("transit_mode"))) {
			params.add(new BasicNameValuePair("transit_mode", (String) param.get("transit_mode")));
		}

		// Pairs keep the order they were added. Example: origin Taipei, destination Tainan,
		// departure_time now and mode driving give
		// origin=Taipei&destination=Tainan&departure_time=now&mode=driving. The signature covers
		// exactly this string, so it must not change after signing.
		String paramString = URLEncodedUtils.format(params, "utf-8");

		// build request URL
		String requestUrlPath = googleUrlPath + signer.signRequest(signUrlPath, paramString);

		// A new client per call; the finally block shuts its connection manager down on both
		// success and IOException, so no connection outlives the request.
		HttpClient http = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(requestUrlPath);

		JSONObject root;

		try {

			HttpResponse responsePost = http.execute(httpGet);
			HttpEntity resEntity = responsePost.getEntity();
			String str_ResponseData = EntityUtils.toString(resEntity);

			// JSONValue.parse yields null for a body it can't parse, while a reply whose top level
			// is a JSON array fails this cast with ClassCastException.
			root = (JSONObject) JSONValue.parse(str_ResponseData);

			// Callers see two failure shapes: this map with status REQUEST_DENIED for an
			// unreadable body, and null when the request itself throws IOException.
			if (root == null) {
				root = new JSONObject();
				root.put("status", "REQUEST_DENIED");
				root.put("error_message", "Response string is null");
				Log.getInstance().printInfo(this, "===> requestUrlPath : " + requestUrlPath + " >>>> " + str_ResponseData);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			http.getConnectionManager().shutdown();
		}

		// The JSONObject is handed back as Map<String, Object>; the annotation silences the
		// unchecked conversion.
		@SuppressWarnings("unchecked")
		Map<String, Object> result = root;

		return result;
	}

	/**
	 * Distance matrix request.
	 * 
	 * @throws URISyntaxException
	 */

	public Map<String, Object> distance(Map<String, Object> param) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException,
			URISyntaxException {

		String googleUrlPath = mapsHost;
		String signUrlPath = "/maps/api/distancematrix/json";

		// build the request
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Reads the same origin and destination keys as direction but sends them as origins and
		// destinations, so one parameter map can feed both methods.
		params.add(new BasicNameValuePair("origins", (String) param.get("origin")));
		params.add(new BasicNameValuePair("destinations", (String) param.get("destination")));
		params.add(new BasicNameValuePair("departure_time", (String) param.get("departure_time")));

		if (SPHStringUtils.isNotEmpty((String) param.get("mode"))) {
			params.add(new BasicNameValuePair("mode", (String) param.get("mode")));
		}

		if (SPHStringUtils.isNotEmpty((String) param.get("waypoints"))) {
			params.add(new BasicNameValuePair("waypoints", (String) param.get("waypoints")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("region"))) {
			params.add(new BasicNameValuePair("region", (String) param.get("region")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("arrival_time"))) {
			params.add(new BasicNameValuePair("arrival_time", (String) param.get("arrival_time")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("traffic_model"))) {
			params.add(new BasicNameValuePair("traffic_model", (String) param.get("traffic_model")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("transit_mode"))) {
			params.add(new BasicNameValuePair("transit_mode", (String) param.get("transit_mode")));
		}

		String paramString = URLEncodedUtils.format(params, "utf-8");

		// build request URL
		String requestUrlPath = googleUrlPath + signer.signRequest(signUrlPath, paramString);

		// Signed, sent and parsed exactly as in direction, with the same null and REQUEST_DENIED
		// outcomes.
		HttpClient http = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(requestUrlPath);

		JSONObject root;

		try {

			HttpResponse responsePost = http.execute(httpGet);
			HttpEntity resEntity = responsePost.getEntity();
			String str_ResponseData = EntityUtils.toString(resEntity);

			root = (JSONObject) JSONValue.parse(str_ResponseData);

			if (root == null) {
				root = new JSONObject();
				root.put("status", "REQUEST_DENIED");
				root.put("error_message", "Response string is null");
				Log.getInstance().printInfo(this, "===> requestUrlPath : " + requestUrlPath + " >>>> " + str_ResponseData);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			http.getConnectionManager().shutdown();
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> result = root;

		return result;
	}

	/**
	 * Geocoding request.
	 * 
	 * @throws URISyntaxException
	 */

	public Map<String, Object> geocoding(Map<String, Object> param) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException,
			URISyntaxException {

		String googleUrlPath = mapsHost;
		String signUrlPath = "/maps/api/geocode/json";

		// build the request
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// address is the only entry always sent, even when empty or null; bounds, language, region
		// and components follow only when non-empty.
		params.add(new BasicNameValuePair("address", (String) param.get("address")));

		if (SPHStringUtils.isNotEmpty((String) param.get("bounds"))) {
			params.add(new BasicNameValuePair("bounds", (String) param.get("bounds")));
		}

		if (SPHStringUtils.isNotEmpty((String) param.get("language"))) {
			params.add(new BasicNameValuePair("language", (String) param.get("language")));
		}

		if (SPHStringUtils.isNotEmpty((String) param.get("region"))) {
			params.add(new BasicNameValuePair("region", (String) param.get("region")));
		}
		if (SPHStringUtils.isNotEmpty((String) param.get("components"))) {
			params.add(new BasicNameValuePair("components", (String) param.get("components")));
		}

		String paramString = URLEncodedUtils.format(params, "utf-8");

		// build request URL
		String requestUrlPath = googleUrlPath + signer.signRequest(signUrlPath, paramString);

		// Same per-call client, shutdown and failure handling as direction.
		HttpClient http = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(requestUrlPath);

		JSONObject root;

		try {

			HttpResponse responsePost = http.execute(httpGet);
			HttpEntity resEntity = responsePost.getEntity();
			String str_ResponseData = EntityUtils.toString(resEntity);

			root = (JSONObject) JSONValue.parse(str_ResponseData);

			if (root == null) {
				root = new JSONObject();
				root.put("status", "REQUEST_DENIED");
				root.put("error_message", "Response string is null");
				Log.getInstance().printInfo(this, "===> requestUrlPath : " + requestUrlPath + " >>>> " + str_ResponseData);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			http.getConnectionManager().shutdown();
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> result = root;

		return result;
	}

	/**
	 * 將gps資訊對應最靠近的道路資訊
	 * 
	 * @throws URISyntaxException
	 */

	public Map<String, Object> snapTo(Map<String, Object> param) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException,
			URISyntaxException {

		// authenticated with the public key, the request is not signed
		String googleUrlPath = roadsHost;
		// The trailing question mark lets the query be appended directly, giving roadsHost +
		// /v1/snapToRoads? + key=...&path=...&interpolate=true.
		String signUrlPath = "/v1/snapToRoads?";

		// build the request
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// key comes from the field, not from param; only path is read from param, and interpolate
		// is always sent as true.
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("path", (String) param.get("path")));
		params.add(new BasicNameValuePair("interpolate", "true"));

		String paramString = URLEncodedUtils.format(params, "utf-8");

		// build request URL
		String requestUrlPath = googleUrlPath + signUrlPath + paramString;

		HttpClient http = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(requestUrlPath);

		JSONObject root;

		try {

			HttpResponse responsePost = http.execute(httpGet);
			HttpEntity resEntity = responsePost.getEntity();
			String str_ResponseData = EntityUtils.toString(resEntity);

			// An unparseable body yields the same REQUEST_DENIED map as the signed methods, and an
			// IOException yields null.
			root = (JSONObject) JSONValue.parse(str_ResponseData);

			if (root == null) {
				root = new JSONObject();
				root.put("status", "REQUEST_DENIED");
				root.put("error_message", "Response string is null");
				// the full request URL carries the key, so it is not logged
				Log.getInstance().printInfo(this, "===> requestUrlPath : " + googleUrlPath + signUrlPath + " >>>> " + str_ResponseData);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			http.getConnectionManager().shutdown();
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> result = root;

		return result;
	}

}
