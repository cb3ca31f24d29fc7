package com.velvilia.tran.stub;

/**
 * Stub endpoints of the start area: the published version file that services.CheckVersion posts
 * for (api.example/androidapk/android_version.xml).
 */
class StartEndpoints {

	static void register() {
		StubServer.route("api.example", "/androidapk/android_version.xml", request -> StubServer.data("android_version.xml"));
	}
}
