/*
 * Queries a remote service for records matching two identifiers, each URL-encoded as a UTF-8 query
 * parameter. It returns the raw response text, or null if the request throws.
 */
package com.velvilia.tran.breaklaws.service;

import com.velvilia.tran.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class LinceseThread implements Callable<String>{
	
	String jszh;
	String dabh;
	
	public LinceseThread(String jszh,String dabh) {
		super();
		this.jszh = jszh;
		this.dabh = dabh;
	}

	@Override
	public String call() throws Exception {
		String data = null;
		try {
			data = HttpUtil.queryStringForGet("http://api.example/andriod.do?action=listbyjszh&jszh="+encode(this.jszh)+"&dabh="+encode(this.dabh),0);
			if(data!=null && "".equals(data)){
				 
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null identifier into the text "null", so the request is still
			// sent instead of failing here.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
