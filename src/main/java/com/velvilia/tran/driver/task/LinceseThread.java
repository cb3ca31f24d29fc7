/*
 * Fetches a text response over HTTP for one jszh and dabh pair as a Callable, so the request can
 * run off the calling thread and return its result through call.
 */
package com.velvilia.tran.driver.task;

import com.velvilia.tran.util.HttpUtil;

import java.util.concurrent.Callable;

public class LinceseThread implements Callable<String> {

    String jszh;
    String dabh;

    public LinceseThread(String jszh, String dabh) {
        this.jszh = jszh;
        this.dabh = dabh;
    }

    @Override
    public String call() throws Exception {
        String data = null;
        try{
            // Both values go into the query string exactly as given; any exception is printed and
            // call then returns null, otherwise it returns whatever the helper returned.
            data = HttpUtil.queryStringForGet("http://api.example/andriod.do?action=listbyjszh&jszh="+jszh+"&dabh="+dabh, 0);
            if(data!=null) {
                if(!"".equals(data)){

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }
}
