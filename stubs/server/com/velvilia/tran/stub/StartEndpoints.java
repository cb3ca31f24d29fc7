package com.velvilia.tran.stub;

import org.json.JSONObject;

/**
 * Stub endpoints of the start area: the published version file that services.CheckVersion posts
 * for (api.example/androidapk/android_version.xml), and the ads of one ad place
 * (index.task.ImageTask), wrapped in the JSONP callback that the request names.
 */
class StartEndpoints {

	static void register() {
		StubServer.route("api.example", "/androidapk/android_version.xml", request -> StubServer.data("android_version.xml"));
		StubServer.route("cms.service.example", "/news_findAdnewsForPlat.action", request -> {
			Object ads = new JSONObject(StubServer.data("ads.json")).opt(request.get("news.adnewstypeid"));
			return request.get("callback") + "(" + (ads == null ? "[]" : ads) + ")";
		});
	}
}
