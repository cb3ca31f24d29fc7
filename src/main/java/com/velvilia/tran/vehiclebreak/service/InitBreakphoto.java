/*
 * Turns a list of violation photos into image views for display, one view per photo, by decoding
 * each photo's base64 text into bytes and then into a bitmap. Large payloads are decoded at
 * reduced resolution to keep memory down. A static helper rescales a bitmap to a given size.
 */
package com.velvilia.tran.vehiclebreak.service;

import Decoder.BASE64Decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Breakphoto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆违法处理前，违法照片加载类
 */
public class InitBreakphoto {
    /**
     * Obtained once from the activity and reused for every photo view.
     */
    private LayoutInflater inflater;

    public InitBreakphoto(FragmentActivity activity) {
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取整体视图
     */
    public List<View> getViewList(List<Breakphoto> breakphotos) {
        List<View> viewList = new ArrayList<View>();
        // Null or empty input yields an empty list; otherwise there is one view per photo, in the
        // same order.
        if (breakphotos != null && breakphotos.size() > 0) {
            for (int i = 0; i < breakphotos.size(); i++) {
                viewList.add(getView(breakphotos.get(i)));
            }
        }
        return viewList;
    }

    /**
     * 获取违法照片视图
     */
    private View getView(Breakphoto breakphoto) {
        View convertView = inflater.inflate(R.layout.breakphoto_item, null);
        // The tag is "ID-" plus the photo id, so id 7 gives "ID-7", which lets a photo's view be
        // found again.
        convertView.setTag("ID-" + breakphoto.getId());
        HolderView holderView = new HolderView();
        holderView.breakPhoto = (ImageView) convertView.findViewById(R.id.breakPhoto);
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] photoBytes = null;
        try {
            // If decoding throws IOException, the stack trace is printed and the view is returned
            // with no image set.
            photoBytes = decoder.decodeBuffer(breakphoto.getPhotostr());
            Bitmap mBitmap = Bytes2Bimap(photoBytes);
            holderView.breakPhoto.setImageBitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static final class HolderView {
        private ImageView breakPhoto;
    }

    /**
     * 二进制转图片，较大的数据按一半尺寸解码
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        Bitmap bmp = null;
        if (b.length != 0) {
            try {
                // Payloads over 99999 bytes use inSampleSize 2, which halves each side, so 800x600
                // decodes to 400x300. An empty array returns null, as does data BitmapFactory
                // cannot decode.
                if (b.length > 99999) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bmp = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                } else {
                    bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Bitmap newbmp = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis is scaled separately, so the aspect ratio is not kept: 400x300 to 200x200
            // gives factors 0.5 and about 0.667. A null bitmap returns null.
            float scaleWidth = ((float) width / w);
            float scaleHeight = ((float) height / h);
            matrix.postScale(scaleWidth, scaleHeight);
            newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return newbmp;
    }
}
