/*
 * Shortens a URL by posting it as the form field longUrl to baseUrl, with key in the query string,
 * and returns the parsed reply as a map. getSortUrl and getSortLongUrl each send their own request
 * through sendGoogleSortUrl and pick one entry from the reply. An empty argument or any failure of
 * the request ends in null.
 */
package com.selsadex.google;

import com.selsadex.common.request.HttpPostClient;
import com.selsadex.common.util.SPHStringUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlShortenerAPI {

	private String baseUrl = "https://www.googleapis.com/urlshortener/v1/url";
	private String key = "YOUR_PUBLIC_KEY";

	public UrlShortenerAPI() {

	}

	public UrlShortenerAPI(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Map<String, Object> sendGoogleSortUrl(String longUrl) {
		if (SPHStringUtils.isEmpty(longUrl)) {
			return null;
		}

		// key is appended without URL encoding, so it must already be valid in a query string.
		String url = baseUrl.concat("?key=").concat(key);

		Map<String, String> params = new HashMap<String, String>();
		params.put("longUrl", longUrl);

		Map<String, Object> returnMap = null;
		try {
			HttpPostClient client = new HttpPostClient();
			// Any exception from building the client or posting is swallowed and leaves returnMap
			// null.
			returnMap = client.postMap(url, params, "UTF-8");
		} catch (Exception e) {
			// a failed request yields null
		}

		return returnMap;
	}

	public String getSortUrl(String longUrl) {
		if (SPHStringUtils.isEmpty(longUrl)) {
			return null;
		}

		// Sends a fresh request on every call and returns the id entry of the reply, or null if
		// that entry is missing.
		Map<String, Object> responseMap = sendGoogleSortUrl(longUrl);
		if (responseMap == null) {
			return null;
		}
		return (String) responseMap.get("id");
	}

	public String getSortLongUrl(String longUrl) {
		if (SPHStringUtils.isEmpty(longUrl)) {
			return null;
		}

		// Also sends its own request and returns the reply's longUrl entry, not the argument.
		Map<String, Object> responseMap = sendGoogleSortUrl(longUrl);
		if (responseMap == null) {
			return null;
		}
		return (String) responseMap.get("longUrl");
	}

}
