/*
 * Abstract base for controllers that takes the shared Log from CommonService and the View
 * singleton at construction. It passes view names, with or without a model, to that View to build
 * a ModelAndView, and reads a map stored in the session.
 */
package com.selsadex.common.abstracts.controller;

import com.selsadex.common.abstracts.service.CommonService;
import com.selsadex.common.view.View;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;

public abstract class CommonViewController extends CommonService {

	protected View	view;

	protected CommonViewController() {
		setView(View.getInstance());
	}

	protected ModelAndView getView(String viewName, Map<String, Object> model) {
		return view.getView(viewName, model);
	}

	protected ModelAndView getView(String viewName) {
		return view.getView(viewName);
	}

	private void setView(View view) {
		this.view = view;
	}

	/**
	 * request.getSession() creates a session if none exists. The method returns null when the
	 * attribute is absent, and the raw cast throws ClassCastException when the stored value is not
	 * a Map.
	 */
	protected Map<String, Object> getSession(HttpServletRequest request, String attrNm) {			
		//세션 요청
		HttpSession loginSession = request.getSession();

		//세션으로 부터 인증 데이터 요청
		Map<String, Object> authInfo = (Map) loginSession.getAttribute(attrNm);

		return authInfo;
	}
}
