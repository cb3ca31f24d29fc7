/*
 * Parses a weather JSON string and puts the first weather_data entry of the first result into the
 * weather and temperature TextViews found under the view given at construction.
 */
package com.velvilia.tran.welcome.service;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatheJsonService {

	private View weatheContent;

	public WeatheJsonService(View weatheContent) {
		this.weatheContent = weatheContent;
	}

	public void setWeatheData(String weatheJson) {
		// A null string returns at once and leaves both views unchanged.
		if (weatheJson != null) {
			try {
				JSONObject json = new JSONObject(weatheJson);
				// A missing "error" or "status" key throws a JSONException, which the catch below
				// logs, so no view is updated.
				String error = json.get("error").toString();
				String status = json.get("status").toString();
				String weather = "";
				String temperature = "";
				// The screen changes only when error is "0" and status is "success".
				if ("0".equals(error) && "success".equals(status)) {
					// 更新天气UI信息
					weather = json.getJSONArray("results").getJSONObject(0)
							.getJSONArray("weather_data").getJSONObject(0)
							.get("weather").toString();
					temperature = json.getJSONArray("results").getJSONObject(0)
							.getJSONArray("weather_data").getJSONObject(0)
							.get("temperature").toString();
					// An empty value leaves the TextView's current text in place.
					if (null != weather && !"".equals(weather)) {
						((TextView) weatheContent.findViewById(R.id.weather))
								.setText(weather);
					}
					if (null != temperature && !"".equals(temperature)) {
						((TextView) weatheContent
								.findViewById(R.id.temperature))
								.setText(temperature);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
