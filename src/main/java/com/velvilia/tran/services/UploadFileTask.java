/*
 * Uploads one image stream to a fixed server endpoint on a background thread and reports the
 * outcome to the caller's Handler. The caller passes a map whose "upload" entry holds the stream.
 * onPreExecute may show a blocking progress dialog, doInBackground builds a timestamped file name
 * and calls UploadUtil, and onPostExecute closes the dialog and sends a Message. setFileType must
 * be called before execute() for its extension to reach the file name.
 */
package com.velvilia.tran.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.UploadUtil;
import com.velvilia.tran.util.DateUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class UploadFileTask extends AsyncTask<HashMap<String, InputStream>, Integer, String> {
    private Loding loding;
    /**
     * When true, the dialog is shown before the upload and dismissed after it; when false, the
     * Loding instance is created but never shown.
     */
    private boolean isLoding=false;
    private Handler handler;
    private String fileType="jpg";
    public UploadFileTask(Context context,Handler handler,boolean isLoding){
        loding=new Loding(context);
        this.handler=handler;
        this.isLoding=isLoding;
    }

    @Override
    protected void onPreExecute() {
        if(isLoding){
            loding.setMessage("正在上传图像.请稍后..");
            loding.setCanceledOnTouchOutside(false);
            // Neither touches outside the dialog nor the back key close it, so it stays up until
            // onPostExecute dismisses it.
            loding.setCancelable(false);
            loding.show();
        }
    }

    @Override
    protected String doInBackground(HashMap<String, InputStream>... params) {
        String path="http://upload.example/upload_fileUpload.action";
        String returnStr=null;
        if(params!=null&&params.length>0){
            HashMap<String, InputStream> hpm=params[0];
            InputStream inputStream=hpm.get("upload");
            if(inputStream!=null){
                // The name is a 14-digit timestamp plus the extension, so fileType "png" gives
                // "<timestamp>.png".
                String fileName = DateUtil.dateToString(new Date(), "yyyyMMddHHmmss")+"."+fileType;
                returnStr= UploadUtil.uploadFile(inputStream,fileName,path);

                Log.i("sjy", "============"+returnStr);
            }
        }
        return returnStr;
    }

    @Override
    protected void onPostExecute(String s) {
        if(isLoding){
            loding.dismiss();
        }
        Message message = new Message();
        message.what = 0;
        // a successful upload answers with the image URL
        if(s!=null&&s.indexOf("http://")==0){
            message.what=1;
            Bundle bundle = new Bundle();
            bundle.putString("imageurl",s);
            message.setData(bundle);
        }
        handler.sendMessage(message);
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
