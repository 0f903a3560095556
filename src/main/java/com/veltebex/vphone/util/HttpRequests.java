/*
 * Builds the SDK's four HTTP calls. Each method puts its fields in a map, serializes it to JSON
 * with JsonUtils.toJson2 and POSTs it as a string body to the base URL plus a path from
 * DMConstants, handing the response to the caller's callback through OkHttpUtils.
 */
package com.veltebex.vphone.util;

import com.veltebex.vphone.config.DMConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class HttpRequests
{

	public static void postCallRequest(String account, int accountType, Callback<?> callback)
	{
	    HashMap<String, Object> param = new HashMap<String, Object>();
		
        // Field names are the server's JSON keys; HashMap gives no key order, so the field order
        // in the body can vary.
        param.put("account", account);
        param.put("account_type", accountType);
    
        // Logs only the URL, at error level, so it appears whenever Logger's level is e or v.
        Logger.error("OkhttpHelper", "url:" + DMConstants.getUrlBase() + DMConstants.URL_CALLVPHONE);
        OkHttpUtils.postString()
                .url(DMConstants.getUrlBase() + DMConstants.URL_CALLVPHONE)
                .content(JsonUtils.toJson2(param))
                .build()
                .execute(callback);
       
    }
	
    public static void postLogin(String account, String password, int accountType, Callback<?> callback)
    {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("account", account);
		param.put("password", password);
		param.put("account_type", accountType);

		Logger.error("OkhttpHelper", "url:" + DMConstants.getUrlBase() + DMConstants.URL_LOGIN2VPHONE);
		OkHttpUtils.postString()
				.url(DMConstants.getUrlBase() + DMConstants.URL_LOGIN2VPHONE)
				.content(JsonUtils.toJson2(param))
				.build()
				.execute(callback);
    }

	public static void postModifyInfo(String account, String remoteId, String token, Callback<?> callback)
	{
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("account", account);
		param.put("token", token);
		// remoteId is sent under the key phone.
		param.put("phone", remoteId);
		Logger.error("OkhttpHelper", "url:" + DMConstants.getUrlBase() + DMConstants.URL_MODIFY_ANDROID_INFO);
		OkHttpUtils.postString()
				.url(DMConstants.getUrlBase() + DMConstants.URL_MODIFY_ANDROID_INFO)
				.content(JsonUtils.toJson2(param))
				.build()
				.execute(callback);
	}

	public static void postWhitelist(String account, String password, int accountType, Callback<?> callback)
	{
		// Sends the same three fields as postLogin; only the path differs.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("account", account);
		param.put("password", password);
		param.put("account_type", accountType);
		Logger.error("OkhttpHelper", "url:" + DMConstants.getUrlBase() + DMConstants.URL_WHITELIST);
		OkHttpUtils.postString()
				.url(DMConstants.getUrlBase() + DMConstants.URL_WHITELIST)
				.content(JsonUtils.toJson2(param))
				.build()
				.execute(callback);
	}

}
