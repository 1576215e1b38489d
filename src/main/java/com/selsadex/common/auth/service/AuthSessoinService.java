/*
 * Keeps the auth key in the session attribute "authKey"; setAuthSession overwrites any earlier
 * key.
 */
package com.selsadex.common.auth.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AuthSessoinService {

	// Session으로부터 AuthKey 가져오는 메소드
	public String getAuthKey(HttpServletRequest request) {
		String authKey = null;
		// getSession() creates a session if none exists. The method returns null when no key is
		// stored, and String.valueOf turns a non-String value into its text.
		HttpSession session = request.getSession();
		if (session.getAttribute("authKey") != null) {
			authKey = String.valueOf(session.getAttribute("authKey"));
		}
		return authKey;
	}

	// Session에 authKey 생성하는 메소드
	public void setAuthSession(HttpServletRequest request, String authKey) {
		HttpSession session = request.getSession();
		session.setAttribute("authKey", authKey);
	}
}
