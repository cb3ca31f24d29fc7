/*
 * Shows the signed-in user's profile and drives its edits: onResume fills the views from the User
 * held by UserService, and row clicks swap in edit fragments or open the avatar picker. The avatar
 * path runs camera or gallery, then the system crop activity, then an upload task, then a
 * profile-update task, each returning through onActivityResult or the handler. The handler keeps
 * `user` in step with the server and saves it locally only after the update succeeds. Logout is
 * confirmed in a dialog, then clears local data, stops push and notifies the server on a
 * background thread.
 */
package com.velvilia.tran.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.velvilia.tran.R;
import com.velvilia.tran.controls.SelectPicPopupWindow;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.services.ClearData;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UploadFileTask;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.task.UpdataUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class UserInfo extends Fragment implements View.OnClickListener{
	/** 使用照相机拍照获取图片 */
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	/** 使用相册中的图片 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	/** 获取到图片之后裁剪 **/
	private static final int CODE_RESULT_REQUEST = 0xa2;
	/** 裁剪后图片的输出宽*/
	private static int output_X = 300;
	/** 裁剪后图片的输出高*/
	private static int output_Y = 300;
	/**
	 * Inflated in onCreateView and read by initialize and the photo popup, so it must be set
	 * before onActivityCreated.
	 */
	private View rootView;
	private FragmentActivity activity;
	
	private TranAlert tranAlert;
	private TranDialog tranDialog;
	private View user_photo;
	private View user_reaname;
	private View user_addres;
	private View user_phone;
	private View user_password;
	
	private SmartImageView photo;
	private TextView username;
	private TextView reaname;
	private TextView addres;
	private TextView phone;
	
	private ImageButton blackBut;
	private Button logout;
	
	private UserService userService;
	
	/**
	 * Loaded on each resume; the handler changes its photo and the logout thread reads its
	 * username from this same object.
	 */
	private User user;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.userinfo, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		user_photo.setOnClickListener(this);
		user_reaname.setOnClickListener(this);
		user_addres.setOnClickListener(this);
		user_phone.setOnClickListener(this);
		user_password.setOnClickListener(this);
		
		blackBut.setOnClickListener(this);
		logout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume rather than once, so any change stored through UserService
		// since the last resume shows up here.
		user = userService.getUser();
		if (user != null) {
			photo.setImageUrl(user.getPhoto());
			username.setText(user.getUsername());
			reaname.setText(user.getRealname());
			// The address itself is not shown, only whether one exists; null and the empty string
			// both count as "not added".
			if (user.getAddress() != null && !"".equals(user.getAddress())) {
				addres.setText("已添加");
			}else {
				addres.setText("未添加");
			}
			phone.setText(user.getMobile());
		}
	}
		
	private void initialize() {
		userService = new UserService(activity);
		
		user_photo = rootView.findViewById(R.id.user_photo);
		user_reaname = rootView.findViewById(R.id.user_reaname);
		user_addres = rootView.findViewById(R.id.user_addres);
		user_phone = rootView.findViewById(R.id.user_phone);
		user_password = rootView.findViewById(R.id.user_password);
		
		photo =  (SmartImageView)rootView.findViewById(R.id.photo);
		username = (TextView)rootView.findViewById(R.id.username);
		reaname = (TextView)rootView.findViewById(R.id.reaname);
		addres = (TextView)rootView.findViewById(R.id.addres);
		phone = (TextView)rootView.findViewById(R.id.phone);
		
		
		tranAlert = new TranAlert(activity);
		tranDialog = new TranDialog(activity);
		blackBut = (ImageButton)rootView.findViewById(R.id.blackBut);
		logout = (Button)rootView.findViewById(R.id.logout);
	}

	@Override
	public void onClick(View view) {
		// Each edit row replaces R.id.viewContent and goes on the back stack, so Back returns to
		// this screen and onResume refreshes the fields.
		switch (view.getId()) {
		case R.id.blackBut:
			activity.finish();
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.user_password:
			FragmentTransaction passwordFT = activity.getSupportFragmentManager().beginTransaction();
			passwordFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
			passwordFT.replace(R.id.viewContent,new EditPassword()).addToBackStack(null).commitAllowingStateLoss();
			break;
		case R.id.user_photo:
			// A new popup is built per click and kept in the field, because itemsOnClick must
			// dismiss that same instance.
			popupWindow = new SelectPicPopupWindow(activity, itemsOnClick);
			popupWindow.showAtLocation((View) rootView.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			break;
		case R.id.user_reaname:
			FragmentTransaction reanameFT = activity.getSupportFragmentManager().beginTransaction();
			reanameFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
			reanameFT.replace(R.id.viewContent,new EditReaname()).addToBackStack(null).commitAllowingStateLoss();
			break;
		case R.id.user_addres:
			FragmentTransaction addresFT = activity.getSupportFragmentManager().beginTransaction();
			addresFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
			addresFT.replace(R.id.viewContent,new EditAddres()).addToBackStack(null).commitAllowingStateLoss();
			break;
		case R.id.user_phone:
			FragmentTransaction phoneFT = activity.getSupportFragmentManager().beginTransaction();
			phoneFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
			phoneFT.replace(R.id.viewContent,new EditMobile()).addToBackStack(null).commitAllowingStateLoss();
			break;
		case R.id.logout:
			tranDialog.setTitle("系统提示");
			tranDialog.setMessage("您确定要注销用户吗？");
			tranDialog.setButton("取消", new DialogClick(3));
			tranDialog.setButton2("确定", new DialogClick(2));
			tranDialog.show();
			break;
		default:
			break;
		}
	}
	
	private SelectPicPopupWindow popupWindow;
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Dismissed before branching, so the popup closes even for an id neither case matches.
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				choseHeadImageFromCameraCapture();
				break;
			case R.id.btn_pick_photo:
				choseHeadImageFromGallery();
				break;
			default:
				break;
			}
		}
	};
	



	/**
	 * 从相册中选择图片
	 */
	private void choseHeadImageFromGallery(){
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// ACTION_GET_CONTENT returns a content Uri in intent.getData(), which onActivityResult
		// hands to the crop step.
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
	}
	
	/**
	 * 调用系统的照相机获取照片
	 */
	private void choseHeadImageFromCameraCapture(){
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断内存卡是否可用，可用的话就进行存储
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}

	/**
	 * 拍照图片的临时文件名
	 */
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	/**
	 * 图片上传至服务器成功
	 */
	public static final int UP_IMAGE_YES = 1;
	/**
	 * 图片上传失败
	 */
	public static final int UP_IMAGE_NO = 0;
	/**
	 * 用户资料修改成功
	 */
	public static final int UP_USER_YES = 3;
	/**
	 * 用户资料修改失败
	 */
	public static final int UP_USER_NO = 2;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Cancelling any of the three steps ends the chain here, and super.onActivityResult is
		// skipped for that call.
		if(resultCode == Activity.RESULT_CANCELED){
			return;
		}

		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			cropRawPhoto(intent.getData());
			break;
		case CODE_CAMERA_REQUEST:
			if (hasSdcard()) {
				// Rebuilt from the same directory and IMAGE_FILE_NAME used when starting the
				// camera, so both must match.
				File tempFile = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			}else {
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("系统内存不足，无法保存图片！");
				tranAlert.setButton("确定",new DialogClick(1));
				tranAlert.show();
			}
			break;
		case    CODE_RESULT_REQUEST:
            // Reads the bitmap the crop activity returned because cropRawPhoto set return-data to
            // true.
            Bundle bundle = intent.getExtras();
            //get bitmap
            if(bundle != null){
                Bitmap photo = bundle.getParcelable("data");
                if (photo == null) {
                    break;
                }
                
                Log.i("ldd", "路径：：；" + photo.toString());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                // JPEG at quality 100, held in memory and sent under the form key "upload"; the
                // task reports back through the handler with UP_IMAGE_YES or UP_IMAGE_NO.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
                InputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
                HashMap<String, InputStream> params = new HashMap<String, InputStream>();
        		params.put("upload", isBm);
        		UploadFileTask picTask = new UploadFileTask(activity, handler,true);
        		picTask.execute(params);
                // Both paths leave the switch; the outer break covers a null bundle.
                break;
            }
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/** 
	* 裁剪原始的图片 
	*/  
	public void cropRawPhoto(Uri uri){  
		// Crops to a 1:1 square at output_X by output_Y and returns the result inline, which
		// CODE_RESULT_REQUEST then reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);  
	}
	  
	/** 
	 * 判断sdCard是否被挂载 
	 */
	public static boolean hasSdcard(){
		// Only MEDIA_MOUNTED counts; a read-only mount returns false, since the camera must be
		// able to write the temporary file.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * One listener class serves both dialogs, picked by `sum`: 1 closes the alert, 2 confirms
	 * logout, 3 cancels the logout dialog.
	 */
	private class DialogClick implements View.OnClickListener{
		private int sum;
		
		public DialogClick(int sum){
			this.sum = sum;
		}
		@Override
		public void onClick(View view) {
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				break;
			case 2:
				tranDialog.dismiss();
				// Broadcast with RECEIVERTYPE 5 before local data is cleared, then push work is
				// stopped and the bind flag reset.
				Intent intent = new Intent("TRANACTION");
				intent.putExtra("RECEIVERTYPE", 5);
				activity.sendBroadcast(intent);
				ClearData clearData = new ClearData(getActivity());
				clearData.logoutData();
				PushManager.stopWork(getActivity());
				Utils.setBind(activity, false);
				
				// Runs off the main thread because the HTTP call blocks; it uses the username of
				// `user` as loaded at the last resume and returns early when none was loaded.
				new Thread(){
					@Override
					public void run() {
						if (user == null) {
							return;
						}
						try {
							// The username is URL-encoded as UTF-8 so characters outside ASCII
							// survive the query string.
							String urlpath = "http://api.tran.example/andriod.do?action=updatebdinf&username=" + URLEncoder.encode(String.valueOf(user.getUsername()), "UTF-8");
							HttpGet httpServerGet  =  new HttpGet(urlpath);
							DefaultHttpClient httpClient = new DefaultHttpClient();
							try {
								httpClient.execute(httpServerGet);
							} finally {
								// In finally, so connections close even when execute throws; both
								// exception types are only printed.
								httpClient.getConnectionManager().shutdown();
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
				// Called after the thread is started, so the request may still be in flight when
				// the activity finishes.
				new OnclickService(activity,0).onClick(null);
				activity.finish();
				break;
			case 3:
				tranDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Completes the avatar chain: upload success sets the new URL on the view and on
			// `user`, then UpdataUser reports back here with UP_USER_YES or UP_USER_NO.
			switch (msg.what) {
			case UP_IMAGE_NO:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("用户头像上传失败！");
				tranAlert.setButton("确定",new DialogClick(1));
				tranAlert.show();
				break;
			case UP_IMAGE_YES:
				String imageurl = msg.getData().getString("imageurl");
				Log.i("ldd","上传头像：" + imageurl);
				photo.setImageUrl(imageurl);
				user.setPhoto(imageurl);
				UpdataUser updataUser = new UpdataUser(activity, handler, user, false);
				updataUser.execute();
				break;
			case UP_USER_YES:
				// Saved locally only after the server accepted the change, so a failed update
				// leaves the stored user unchanged.
				userService.updateUser(user);
				break;
			case UP_USER_NO:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("用户头像修改失败！");
				tranAlert.setButton("确定",new DialogClick(1));
				tranAlert.show();
				break;
			default:
				break;
			}
		};
	};
	
}
