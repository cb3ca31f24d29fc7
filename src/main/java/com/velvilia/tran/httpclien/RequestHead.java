package com.velvilia.tran.httpclien;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求头：随每个 JSON 请求一起发送的公共信息，由 Gson 序列化。
 */
public class RequestHead {

	// 客户端类型
	private String clientType = "android";
	// 请求时间
	private String requestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
			.format(new Date());
}
