/*
 * Sends one user-information value to a server and reads fields out of its JSON replies. getString
 * sends the value as parameter "i" to Conet.TerraceUrl by GET or POST and passes any non-null
 * reply through ParseData.deciphering. The get* helpers then parse such a reply string as a JSON
 * object and pull out "r", "data", "list" or "msg". Parse failures are printed, and the helper
 * returns -1 or null instead of throwing.
 */
package com.belvotia.biz;

import com.belvotia.http.HttpTool;
import com.belvotia.util.Conet;
import com.belvotia.util.ParseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FatherBiz {
	
	public static String getString(String userInforMation,boolean Terrace) {
		
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair nvp = new BasicNameValuePair("i", userInforMation);
		params.add(nvp);
		String res = "";
		try {
			String s = null;
			// Terrace only picks the HTTP method; the URL and parameters are the same either way.
			if (Terrace) {
				s = HttpTool.toSring(Conet.TerraceUrl, params, HttpTool.MODE_GET);
			} else {
				s = HttpTool.toSring(Conet.TerraceUrl, params, HttpTool.MODE_POST);
			}
				
			// A null reply skips deciphering and leaves the empty string, while IO and
			// ClassNotFound failures both return "-1".
			if (s != null)
				res = ParseData.deciphering(s);
		} catch (IOException e) {
			res = "-1";
		} catch (ClassNotFoundException e) {
			res = "-1";
		}
		return res;
	}
	
	
	/**
	 * 获取返回的结果 值
	 */
	public static int getResult(String s) {
		// Stays -1 when s is not JSON or has no integer "r", so callers cannot tell those cases
		// apart from a real -1.
		int r = -1;
		try {
			JSONObject jsonObject = new JSONObject(s);
			r = jsonObject.getInt("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 获取返回的数据
	 */
	public static String getResultData(String s) {
		String r = null;
		try {
			JSONObject jsonObject = new JSONObject(s);
			r = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	
	public static String getResultList(String s) {
		String r = null;
		try {
			JSONObject jsonObject = new JSONObject(s);
			r = jsonObject.getString("list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	/**
	 * 获取返回的结果 字符串
	 */
	public static String getResultMsg(String s) {
		String r = null;
		try {
			JSONObject jsonObject = new JSONObject(s);
			r = jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}
}
