/*
 * Builds the map that a JSON response is written from. It echoes the request's common, param and
 * searchInfo maps from the inherited ParamData, adds the inherited status code and message, and
 * puts the execution result under "result". No null check is made on the ParamData, so one must be
 * set before conversion.
 */
package com.selsadex.common.http.response.impl;

import com.selsadex.common.http.param.ParamData;
import com.selsadex.common.http.response.ResponseData;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>ResponseData</code>를 상속하는 Json 응답 객체에 대한 구현체
 *
 */
public class JsonResponse extends ResponseData {
	/** execute 결과 */
	private Object resultData;
	
	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> convertResponseMessage() {
		ParamData paramData = getParamData();
		
        Map<String, Object> mapMessage = new HashMap<String, Object>();
        mapMessage.put("common", paramData.getCommon());
        mapMessage.put("param", paramData.getParam());
        mapMessage.put("searchInfo", paramData.getSearchInfo());
        mapMessage.put("statusCode", getStatusCode());
        mapMessage.put("message", getMessage());

        // A null result becomes an empty map, so "result" is always an object and never null.
        if (resultData == null)
            mapMessage.put("result", new HashMap<Object, Object>());
        else 
        	mapMessage.put("result", getResultData());

        return mapMessage;
	}
}
