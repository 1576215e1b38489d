/*
 * Sends an HTTP POST with a UTF-8 string body and returns the response body as raw text in a map
 * under the key "result". One overload takes caller headers and logs each header and the body
 * before sending. The other sends fixed JSON headers and logs nothing before sending. Both return
 * null if the body entity cannot be built or an IOException occurs while executing.
 */
package com.selsadex.common.request;

import com.selsadex.common.util.Log;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Each call builds a new client with a 3000 ms connect timeout and shuts it down when done. Only
 * connecting is bounded by that timeout.
 */
public class RESTFulRequest {
	
	// post 
	public Map<String, Object> callPost(String requestUrlPath, Map<String, String> headerMap, String bodyString) {
		
		HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000); //TIMEOUT 지연값 설정
        
        HttpClient httpClient = new DefaultHttpClient(httpParams); 
        HttpPost httpPost = new HttpPost(requestUrlPath);
        

        // Each map entry becomes one added header. A null headerMap throws here, before any
        // request is sent.
        for(String key : headerMap.keySet()){
        	httpPost.addHeader(key, headerMap.get(key));
        }
        
        // Reads the headers back from the request, so the log shows exactly what will be sent,
        // indexed from 0.
        Header[] headerList = httpPost.getAllHeaders();
        for(int idxHeaderList = 0; idxHeaderList < headerList.length; idxHeaderList++){
        	Header headerTemp = headerList[idxHeaderList];
        	
        	Log.getInstance().printLog(this, "--> Header Info : " + idxHeaderList + " : " + headerTemp.getName() + " = " + headerTemp.getValue());
        }
        
        Log.getInstance().printLog(this, "--> bodyString Info : " + bodyString);
        
        StringEntity params = null;
		try {
			// Only an unknown charset is caught here, and it returns null before any connection is
			// opened.
			params = new StringEntity(bodyString, "UTF-8");
		} catch (UnsupportedCharsetException e1) {
			e1.printStackTrace();
			return null;
		}
        httpPost.setEntity(params);
        
        HttpResponse responsePost = null;
        HttpEntity resEntity = null;
        
        try {
            // A connect attempt that exceeds 3000 ms surfaces as an IOException and is handled
            // below by returning null.
            responsePost = httpClient.execute(httpPost);
            resEntity = responsePost.getEntity();
            
            // A response without an entity, such as 204, gives an empty body.
            String str_ResponseData  = resEntity != null ? EntityUtils.toString(resEntity) : "";
            
            Log.getInstance().printLog(this, "===> callPost : requestUrlPath : " + requestUrlPath);
            Log.getInstance().printLog(this, "===> callPost : ResponseData   : " + str_ResponseData);
            
            Map<String, Object> result = new HashMap<String, Object>();
            // Non-2xx statuses are not treated as errors; their body is returned the same way. The
            // text is not parsed, so callers must parse any JSON themselves.
            result.put("result", str_ResponseData);
            
            return result;
        } catch(IOException ioe){
        	ioe.printStackTrace();
        } finally {
        	// Runs on both the success and the IOException path, after EntityUtils.toString has
        	// already consumed the body.
        	httpClient.getConnectionManager().shutdown();
        }
		// Reached only after an IOException has been caught and printed.
		return null;
	}
	
	/**
	 * Posts a JSON string with two fixed headers. Unlike the other overload, it does not log the
	 * headers or body before sending.
	 */
	public Map<String, Object> callPost(String requestUrlPath, String parameterObject) {
		
		HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000); //TIMEOUT 지연값 설정
        
        HttpClient httpClient = new DefaultHttpClient(httpParams); 
        HttpPost httpPost = new HttpPost(requestUrlPath);
        
        httpPost.addHeader("Content-Type", "application/json");
        // Every call from this overload sends the same Content-Description value.
        httpPost.addHeader("Content-Description", "UpdateRoutingResult");
        
        StringEntity params = null;
		try {
			params = new StringEntity(parameterObject, "UTF-8");
		} catch (UnsupportedCharsetException e1) {
			e1.printStackTrace();
			return null;
		}
		
        httpPost.setEntity(params);
        
        HttpResponse responsePost = null;
        HttpEntity resEntity = null;
        
        try {
            responsePost = httpClient.execute(httpPost);
            resEntity = responsePost.getEntity();
            
            // Same fallback as the other overload: a response without an entity yields an empty
            // string.
            String str_ResponseData  = resEntity != null ? EntityUtils.toString(resEntity) : "";
            
            Log.getInstance().printLog(this, "===> callPost : requestUrlPath : " + requestUrlPath);
            Log.getInstance().printLog(this, "===> callPost : ResponseData   : " + str_ResponseData);
            
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("result", str_ResponseData);
            
            return result;
        } catch(IOException ioe){
        	ioe.printStackTrace();
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
		// Reached only after an IOException during execution or body reading.
		return null;
	}
	
}
