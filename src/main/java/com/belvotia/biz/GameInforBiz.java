package com.belvotia.biz;

import com.belvotia.bean.GameInfor;
import com.belvotia.util.Conet;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInforBiz {

	/**
	 * 解析初始化返回的游戏设置，data保存到Conet.gamedata
	 */
	public GameInfor getGameInformation(String strResult) throws JSONException {
		Conet.gamedata = FatherBiz.getResultData(strResult);
		JSONObject data = new JSONObject(Conet.gamedata);
		return new GameInfor(data.optInt("status"), data.optString("title"),
				data.optString("notice"), data.optString("currency"));
	}
}
