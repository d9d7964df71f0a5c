/*
 * Returns an empty LoadData when the reply parses as JSON with a "data" object; any JSON failure
 * returns null.
 */
package com.belvotia.biz;

import com.belvotia.bean.LoadData;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilBiz {
	public LoadData getLoadData(String s) {
		LoadData loadData = null;
		try {
			JSONObject jsonObject = new JSONObject(s);
			// The "data" object is fetched only as a check: getJSONObject throws if it is missing
			// or not an object, and its contents are never copied.
			jsonObject.getJSONObject("data");
			loadData = new LoadData();
			return loadData;
		} catch (JSONException e) {
		}
		return null;
	}
}
