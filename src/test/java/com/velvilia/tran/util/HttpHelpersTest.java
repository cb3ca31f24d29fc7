/*
 * Exercises the HTTP helpers against the stub server, which is started once for the class.
 * HttpClienUtil posts a form to a named host, and SaxService parses the XML reply. The second test
 * checks what each helper returns when the page is missing. The tests run under Robolectric.
 */
package com.velvilia.tran.util;

import static org.junit.Assert.assertEquals;

import com.velvilia.tran.services.SaxService;
import com.velvilia.tran.stub.StubServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The HTTP helpers against the stub server: a named host, a form post, and the failure text. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void formPostReachesNamedHostAndParses() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("datatime", "20261216080000"));
		String xml = new HttpClienUtil(2, 2).doPost("http://api.example/androidapk/android_version.xml", params);
		// ReadXML gives one map of fields for each "version" element, and get(0) takes the first.
		Map<String, String> version = SaxService.ReadXML(xml, "version").get(0);
		assertEquals("2", version.get("versionCode"));
		assertEquals("1.1", version.get("versionName"));
	}

	@Test
	public void failuresGiveTheTextCallersTest() {
		// A missing page gives HttpUtil's network-failure text but an empty string from
		// HttpClienUtil.doGet, and callers test for these two values.
		assertEquals("网络异常！", HttpUtil.queryStringForGet("http://api.example/no/such/page", 2));
		assertEquals("", new HttpClienUtil(2, 2).doGet("http://api.example/no/such/page"));
	}
}
