/*
 * Adapts commons-httpclient NameValuePair arrays to the BasicNameValuePair list HttpTool takes and
 * POSTs them, turning any exception into a printed stack trace and a null result.
 */
package com.belvotia.pays;

import com.belvotia.http.HttpTool;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Post {

	/**
	 * POST表单，失败时返回null
	 */
	public static String getData(String url, NameValuePair[] pairs) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Pairs keep their order, so the body lists fields as given.
		for (NameValuePair pair : pairs) {
			params.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
		}
		try {
			return HttpTool.toSring(url, params, HttpTool.MODE_POST);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
