/*
 * Composes and publishes a text post with attached pictures and an optional city tag. Picking a
 * picture goes through onActivityResult, which compresses it into a temp file, starts an upload
 * and shows a thumbnail. The upload result arrives on handler, which appends the returned URL to
 * picUrls. Pressing submit checks the text; a background thread then strips the trailing comma
 * from picUrls, adds the device model and city, calls ClubsService.publicBlog and posts the status
 * back to handler. The city comes from LocationClient via lochandler, which writes it into
 * local_cityname, and submission reads that label back.
 */
package com.velvilia.tran.clubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.UploadService;
import com.velvilia.tran.location.LocationClient;
import com.velvilia.tran.location.LocationModel;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.image.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddBlog extends FragmentActivity implements View.OnClickListener{
    private EditText content;
    private LinearLayout pic_ll;
    private Button bt_tjyz;
    private ImageView uploadPic;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they are
     * separate from the handler's what codes even where the numbers coincide.
     */
    private static final int CAMERA = 1;
    private static final int PIC = 0;
    private InputMethodManager imm;
    private CheckNetWork checkNetWork;
    private UploadService upload;
    private ImageButton blackBut;
    private ProgressDialog dialog;
    /**
     * What codes read by handler: 0 means an upload finished, 1 an upload failed, and
     * PUB_BLOG_STATUS carries the publish result; uploadFile receives handler to report through.
     */
    private static final int UPLOADFILEFALSE = 1;
    private static final int UPLOADFILEFINISH = 0;
    private static final int SAVETOPICSUCCESS = 13;
    private static final int SAVETOPICFALSE = 14;
    /**
     * Collects uploaded picture URLs, each followed by a comma, e.g. "u1,u2," after two uploads;
     * the publish thread drops the last character before sending.
     */
    private String picUrls = "";
    private String username;
    private CheckBox local_cbox;
    private TextView local_cityname;
    private ProgressBar local_pBar;
    private LocationClient locationClient = null;
    private UserService userService;
    private String picPath;
    private static final String picUsername = "yet";

    private static final int PUB_BLOG_STATUS = 0x06;
    /**
     * Created on the activity's main thread, so every case runs on the UI thread and may touch
     * views; each case dismisses the progress dialog opened by uploadDialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            switch (msg.what) {
                case    PUB_BLOG_STATUS:
                        dialog.dismiss();
                        String pubStatus = (String) msg.obj;
                        // A status containing 成功 counts as success: the text is toasted and the
                        // activity closes. Any other text is toasted and the form stays open for
                        // another try.
                        if(pubStatus.contains("成功")){
                            Toast.makeText(AddBlog.this, pubStatus, Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(AddBlog.this, pubStatus, Toast.LENGTH_SHORT).show();
                        }
                        break;
                case UPLOADFILEFALSE:
                    dialog.dismiss();
                    Toast.makeText(AddBlog.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                    break;
                case SAVETOPICFALSE:
                    dialog.dismiss();
                    Toast.makeText(AddBlog.this, "提交信息失败，请重试...", Toast.LENGTH_SHORT).show();
                    break;
                case UPLOADFILEFINISH:
                    // Drops the finished UploadService; onActivityResult creates a fresh one for
                    // each picture.
                    upload = null;
                    dialog.dismiss();
                    // An empty or missing url counts as a failed upload even though the finish
                    // code arrived, so nothing is appended to picUrls.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(AddBlog.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (msg.getData().getString("url") != null) {
                            //判断不为空之后，给url加添上数据并加逗号隔开
                            picUrls += (msg.getData().getString("url") + ",");
                        }
                        Toast.makeText(AddBlog.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        };
    };
    /**
     * Receives LocationClient results: what 1 carries a LocationModel under the "location" key,
     * and what 0 means failure. Location is stopped after either message.
     */
    private Handler lochandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    LocationModel locationModel = (LocationModel) message.getData().getSerializable("location");
                    // Writing the city into this label is what later sends it: the submit thread
                    // reads the label text rather than a separate field.
                    local_cityname.setText(locationModel.getCity());
                    local_pBar.setVisibility(View.GONE);
                    break;
                case 0:
                    local_cityname.setText("定位失败，请检查网络");
                    local_pBar.setVisibility(View.GONE);
                    break;
            }
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_blog);
        init();
    }

    /**
     * Binds views and listeners and reads the current username once for later posts. It starts a
     * location lookup only when online; offline, it hides the spinner and shows a prompt instead
     * of a city.
     */
    private void init() {
        checkNetWork = new CheckNetWork(this);
        content=(EditText) findViewById(R.id.content);
        pic_ll=(LinearLayout) findViewById(R.id.pic_ll);
        bt_tjyz=(Button) findViewById(R.id.bt_tjyz);
        uploadPic=(ImageView) findViewById(R.id.uploadPic);
        //获取位置信息的复选框和TextView
        local_cbox=(CheckBox) findViewById(R.id.local_cbox);
        local_cityname=(TextView) findViewById(R.id.local_cityname);
        local_pBar=(ProgressBar) findViewById(R.id.local_pBar);
        uploadPic.setOnClickListener(this);
        bt_tjyz.setOnClickListener(this);
        blackBut = (ImageButton) findViewById(R.id.blackBut);
        blackBut.setOnClickListener(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userService = new UserService(this);
        username = userService.getUser().getUsername();

        // Shows the soft keyboard when the text box gains focus and hides it when focus leaves.
        content.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean foucus) {
                if (foucus) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        //获取位置信息
        locationClient = new LocationClient(this, lochandler);
        if (checkNetWork.isConnectToInternet()) {
            locationClient.startLocation();
        } else {
            local_pBar.setVisibility(View.GONE);
            local_cityname.setText("开启网络可定位");
        }
        // Checking the box re-runs location when online. Unchecking stops it and resets the label
        // to a prompt containing 定位, which the submit thread treats as no city.
        local_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    if (checkNetWork.isConnectToInternet()) {
                        local_pBar.setVisibility(View.VISIBLE);
                        locationClient.startLocation();
                    } else {
                        local_cityname.setText("开启网络可定位");
                    }
                } else {
                    locationClient.stopLocation();
                    local_pBar.setVisibility(View.GONE);
                    local_cityname.setText("选择可定位");
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blackBut:
                finish();
                break;
            case R.id.bt_tjyz:
                // The text is trimmed before both checks, so whitespace-only input counts as empty
                // and surrounding spaces do not count toward the 400-character limit.
                final String contentStr = content.getText().toString().trim();
                if (!TextUtils.isEmpty(contentStr)) {
                    if (contentStr.length() > 400) {
                        Toast.makeText(AddBlog.this, "主题信息不能超过400字,请确认后再提交", Toast.LENGTH_SHORT).show();
                    } else {
                        if (new CheckNetWork(this).isConnectToInternet()) {
                            uploadDialog("提交");
                            // Publishing runs off the UI thread; the result goes back to handler
                            // as PUB_BLOG_STATUS, where the dialog opened just above is dismissed.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    String tempPicUrls=null;
                                    // Removes the trailing comma left by the upload handler, e.g.
                                    // "a.jpg,b.jpg," becomes "a.jpg,b.jpg"; with no uploads
                                    // tempPicUrls stays null.
                                    if(picUrls!=null && !"".equals(picUrls)){
                                        tempPicUrls=picUrls.substring(0,picUrls.length()-1);
                                    }
                                    String localCityName="";
                                    // Every status text this class writes to the label (location
                                    // failed, offline, unchecked) contains 定位. Such text is
                                    // skipped, so only a real city name is sent.
                                    if(!local_cityname.getText().toString().contains("定位")){
                                        localCityName=local_cityname.getText().toString().trim();
                                    }
                                    // Joins the device model and city with a space, e.g. model
                                    // "M1" and city "Paris" give "M1 Paris"; without a city the
                                    // value ends in a space.
                                    String mtype=Build.MODEL+" "+ localCityName;
                                    ClubsService clubsService=new ClubsService(AddBlog.this);
                                    String pubStatus = clubsService.publicBlog(username, "1", "0", contentStr, null, tempPicUrls, null, mtype,null);
                                    Message message = new Message();
                                    message.obj = pubStatus;
                                    message.what = PUB_BLOG_STATUS;
                                    handler.sendMessage(message);
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "主题信息不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.uploadPic:
                //限制一次上传的照片数量
                if (pic_ll.getChildCount() < 4) {
                    CharSequence[] items = {"相册"};
                    AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The dialog has one item, so any item click opens the gallery for
                            // image types; the choice returns to onActivityResult under the PIC
                            // request code.
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, PIC);
                        }
                    }).create();
                    dlg.show();
                } else {
                    uploadPic.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void onBackPressed() {
        // Pops a fragment from the back stack if one exists; back closes the activity only when
        // the stack is empty.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            AddBlog.this.finish();
        }
    }

    public void onDestroy() {
        // Releases the location client before super.onDestroy().
        locationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Replaces dialog with a new spinner whose text is built from type, e.g. "提交" gives
     * "正在提交,请稍后...". Back cancels it but a tap outside does not, and handler later dismisses
     * whichever dialog the field holds.
     */
    private void uploadDialog(String type) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("信息提示");
        dialog.setMessage("正在" + type + ",请稍后...");
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 如果是直接从相册获取
            case PIC:
                // A null result intent shows the failure toast. Otherwise the picked image is
                // resolved to a file path, compressed, saved to the temp file and uploaded.
                if (null != data){
                    upload = new UploadService();
                    Uri uri = data.getData();
                    String img_path = getRealPathFromURI(uri);
                    // buildFileName always returns the same temp path, so each new picture
                    // overwrites the previous temp file before it is uploaded.
                    File file = new File(buildFileName());
                    // 对图片进行压缩显示
                    Bitmap bitmap = BitmapUtil.getimage(img_path);
                    // A null bitmap ends the case with a toast before anything is saved or
                    // uploaded; a failed save below also breaks out before the upload.
                    if (bitmap == null) {
                        Toast.makeText(this, "图片选取失败，请重新选取", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 另存获取到的图片
                    try {
                        saveFile(bitmap,file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片选取失败，请重新选取", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The upload starts before the progress dialog is created, and the thumbnail
                    // is added at once rather than after the upload result arrives.
                    if (new CheckNetWork(this).isConnectToInternet()) {
                        upload.uploadFile(file, "addClubs", "jpg", this, handler);
                        uploadDialog("上传图片");
                        ImageView iv = new ImageView(this);
                        iv.setAdjustViewBounds(true);
                        iv.setMinimumWidth(200);
                        iv.setMaxWidth(200);
                        iv.setMaxHeight(200);
                        iv.setMinimumHeight(200);
                        iv.setPadding(10, 0, 10, 0);
                        //显示上传到服务器的图片
                        iv.setImageURI(Uri.fromFile(file));
                        // Removing uploadPic and adding it back after the new thumbnail keeps the
                        // add button as the last child of pic_ll.
                        pic_ll.removeView(uploadPic);
                        pic_ll.addView(iv);
                        pic_ll.addView(uploadPic);
                    } else {
                        Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(this, "图片选取失败，请重新选取", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA:
                // A camera result other than OK returns early, so super.onActivityResult is not
                // called in that case.
                if (resultCode == Activity.RESULT_OK) {
                    upload = new UploadService();
                    // Reads the camera picture from a fixed path under external storage. This case
                    // shows the compressed bitmap itself as the thumbnail, not the saved file.
                    picPath = Environment.getExternalStorageDirectory() + "DCIM/camera/yet.jpg";
                    File file = new File(buildFileName());
                    // 对图片进行压缩显示
                    Bitmap bitmap = BitmapUtil.getimage(picPath);
                    // 另存获取到的图片
                    try {
                        saveFile(bitmap,file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (new CheckNetWork(this).isConnectToInternet()) {
                        upload.uploadFile(file, "addClubs", "jpg", this, handler);
                        uploadDialog("上传图片");
                        ImageView iv = new ImageView(this);
                        iv.setAdjustViewBounds(true);// 保持纵横比
                        iv.setMaxWidth(200);
                        iv.setMaxHeight(200);
                        iv.setMinimumHeight(200);
                        iv.setMinimumWidth(200);
                        iv.setImageBitmap(bitmap);
                        iv.setPadding(10, 0, 10, 0);
                        pic_ll.removeView(uploadPic);
                        pic_ll.addView(iv);
                        pic_ll.addView(uploadPic);
                    } else {
                        Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes bm as JPEG at quality 100. The finally block closes the stream even when compress or
     * flush throws; an IOException from opening the file reaches the caller.
     */
    public void saveFile(Bitmap bm, File savePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(savePath));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Creates the tranplat/temp directory under the app's internal files dir if needed and returns
     * the path of yet.jpg inside it.
     */
    public String buildFileName() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd_HHmmss");
        String filesDir = getApplicationContext().getFilesDir().getAbsolutePath()+"/";
        String basePath = filesDir + "tranplat/" + "temp/";
        File dir = new File(basePath);
        dir.mkdirs();
        return  basePath+"yet.jpg";
    }

    /**
     * Queries the content resolver for the DATA column of contentUri. It returns null when there
     * is no cursor, the cursor is empty or the column is missing, and it closes an opened cursor
     * before returning.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null,null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                res = cursor.getString(column_index);
            }
        }
        cursor.close();
        return res;
    }
}
