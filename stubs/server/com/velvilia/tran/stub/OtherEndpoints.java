package com.velvilia.tran.stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub endpoints of the screens outside the areas: public messages (pr.carinfo.example andriod.do,
 * action getmessage: the messages of data/messages.json sent after updatetime) and feedback
 * (cms.service.example news_addAdnewsForPlat.action: stored, the new entry's id replied).
 */
public class OtherEndpoints {

	/** Feedback received, "name: content". */
	public static final List<String> FEEDBACK = new CopyOnWriteArrayList<String>();

	static void register() {
		StubServer.route("pr.carinfo.example", "/andriod.do", request -> {
			if (!"getmessage".equals(request.get("action"))) {
				return null;
			}
			String after = request.get("updatetime");
			JSONArray all = new JSONArray(StubServer.data("messages.json"));
			JSONArray sent = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject message = all.getJSONObject(i);
				if (after == null || message.getString("sendtime").compareTo(after) > 0) {
					sent.put(message);
				}
			}
			return new JSONObject().put("listmessage", sent).toString();
		});
		StubServer.route("cms.service.example", "/news_addAdnewsForPlat.action", request -> {
			String content = request.get("news.adnewscontant");
			if (content == null || content.trim().isEmpty()) {
				return "";
			}
			FEEDBACK.add(request.get("news.adnewsname") + ": " + content);
			return String.valueOf(FEEDBACK.size());
		});
	}
}
