/*
 * Turns JSON array text into a list of GetEval objects, one per element, by copying named fields
 * with org.json accessors.
 */
package com.velvilia.tran.util;

import com.velvilia.tran.entity.GetEval;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEvalUtil {
	/**
	 * 解析json数据
	 * 
	 */
	public static List<GetEval> jsonGetEval(String string) {
		List<GetEval> list = new ArrayList<GetEval>();
		JSONArray array;
		try {
			array = new JSONArray(string);
			for (int i = 0; i < array.length(); i++) {
				GetEval getEval = new GetEval();
				JSONObject obj = array.getJSONObject(i);
				getEval.setStatus(obj.optString("status"));
				getEval.setEval_price((obj.optDouble("eval_price")));
				getEval.setLow_price(obj.optDouble("low_price"));
				getEval.setGood_price(obj.optDouble("good_price"));
				getEval.setHigh_price(obj.optDouble("high_price"));
				getEval.setDealer_buy_price(obj.optString("dealer_buy_price"));
				getEval.setIndividual_price(obj.optString("individual_price"));
				getEval.setDealer_price(obj.optString("dealer_price"));
				getEval.setUrl(obj.optString("url"));
				getEval.setPrice(obj.optString("price"));
				// The opt calls fill missing keys with defaults: an empty string, or NaN for
				// doubles. getString throws for a missing discharge_standard, title or
				// car_logo_url. The catch sits outside the loop, so parsing stops there and the
				// list keeps only the earlier elements.
				getEval.setDischarge_standard(obj
						.getString("discharge_standard"));
				getEval.setTitle(obj.getString("title"));
				getEval.setCar_logo_url(obj.getString("car_logo_url"));
				list.add(getEval);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
}
