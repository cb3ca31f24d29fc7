/*
 * Shows the photos of one record, keyed by the "xh" extra, as swipeable, zoomable pages with one
 * dot per page. onCreate reads the extras. A null xh shows an exit dialog. If the cached file
 * xh_0.jpg exists under photoview on external storage, up to three cached files are built into
 * pages after a fixed delay. Otherwise PhotoLoadTask1 fetches JSON holding base64 photos, saves
 * them as xh_N.jpg and builds the pages. Both paths fill imageViews and dots before the ViewPager
 * gets ADSAdapter and ADSPageChangListener, because both of those read the lists directly.
 */
package com.velvilia.tran.breaklaws.activity;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.MessageDialog;
import com.velvilia.tran.util.image.DragImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoViewActivity extends Activity implements Constants {

    private int currentItem = 0; // 当前图片的索引号
    /**
     * Copy of the "xh" extra as received, without trimming; PhotoLoadTask1.onPostExecute uses it
     * to name saved files, so those names match the ones the cached path in onCreate looks for.
     */
    private String xh;
    /**
     * Dot views aligned by index with imageViews; onPageSelected looks up entries by page
     * position.
     */
    private List<View> dots; // 圆点数组
    private ViewPager photoViewPager;
    /**
     * Pages in display order; ADSAdapter takes its count and its page views from this list.
     */
    private List<DragImageView> imageViews;
    private ViewTreeObserver viewTreeObserver;
    //屏幕高度
    private int widow_height;
    //屏幕宽度
    private int widow_width;
    //状态栏高度
    private int state_height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call and
        // the flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_view);
        //返回按钮
        ImageButton exitBut = (ImageButton) findViewById(R.id.imageShezhiBut);
        exitBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //顶部文字
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/RTW.OTF");
        TextView tv = (TextView) findViewById(R.id.topTextView);
        tv.setTypeface(tf);

        // The activity must be started with extras holding "xh" and "hphm"; bund is used without a
        // check, and a null xh is handled as a record with no photos.
        Bundle bund = this.getIntent().getExtras();
        final String xh = bund.getString("xh");
        this.xh = xh;
        final String hphm = bund.getString("hphm");
        if (xh == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示信息");
            builder.setMessage("现场违法记录，无照片！");
            builder.setPositiveButton("退出",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            PhotoLoadTask1 photoLoadTask = new PhotoLoadTask1(this);
            // Cached names follow the pattern photoview/xh_index.jpg under the external storage
            // root, the same pattern PhotoLoadTask1 writes.
            final String sdPath = Environment.getExternalStorageDirectory().toString();
            final File filePic0 = new File(sdPath + "/photoview/" + xh + "_0.jpg");
            final File filePic1 = new File(sdPath + "/photoview/" + xh + "_1.jpg");
            final File filePic2 = new File(sdPath + "/photoview/" + xh + "_2.jpg");
            // Counts which of the three candidate files exist and copies the total into a final
            // variable so the Runnable below can capture it; with _0 and _1 present, sumPic is 2
            // and the loop reads indices 0 and 1.
            final int sumPic;
            int sumPic1 = 0;
            if (filePic0.exists()) sumPic1++;
            if (filePic1.exists()) sumPic1++;
            if (filePic2.exists()) sumPic1++;
            sumPic = sumPic1;
            // 若文件存在
            if (filePic0.exists()) {
                final Dialog dialog = MessageDialog.createLoadingDialog(this, "数据加载中，请稍后....");
                dialog.show();
                // The Handler posts to the looper of the thread running onCreate, so the pages are
                // built on the UI thread after a fixed 5000 ms wait while the loading dialog
                // shows.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //实例化ImageView控件，并存入到List中
                        imageViews = new ArrayList<DragImageView>();
                        dots = new ArrayList<View>();
                        String picPath = "";
                        for(int i=0;i<sumPic;i++){
                            picPath = sdPath + "/photoview/" + xh + "_" + i + ".jpg";
                            //首先压缩图片
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // First decode pass: with inJustDecodeBounds set, only the image size
                            // is filled into option and no pixels are loaded.
                            option.inJustDecodeBounds = true;
                            Bitmap mSmallBitmap = BitmapFactory.decodeFile(picPath,option);
                            option.inJustDecodeBounds = false;
                            // The sample size is the height divided by 200, truncated, with a
                            // floor of 1; a 1600 px tall image gives 8 and decodes to about 200 px
                            // high, and a 150 px one gives 0, which becomes 1.
                            int num = (int) (option.outHeight/200f);
                            if(num<=0) num=1;
                            option.inSampleSize = num;
                            mSmallBitmap = BitmapFactory.decodeFile(picPath,option);

                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            // The display size goes into fields because the layout listener below
                            // reads them later, after this loop has finished.
                            widow_width = display.getWidth();
                            widow_height = display.getHeight();
                            // 初始化DragImageView,用于图片缩放的响应及处理
                            final DragImageView gestureImageView;
                            gestureImageView = new DragImageView(PhotoViewActivity.this);
                            gestureImageView.setImageBitmap(mSmallBitmap);
                            gestureImageView.setmActivity(PhotoViewActivity.this);
                            // A one-element array lets the anonymous listener change a captured
                            // value; zero means the status bar height has not been measured yet.
                            final int[] state_height = new int[1];
                            ViewTreeObserver viewTreeObserver = gestureImageView.getViewTreeObserver();
                            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    // On the first layout, the top of the visible frame is taken
                                    // as the status bar height, and the view gets the display
                                    // height minus that height; if frame.top is 0 the measurement
                                    // repeats on later layouts.
                                    if(state_height[0] == 0){
                                        // 获取状况栏高度
                                        Rect frame = new Rect();
                                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                        state_height[0] = frame.top;
                                        gestureImageView.setScreen_H(widow_height-state_height[0]);
                                        gestureImageView.setScreen_W(widow_width);
                                    }

                                }
                            });
                            imageViews.add(gestureImageView);

                            // 设置显示的小圆点
                            if (i == 0) {
                                findViewById(R.id.photo_dot0).setVisibility(View.VISIBLE);
                                dots.add(findViewById(R.id.photo_dot0));
                            }
                            if (i == 1) {
                                findViewById(R.id.photo_dot1).setVisibility(View.VISIBLE);
                                dots.add(findViewById(R.id.photo_dot1));
                            }
                            if (i == 2) {
                                findViewById(R.id.photo_dot2).setVisibility(View.VISIBLE);
                                dots.add(findViewById(R.id.photo_dot2));
                            }
                        }

                        // 实例化ViewPager，
                        photoViewPager = (ViewPager) findViewById(R.id.photo);
                        // The adapter is set only now because getCount reads imageViews.size(),
                        // which is complete at this point.
                        photoViewPager.setAdapter(new ADSAdapter());
                        // 设置ViewPager的滑动监听，主要是设置点点的背景颜色的改变
                        photoViewPager.setOnPageChangeListener(new ADSPageChangListener());

                        // Dismissed only after the pager is set up, so the dialog covers the whole
                        // delay and the build.
                        dialog.dismiss();
                    }
                }, 5000);
            }else{
                // xh and hphm become params[0] and params[1] of doInBackground.
                photoLoadTask.execute(xh,hphm);
            }
        }
        

    }


    /**
     * 填充ViewPager的页面适配器
     */
    private class ADSAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Each page is one DragImageView kept alive in imageViews.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container,final int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class ADSPageChangListener implements ViewPager.OnPageChangeListener {

        // 当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        // 当前页面被滑动时调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // 设置底部小点选中状态
            currentItem = position;
            // oldPosition starts at 0, so moving from page 0 to page 1 sets dot 0 to normal and
            // dot 1 to focused, then remembers 1.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        // 上次选中位置
        private int oldPosition = 0;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." segments and links; the trailing separator stops a sibling
        // such as photoview2/x.jpg from matching the prefix of photoview. Canonicalization can
        // throw IOException, which reaches the caller's catch.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     *  现场记录图片加载，异步加载
     */
    public class PhotoLoadTask1 extends AsyncTask<String,String,String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private Dialog dialog;
        private Activity activity;
        /**
         * The activity passed in serves as the dialog context, as the window for status bar
         * measurement and as the activity handed to each page.
         */
        public PhotoLoadTask1(Activity activity){
            super();
            this.activity = activity;
        }


        @Override
        protected void onPreExecute() {
            dialog = MessageDialog.createLoadingDialog(activity, "数据加载中，请稍后....");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Trimmed values go into the query; the saved file names use the untrimmed outer xh
            // field instead.
            String xh = params[0].trim();
            String hphm = params[1].trim();
            String urlStr = "http://api.example/andriod.do?action=viewphoto" + "&xh=" + xh + "&hphm=" + hphm;
            // Runs on the background thread; onPostExecute treats a null or empty result as having
            // no photo data.
            String resultStr = HttpUtil.queryStringForGet(urlStr, 0);
            return resultStr;
        }

        @Override
        protected void onPostExecute(String xml) {
            super.onPostExecute(xml);
            try {
                // The loading dialog is closed first, so whichever branch follows, it shows on its
                // own.
                dialog.dismiss();
                if (xml == null || xml.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoViewActivity.this);
                    builder.setTitle("提示信息");
                    builder.setMessage("没有任何图片信息，请退出！");
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    // Expects an object with a "photos" array whose entries carry a "zpstr"
                    // string; a missing key throws a JSONException that the catch below only
                    // prints, so no pages and no dialog appear.
                    JSONObject jsonobject = new JSONObject(xml);
                    JSONArray photos = jsonobject.getJSONArray("photos");
                    ArrayList<String> photoList = new ArrayList<String>();
                    for (int i = 0; i < photos.length(); i++) {
                        String zpstr = photos.getJSONObject(i).getString("zpstr").trim();
                        // Empty entries are skipped and do not take a file index.
                        if (!zpstr.equals("")) {
                            //解码base64字符串,将二进制流数据生成jpg图片
                            BASE64Decoder decoder = new BASE64Decoder();
                            // Decodes the base64 text into the raw bytes of the JPEG file.
                            byte[] pic = decoder.decodeBuffer(zpstr);

                            String sdPath = Environment.getExternalStorageDirectory().toString();
                            File destDir = new File(sdPath + "/photoview");
                            //创建文件夹
                            if (!destDir.exists()) {
                                destDir.mkdirs();
                            }
                            long tt = System.currentTimeMillis();
                            // The index counts only the pictures saved so far, so the numbering has
                            // no gaps. The cached path in onCreate reads only the indices 0 to
                            // count minus one.
                            String picFileName = xh + "_" + photoList.size() + ".jpg";
                            File file = new File(sdPath + "/photoview/" + picFileName);
                            // A name that resolves outside photoview, for example an xh of "../x"
                            // giving sdPath/x_0.jpg, is neither written nor listed.
                            if (!isInsideDir(destDir, file)) {
                                continue;
                            }
                            // The finally block closes the stream even if write or flush throws;
                            // the exception then reaches the outer catch, and the pages are never
                            // built.
                            FileOutputStream os = new FileOutputStream(file);
                            try {
                                os.write(pic);
                                os.flush();
                            } finally {
                                os.close();
                            }
                            //处理照片
                            photoList.add(sdPath + "/photoview/" + picFileName);
                        }
                    }

                    // Builds the pages just as the cached path in onCreate does, but from the
                    // saved paths and with no delay.
                    if(photoList.size() > 0){
                        //实例化ImageView控件，并存入到List中
                        imageViews = new ArrayList<DragImageView>();
                        dots = new ArrayList<View>();


                        String picPath = "";
                        for(int i=0;i<photoList.size();i++){
                            picPath = photoList.get(i);
                            //首先压缩图片
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inJustDecodeBounds = true;
                            Bitmap mSmallBitmap = BitmapFactory.decodeFile(picPath,option);
                            option.inJustDecodeBounds = false;
                            // Same sample size rule as the cached path: height divided by 200,
                            // truncated, at least 1.
                            int num = (int) (option.outHeight/200f);
                            if(num<=0) num=1;
                            option.inSampleSize = num;
                            mSmallBitmap = BitmapFactory.decodeFile(picPath,option);

                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            widow_width = display.getWidth();
                            widow_height = display.getHeight();
                            // 初始化DragImageView,用于图片缩放的响应及处理
                            final DragImageView gestureImageView;
                            gestureImageView = new DragImageView(PhotoViewActivity.this);
                            gestureImageView.setImageBitmap(mSmallBitmap);
                            gestureImageView.setmActivity(activity);
                            // Zero means not yet measured; the first layout with a nonzero frame
                            // top fixes the height given to the view.
                            final int[] state_height = new int[1];
                            ViewTreeObserver viewTreeObserver = gestureImageView.getViewTreeObserver();
                            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    if(state_height[0] == 0){
                                        // 获取状况栏高度
                                        Rect frame = new Rect();
                                        // Uses the window of the activity passed to the
                                        // constructor to find the top of the visible frame.
                                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                        state_height[0] = frame.top;
                                        gestureImageView.setScreen_H(widow_height-state_height[0]);
                                        gestureImageView.setScreen_W(widow_width);
                                    }

                                }
                            });
                            imageViews.add(gestureImageView);

                            // 设置显示的小圆点
                            if (i == 0) {
                                findViewById(R.id.photo_dot0).setVisibility(View.VISIBLE);
                                dots.add(findViewById(R.id.photo_dot0));
                            }
                            // Only three dot views exist, so dots covers at most the first three
                            // pages.
                            if (i == 1) {
                                findViewById(R.id.photo_dot1).setVisibility(View.VISIBLE);
                                dots.add(findViewById(R.id.photo_dot1));
                            }
                            if (i == 2) {
                                findViewById(R.id.photo_dot2).setVisibility(View.VISIBLE);
                                dots.add(findViewById(R.id.photo_dot2));
                            }
                        }
                        // The pager is wired only after both lists are fully built, for the same
                        // reason as in onCreate.
                        photoViewPager = (ViewPager) findViewById(R.id.photo);
                        photoViewPager.setAdapter(new ADSAdapter());
                        photoViewPager.setOnPageChangeListener(new ADSPageChangListener());

                    }else{
                        // Reached when every entry was empty or was skipped by the directory
                        // check.
                        AlertDialog.Builder builder = new AlertDialog.Builder(PhotoViewActivity.this);
                        builder.setTitle("提示信息");
                        builder.setMessage("没有任何图片信息，请退出！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                    }
                }
            }catch(Exception e){
                // Any failure from parsing, decoding, the path check or file writing ends up here
                // and is only printed; the loading dialog was already dismissed above.
                e.printStackTrace();
            }
        }
    }
}
