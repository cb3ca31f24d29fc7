/*
 * Makes a small video thumbnail off the UI thread and shows it in an ImageView. doInBackground
 * grabs a frame from the path given as the first argument and scales it down; onPostExecute sets
 * the result only if both the bitmap and the view still exist.
 */
package com.velvilia.tran.clubs.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import io.vov.vitamio.ThumbnailUtils;

import java.lang.ref.WeakReference;

public class BmpAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private final Context context;
    /**
     * Weak so that a pending task does not keep the view alive; get() returns null once the view
     * has been collected.
     */
    private final WeakReference<ImageView> viewReference;
    private String data = "";

    public BmpAsyncTask(Context context, ImageView imageView) {
        this.context = context;
        this.viewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        data = params[0];
        Bitmap bitMap = ThumbnailUtils.createVideoThumbnail(context, data, 3); //截取视频缩略图
        return ThumbnailUtils.extractThumbnail(bitMap, 120, 80, 2);  //缩放为120x80

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (viewReference != null && bitmap != null) {
            final ImageView imageView = viewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
