package com.selsadex.common.http.param;

import com.selsadex.common.util.SPHStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 파라미터(json request) 데이터에 대한 클래스. json 포맷 데이터를 각 객체 {common, param, searchInfo} 별로 분리한다.
 *
 */
public class ParamData {

	public Map<String, Object> common;
	public Map<String, Object> param;
	public Map<String, Object> searchInfo;

	/**
	 * 각 맵의 각각의 원소를 HashMap 형태로 변환하는 함수
	 */
	public void convertToHashMap(){
		// After this call none of the three sections is null, even when the request left one out.
		common = convertToHashMap(common);
		param = convertToHashMap(param);
		searchInfo = convertToHashMap(searchInfo);
	}

	/**
	 * Copies every entry into a new HashMap. A null origin gives an empty map, never null. Each
	 * key is cast to String, so a non-String key throws ClassCastException.
	 */
	public Map<String, Object> convertToHashMap(Map<String, Object> origin){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		if(origin != null){
		    Iterator iter = origin.keySet().iterator();
		    while(iter.hasNext()){
		    	String key = (String) iter.next();
		    	returnMap.put(key, origin.get(key));
		    }
		}

		return returnMap;
	}
	
	/**
	 * 세션 체크를 진행하고, authInfo가 세션에 존재할 경우 해당 정보를 <code>param</code>에 추가한다.
	 * @param request
	 */
	public void setAuthInfo(HttpServletRequest request) {
		// this.param must be non-null, for example after convertToHashMap().
		setAuthInfo(request, this.param);
	}
	
	/**
	 * 세션 체크를 진행하고, authInfo가 세션에 존재할 경우 해당 정보를  <code>userData</code>에 추가한다.
	 * @param request
	 * @param userData
	 */
	public void setAuthInfo(HttpServletRequest request, Map<String, Object> userData) {
		// "en" is the locale used when there is no authInfo or authInfo has no languageCode.
		// request.getSession() creates a session when none exists.
		String languageCode = "en";
		// 현재 세션을 받아옴.
		HttpSession loginSession = request.getSession();
		// 로그인 세션에서 로그인 정보 읽어오기
		Map<String, Object> authInfo = (Map) loginSession.getAttribute("authInfo");
		
		// 로그인 정보가 없는경우에는 기본값 설정 후 종료
		if (authInfo == null) {
			// Without login only locale is written, and it replaces any locale the caller already
			// sent.
			userData.put("locale", languageCode);
			return;
		}
		// 로그인 정보가 있으면 파라미터에 로그인 정보의 데이터로 추가
		if (userData.containsKey("locale") == false) {
			// 국가 코드가 없을 경우, default 데이터인 en을 추가.
			if(authInfo.get("languageCode") != null)
				languageCode = String.valueOf(authInfo.get("languageCode"));
		
			// A locale already in userData is kept. It is only filled in when absent.
			userData.put("locale", languageCode);
		}
		
		if(authInfo.containsKey("roleId")){
			// roleId must be a UUID string, or fromString throws IllegalArgumentException. A null
			// value throws NullPointerException.
			userData.put("roleId", UUID.fromString(authInfo.get("roleId").toString()));
		}
		
		// Written whenever authInfo exists, and may be null if authInfo has no userId.
		userData.put("updusrId", authInfo.get("userId"));
		
		String pageId = request.getParameter("pageId");
		if(SPHStringUtils.isEmpty(pageId) == false){
			userData.put("pageId", pageId);
		}
	}
	
	public Map<String, Object> getCommon() {
		return common;
	}

	public void setCommon(Map<String, Object> common) {
		this.common = common;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public void setParam(Map<String, Object> param) {
		this.param = param;
	}

	public Map<String, Object> getSearchInfo() {
		return searchInfo;
	}

	public void setSearchInfo(Map<String, Object> searchInfo) {
		this.searchInfo = searchInfo;
	}
	
}
