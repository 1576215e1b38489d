/*
 * Reads and builds the "authKey" cookie: the getter returns the first matching cookie's value, and
 * the setter returns a cookie for the caller to add.
 */
package com.selsadex.common.auth.service;

import com.selsadex.common.util.Log;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class AuthCookieService {

	// Cookie로부터 AuthKey를 가져오는 메소드
	public String getAuthKey(HttpServletRequest request) {
		String authKey = null;

		Cookie[] cookies = request.getCookies();

		// getCookies() returns null when the request carries no cookies, which leaves the result
		// null.
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].getName().equals("authKey")) {
					authKey = cookies[i].getValue();
					Log.getInstance().printLog(this, "getAuthKey : Auth Key found");
					break;
				}
			}
		}

		return authKey;
	}

	public Cookie setAuthCookie(String authKey) {
		Cookie cookie = new Cookie("authKey", authKey);
		cookie.setPath("/");
		// Max age -1 keeps the cookie only until the browser closes. Path "/" sends it with every
		// request to the site.
		cookie.setMaxAge(-1);

		return cookie;
	}
}
