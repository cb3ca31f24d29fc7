/*
 * Holds the fixed endpoint addresses used for network calls, as public static final strings that
 * any importing class reads. Some entries are built from others when the class loads: the version
 * check reuses the base API address, and the weather address adds a path to the CMS host. The
 * business address is read from the tran.buss.url system property only once, at class
 * initialization, and falls back to a fixed address when the property is unset.
 */
package com.velvilia.tran.util;

public class UrlConfig {

	//线上环境
	public static final String BASE_URL="http://api.vehicle-portal.example/";
	/**
	 * The trailing slash matters, because WEATHER_URL appends a relative path to this value
	 * directly.
	 */
	public static final String CMS_URL="http://cms.vehicle-portal.example/";
	//业务接口地址，可由系统属性 tran.buss.url 指向别的机器
	public static final String BUSS_URL=System.getProperty("tran.buss.url", "http://203.0.113.10:18080/");
	public static final String TRAN_URL="http://www.vehicle-portal.example/";
	public static final String TRANS_URL="http://sns.vehicle-portal.example/";				//社区接口	
	
	//系统版本验证
	public static final String CHECKVERSION_URL=BASE_URL;
	//获取天气接口
	public static final String WEATHER_URL=CMS_URL+"weather/weather.action";
	//用户忘记密码验证接口
	public static final String USERFORGOTPASSWORD_URL="http://open.vehicle-portal.example/andriod.do";
	//违章查询接口
	public static final String VELIDATEBREAK_URL="http://pr.vehicle-portal.example/andriod.do";
	/**
	 * Same address as VELIDATEBREAK_URL and MESSAGE_URL; the three differ only in name.
	 */
	public static final String DRIVERBREAK_URL="http://pr.vehicle-portal.example/andriod.do";
	//获取查询消息数目接口
	public static final String MESSAGE_URL="http://pr.vehicle-portal.example/andriod.do";
	
	/**
	 * Directory prefix for logos. CarActivity appends the first three characters of the
	 * upper-cased identification code plus .jpg.
	 */
	public static final String VEHICLEPIC_URL="http://pic.vehicle-portal.example/allPic/CarLogo/";
	
	public static final String UPLOADFILEURL="http://clubs.vehicle-portal.example/upload_fileUpload.action";
	
	/**
	 * Host part of UPLOADFILEURL, as a bare name with no scheme or path.
	 */
	public static final String UPLOADHOST="clubs.vehicle-portal.example";
	
	public static final String CXY="https://wap.cx580.com/illegal";

	//百度OCR识别
	public static final String BAIDUOCR_URL="http://apis.baidu.com/apistore/idlocr/ocr";

	//省份信息查询
	public static final String GETPROVINCE="http://chexian.sinosig.com/Net/nCityInfoAction!getRegionListByParentCodeForInterface.action";

	
	//获取城市
	public static final String GETCITYID="http://chexian.sinosig.com/travelCity!getTravelCityForInterface.action";
		
	//获取品牌
	public static final String GETBRAND="http://chexian.sinosig.com/Partner/netVehicleModel.action";
	
	//获取保险价
	public static final String GETINRCEPRICE="http://biz.vehicle-portal.example/Insurance/";
	
	//保险支付验证
	public static final String PAYINRCEPRICE="http://chexian.sinosig.com/netCarAppPayVerifyAction.action";
}
