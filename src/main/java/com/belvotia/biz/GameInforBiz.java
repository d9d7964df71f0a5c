/*
 * Turns the init response into a GameInfor and updates Conet as it goes: the data part taken by
 * FatherBiz.getResultData is kept raw in Conet.gamedata and its is_discount flag in
 * Conet.is_discount.
 */
package com.belvotia.biz;

import com.belvotia.bean.GameInfor;
import com.belvotia.util.Conet;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInforBiz {

	/**
	 * 解析初始化返回的游戏设置，data保存到Conet.gamedata，is_discount为是否按充值折扣计价
	 */
	public GameInfor getGameInformation(String strResult) throws JSONException {
		Conet.gamedata = FatherBiz.getResultData(strResult);
		JSONObject data = new JSONObject(Conet.gamedata);
		// optBoolean gives false when is_discount is missing, and the fields below fall back to 0
		// or empty strings the same way.
		Conet.is_discount = data.optBoolean("is_discount");
		return new GameInfor(data.optInt("status"), data.optString("title"),
				data.optString("notice"), data.optString("currency"));
	}
}
