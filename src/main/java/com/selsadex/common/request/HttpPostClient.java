package com.selsadex.common.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * sph HttpPostClient 구현
 * 
 */
public class HttpPostClient {
	
	/**
	 * 기본 post 요청 함수
	 * @param url 요청 대상 url
	 * @param params Map 타입 객체 – 요청에 담겨져야할 parameter 리스트
	 * @param encoding 인코딩 정보
	 * @return 문자열 응답 객체
	 * @throws Exception
	 */
	public String post(String url, Map params, String encoding) throws Exception {
		
		// Sends params as a UTF-8 JSON body. No exception from the request leaves this method.
		// BasicResponseHandler throws for status 300 and above, so HTTP errors also come back as
		// the JSON {"result":"9999","resultMessage":"Connection Error"}.
		CloseableHttpClient closeClient = null;
		HttpPost httppost = null;
		ResponseHandler<String> resHandler = null;
		
		String responseMsg = null;
		
	    try {
	    	String jsonString = mapParser(params);
	    	
			closeClient = HttpClients.createDefault();
			httppost = new HttpPost(url);
			httppost.setHeader("Content-Type", "application/json");
			httppost.setEntity(new StringEntity(jsonString, "UTF-8"));
			
			resHandler = new BasicResponseHandler();
			
			responseMsg = closeClient.execute(httppost, resHandler);
			
		} catch (Exception e) {
			
			Map resultMap = new HashMap();
			resultMap.put("result", "9999");
			resultMap.put("resultMessage", "Connection Error");
			
			responseMsg = mapParser(resultMap);
		}finally {
			try {
				closeClient.close();
			} catch (Exception e) {
			
			}
		}
		
		return responseMsg;
	}
	
	/**
	 * xml 응답 문자열을 받기위한 post 함수
	 * @param url 요청 대상 url
	 * @param headerMap 요청에 필요한 헤더 리스트
	 * @param paramMessage xml 텍스트 문자열 전상
	 * @param encoding 인코딩 정보
	 * @return 응답에 따른 ResultCode, ResultMessage 결과 
	 * @throws Exception
	 */
	public Map postXml(String url, Map<String, String> headerMap, String paramMessage, String encoding) throws Exception {
		// On success RESULT_CODE is the Integer HTTP status. On failure it is the String "9999"
		// and RESULT_MESSAGE is the exception text, so callers must handle both types. A null
		// headerMap ends up in the failure result.
		Map resultMap = new HashMap();
		
		String responseMsg = null;
		CloseableHttpClient client = null;
		
		try {
        	/*
			 * 1. 연결정보 셋팅
			 * 2. 전송 받을 메시지 정의
			 * 3. 메시지 전송
			 * 4. 응답 코드와 응답 첫 줄을 결과에 담음
			 */
			
			client = HttpClients.createDefault();
			
			// 연결정보 셋팅
			HttpPost post = new HttpPost(url);
			
			List<String> headerKeyList = new ArrayList(headerMap.keySet());
			
			for(String headerKey : headerKeyList){
				post.setHeader(headerKey, headerMap.get(headerKey));
			}
			// Set after the caller's headers, so it replaces a Content-type the caller passed.
			post.setHeader("Content-type", "text/xml");
			
			// 전송 받을 메시지 정의
			post.setEntity(new StringEntity(paramMessage, encoding));
			
			// 메시지 전송
			HttpResponse response = client.execute(post);
			
			resultMap.put("RESULT_CODE", response.getStatusLine().getStatusCode());
			
			HttpEntity entity = response.getEntity();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			
			// Only the first line of the body is returned. Later lines are dropped.
			responseMsg = br.readLine();
			
			resultMap.put("RESULT_MESSAGE", responseMsg);
		} catch (Exception e) {
			resultMap.put("RESULT_CODE", "9999");
			resultMap.put("RESULT_MESSAGE", e.toString());
			responseMsg = mapParser(resultMap);
		}finally {
			try {
				client.close();
			} catch (Exception e) {
			
			}
		}
		
		return resultMap;
	}
	
	/**
	 * Post 전송 결과를 map로 받기 위한 함수
	 * @param url 요청 대상 url
	 * @param params Map 타입 객체 – 요청에 담겨져야할 parameter 리스트
	 * @param encoding 인코딩 정보
	 * @return 전송 결과 map 객체
	 * @throws Exception
	 */
	public Map postMap(String url, Map params, String encoding) throws Exception {
		// 일반 요청
		String resultString = post(url, params, encoding);
		// Returns null when the response is not a JSON object. A connection failure gives a map
		// with result "9999".
		return strParser(resultString);
	}
	
	/**
	 * json 형태의 파일을 pretty print 형태로 변환하는 함수
	 * @param fileName 대상 파일주소
	 * @return String 으로 변환된 결과 출력
	 */
	public String fileParser(String fileName){
		
		 // Every value in the file must be a string. A number or nested object fails the parse and
		 // "" is returned.
		 ObjectMapper mapper = new ObjectMapper(); 
		 String result = "";
		 
		 try {
		        Map<String, String> resultObj = 
		        		mapper.readValue(new FileReader(fileName), new TypeReference<Map<String, String>>(){});
		        
		        result = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(resultObj);
		 } catch (Exception e) {
			
		}
		 
		 return result;
	}
	
	/**
	 * Map 객체를 String으로 변환하는 helper 함수
	 * @param paramMap Map 객체
	 * @return paramMap 객체를 String 형태로변환
	 */
	public String mapParser(Map paramMap){
		 ObjectMapper mapper = new ObjectMapper(); 
		 
		 try {
			// Returns "" if serialization fails.
			return mapper.writeValueAsString(paramMap);
		 } catch (Exception e) {
		}
		 
		 return "";
	}
	
	/**
	 * String 객체를 Map으로 변환하는 helper 함수
	 * @param paramStr 문자열 객체
	 * @return paramStr 객체를 Map 형태로변환
	 */
	public Map strParser(String paramStr){
		 // Returns null for any input that is not a JSON object, including null.
		 ObjectMapper mapper = new ObjectMapper(); 
		 
		 try {
	        Map<String, Object> map = 
	        		mapper.readValue(paramStr, new TypeReference<Map<String, Object>>(){});
		    
	        return map;
		 } catch (Exception e) {
		}
		 
		 return null;
	}
	
	/**
	 * Returns one character from 0-9, A-Z, a-z. For example, 5 maps to 48+5 = '5', 12 to 65+2 =
	 * 'C', and 40 to 97+4 = 'e'.
	 */
	public static String randomstr( )
    {
        String ret = "";
        Random rand = new Random( System.nanoTime() );

        int rnd = rand.nextInt(62);
        rnd = rnd % 62;
        rnd = rnd < 10 ? 48 + rnd : rnd < 36 ? 65 + rnd - 10 : 97 + rnd - 36;
        ret = Character.toString((char)rnd);

        return ret;
    }
	
}
