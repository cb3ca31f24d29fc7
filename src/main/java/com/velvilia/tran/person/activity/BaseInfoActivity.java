/*
 * Shows and edits the logged-in user's profile (real name, email, mobile, address, postcode) and
 * head photo, flipping between a read-only TextView layout and an EditText layout. Profile edits
 * are sent as a GET to the server's updateuser action on a worker thread, and the local copy is
 * changed through UserCenterDao only after the server answers "0". A new photo comes from the
 * gallery or the camera, is cropped, saved to external storage and uploaded with UploadService.
 * The upload result reaches the handler, which sends a second updateuser request carrying the
 * photo URL. Every worker-thread result comes back through the one handler, which touches the
 * views on the UI thread.
 */
package com.velvilia.tran.person.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.service.UploadService;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.person.dao.UserCenterDao;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.welcome.service.BlackService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Back navigation in both the key handler and the title-bar button goes through
 * BlackService.blackMain rather than the default finish.
 */
public class BaseInfoActivity extends Activity implements
		android.view.View.OnClickListener, Constants {

	private TextView titleText;
	private Button biSave;
	private Button biCancle;
	private Button biUpdate;
	private LinearLayout biShowSave;
	private LinearLayout ll_et;
	private LinearLayout ll_tx;
	private ImageButton biBack;
	private Map map;
	private String srealname;
	private String smobile;
	private String semail;
	private String saddress;
	private String spostcode;
	private String sregistertime;
	private String stvusername;

	private EditText realname;
	private EditText email;
	private EditText mobile;
	private EditText address;
	private EditText postcode;

	private TextView realname_tx;
	private TextView email_tx;
	private TextView mobile_tx;
	private TextView address_tx;
	private TextView postcode_tx;
	private TextView username_bas;

	private UserCenterDao userCenterDao;

	/**
	 * Created only in the save branch of onClick and dismissed by the handler on SUCCESS or FAIL.
	 */
	private ProgressDialog pd;

	private String username;
	private String password;

	/**
	 * Handler message codes: 3 and 4 report the profile save, while 0 and 1 are the upload
	 * outcomes the handler expects alongside the upload.
	 */
	private static final int SUCCESS = 3;
	private static final int FAIL = 4;

	private static final int UPLOADFILEFAULSE = 1;
	private static final int UPLOADFILESUCCESS = 0;

	private SmartImageView headPhoto;
	private ProgressBar loadHeadPhoto;
	private String photo;
	private String localPhoto;
	/**
	 * Base updateuser query built by SetVal from the stored profile, without a photo parameter;
	 * the UPLOADFILESUCCESS branch appends "&photo=" and the uploaded URL.
	 */
	private String updateUrl;
	private String updatePhoto;

	/**
	 * Set by setPicToView and read again by the handler when the photo save succeeds, so both must
	 * agree on the same local file.
	 */
	private String picPath;

	/**
	 * init must run before SetVal, because SetVal writes into the views that init looks up and
	 * builds updateUrl from the username init reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_base_infomanager);
		init();
		SetVal();

		// With no extras the screen opens read-only; a "type" of "userifonupdate" opens it
		// straight in edit mode. A missing "type" key yields null, which the literal-first equals
		// treats as no match.
		String index;
		Bundle bl = this.getIntent().getExtras();
		if (bl != null) {
			index = bl.getString("type");
		} else {
			index = "0";
		}
		if ("userifonupdate".equals(index)) {
			if (biUpdate.getVisibility() == View.VISIBLE) {
				biUpdate.setVisibility(View.GONE);
			}
			if (biShowSave.getVisibility() == View.GONE) {
				biShowSave.setVisibility(View.VISIBLE);
			}
			if (ll_et.getVisibility() == View.GONE) {
				ll_et.setVisibility(View.VISIBLE);
			}
			if (ll_tx.getVisibility() == View.VISIBLE) {
				ll_tx.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Copies the saved user into both the editable and read-only fields. Empty values are skipped,
	 * so a field keeps whatever text it already had.
	 */
	private void SetVal() {
		User user = new UserService(this).getUser();
		srealname = user.getRealname();
		smobile = user.getMobile();
		semail = user.getEmail();
		saddress = user.getAddress();
		spostcode = user.getPostcoce();
		photo = user.getPhoto();
		localPhoto = user.getLocalPhoto();
		if (photo != null && photo != "") {
			headPhoto.setImageUrl(photo);
		}
		if (!TextUtils.isEmpty(srealname)) {
			realname.setText(srealname);
			realname_tx.setText(srealname);
		}
		if (!TextUtils.isEmpty(semail)) {
			email.setText(semail);
			email_tx.setText(semail);
		}
		if (!TextUtils.isEmpty(smobile)) {
			mobile.setText(smobile);
			mobile_tx.setText(smobile);
		}
		if (!TextUtils.isEmpty(saddress)) {
			address.setText(saddress);
			address_tx.setText(saddress);
		}
		if (!TextUtils.isEmpty(spostcode)) {
			postcode.setText(spostcode);
			postcode_tx.setText(spostcode);
		}

		// Uses the stored values, not the current EditText contents, so the photo update resends
		// the last saved profile.
		updateUrl = "http://api.service.example/andriod.do?action=updateuser&username="+ username + "&address=" + saddress + "&realname=" + srealname + "&email=" + semail + "&mobilephone=" + smobile + "&postcode=" + spostcode;
	}

	/**
	 * Looks up every view and registers this activity as the click listener for the back, save,
	 * cancel, update and photo controls.
	 */
	private void init() {
		// Stores a 14-digit yyyyMMddHHmmss timestamp of when the screen was created under
		// "datePath".
		map = new HashMap();
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String datePath = simpleDateFormat.format(date);
		map.put("datePath", datePath);

		titleText = (TextView) findViewById(R.id.title_baseinfo);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
		titleText.setTypeface(typeface, Typeface.NORMAL);
		userCenterDao = new UserCenterDao(this);
		biSave = (Button) findViewById(R.id.bi_save);
		biUpdate = (Button) findViewById(R.id.bi_update);
		biCancle = (Button) findViewById(R.id.bi_cancle);
		biShowSave = (LinearLayout) findViewById(R.id.show_save);
		biBack = (ImageButton) findViewById(R.id.baseinfo_back);

		headPhoto = (SmartImageView) findViewById(R.id.headphoto);
		loadHeadPhoto = (ProgressBar) findViewById(R.id.head_proBar);

		realname = (EditText) findViewById(R.id.zsxm);
		email = (EditText) findViewById(R.id.dzxx);
		mobile = (EditText) findViewById(R.id.sjhm);
		address = (EditText) findViewById(R.id.lxdz);
		postcode = (EditText) findViewById(R.id.yzbm);

		realname_tx = (TextView) findViewById(R.id.zsxm_tx);
		email_tx = (TextView) findViewById(R.id.dzxx_tx);
		mobile_tx = (TextView) findViewById(R.id.sjhm_tx);
		address_tx = (TextView) findViewById(R.id.lxdz_tx);
		postcode_tx = (TextView) findViewById(R.id.yzbm_tx);

		ll_et = (LinearLayout) findViewById(R.id.ll_edit);
		ll_tx = (LinearLayout) findViewById(R.id.ll_xianshi);

		username_bas = (TextView) findViewById(R.id.username_base);

		biBack.setOnClickListener(this);
		biSave.setOnClickListener(this);
		biCancle.setOnClickListener(this);
		biUpdate.setOnClickListener(this);
		headPhoto.setOnClickListener(this);

		getIntent();
		UserService userService = new UserService(this);
		// The username is needed later for the update URL, the camera and crop file names and the
		// photo database update.
		username = userService.getUser().getUsername();
		username_bas.setText(username);
		password = new UserCenterDao(this).findPaw(username);
	}

	// 按下后退键事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true, so the activity is not finished by the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BlackService blackService = new BlackService(this);
			blackService.blackMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 表单验证
	private boolean checkForm() {

		if (!TextUtils.isEmpty(email.getText().toString().trim())) { // 邮箱
			// A malformed email shows a toast and returns false, so onClick sends nothing and the
			// form stays in edit mode.
			if (!ContantMethod.isEmail(email.getText().toString().trim())) {
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			return true;
		}

		if (!TextUtils.isEmpty(mobile.getText().toString().trim())) { // 手机
			if (!ContantMethod
					.isCellphone(mobile.getText().toString().trim())) {
				Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (!TextUtils.isEmpty(postcode.getText().toString().trim())) { // 邮编
			if (!ContantMethod.isPostCode(postcode.getText().toString().trim())) {
				Toast.makeText(this, "邮政编码格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			return true;
		}

		return true;
	}

	/**
	 * The save branch reads the fields on the UI thread into final locals before starting the
	 * worker, because the anonymous Runnable can only capture finals and the views belong to the
	 * UI thread.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseinfo_back:
			BlackService blackService = new BlackService(this);
			blackService.blackMain();
			break;
		case R.id.headphoto:
			ShowPickDialog();
			break;
		case R.id.bi_save:
			final String realname = this.realname.getText().toString().trim();
			final String email = this.email.getText().toString().trim();
			final String mobile = this.mobile.getText().toString().trim();
			final String address = this.address.getText().toString().trim();
			final String postCode = this.postcode.getText().toString().trim();

			Log.i("chyy", "进入：" + biSave.getText().toString().trim());
			if (checkForm()) {
				// The network check comes before the progress dialog, so an offline tap shows only
				// a toast.
				if (new CheckNetWork(BaseInfoActivity.this)
						.isConnectToInternet()) {
					pd = ProgressDialog.show(BaseInfoActivity.this, "提示",
							"保存中,请稍后...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							String url = "http://api.service.example/andriod.do"
									+ "?action=updateuser&username=" + username
									+ "&address=" + address + "&realname="
									+ realname + "&email=" + email
									+ "&mobilephone=" + mobile + "&postcode="
									+ postCode + "&photo=" + photo;

							// Runs on the worker thread; the result is handed to the handler as
							// SUCCESS or FAIL with the toast text in msg.obj.
							String result = HttpUtil.queryStringForGet(url, 10);
							Message msg = new Message();
							if (!TextUtils.isEmpty(result)) {
								if (result.toString().trim().equals("0")) {
									msg.obj = "保存成功";
									msg.what = SUCCESS;
									UserCenterDao userCenterDao = new UserCenterDao(
											getApplicationContext());
									// The local record changes only after the server returns "0",
									// so the device never shows a save the server rejected.
									userCenterDao.updateUser(realname, email,
											mobile, address, postCode);
								} else {
									msg.obj = "保存失败";
									msg.what = FAIL;
								}
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else {
					Toast.makeText(BaseInfoActivity.this, "网络异常，请检查连接",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.bi_cancle:
			// Cancel returns to the read-only layout; edited text stays in the EditTexts until the
			// next update tap, where SetVal overwrites it.
			if (biShowSave.getVisibility() == View.VISIBLE) {
				biShowSave.setVisibility(View.GONE);
			}
			if (biUpdate.getVisibility() == View.GONE) {
				biUpdate.setVisibility(View.VISIBLE);
			}
			if (ll_et.getVisibility() == View.VISIBLE) {
				ll_et.setVisibility(View.GONE);
			}
			if (ll_tx.getVisibility() == View.GONE) {
				ll_tx.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.bi_update:
			// SetVal runs first so that edit mode always starts from the saved profile rather than
			// edits left from an earlier cancel.
			SetVal();
			if (biUpdate.getVisibility() == View.VISIBLE) {
				biUpdate.setVisibility(View.GONE);
			}
			if (biShowSave.getVisibility() == View.GONE) {
				biShowSave.setVisibility(View.VISIBLE);
			}
			if (ll_et.getVisibility() == View.GONE) {
				ll_et.setVisibility(View.VISIBLE);
			}
			if (ll_tx.getVisibility() == View.VISIBLE) {
				ll_tx.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The gallery button starts request 1 and the camera button starts request 2; onActivityResult
	 * routes both into cropping.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// 下面这句指定调用相机拍照后的照片存储的路径
						File file = new File(Environment
								.getExternalStorageDirectory(),
								"DCIM/camera/" + username + ".jpg");
						Log.i("chyy", "路径：" + file.toString());
						// The camera writes to DCIM/camera/<username>.jpg on external storage, so
						// the result intent may carry no image; request 2 rebuilds the same path
						// to find it.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	/**
	 * Request codes: 1 gallery pick, 2 camera capture, 3 crop result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Leaving the gallery without choosing returns null data; the screen is then restarted
			// with FLAG_ACTIVITY_CLEAR_TOP instead of cropping.
			if (data != null) {
				startPhotoZoom(data.getData());
			} else {// 如果直接进入相册，没有选择照片
				Log.i("chyy", "执行相册系统");
				Intent intent = new Intent(this, BaseInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case 2:
			// A cancelled capture leaves no usable file, so cropping is skipped.
			if (resultCode != RESULT_OK) {
				return;
			}
			File file = new File(Environment.getExternalStorageDirectory(),
					"DCIM/camera/" + username + ".jpg");
			Log.i("chyy", "获取图片显示路径：" + file.toString());
			startPhotoZoom(Uri.fromFile(file));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Requests a square crop scaled to 150 x 150 pixels, and "return-data" asks for the bitmap in
	 * the "data" extra that setPicToView reads under request 3.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	/**
	 * Shows the progress bar before saving; it is hidden again when the handler gets the upload
	 * result or when there is no network.
	 */
	private void setPicToView(Intent picdata) {
		picPath = buildFileName(username);
		if (loadHeadPhoto.getVisibility() == View.GONE) {
			loadHeadPhoto.setVisibility(View.VISIBLE);
		}
		File file = new File(picPath);
		Bundle extras = picdata.getExtras();

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Log.i("chyy", "从图库选择图片后剪切到的路径：" + picPath);
			try {
				// The cropped bitmap must be on disk before the upload starts, because
				// UploadService is given the File, not the bitmap.
				saveFile(photo, file);
				if (new CheckNetWork(this).isConnectToInternet()) {
					new UploadService().uploadFile(file, "updatePic", "jpg",
							this, handler);
				} else {
					if (loadHeadPhoto.getVisibility() == View.VISIBLE) {
						loadHeadPhoto.setVisibility(View.GONE);
					}
					Toast.makeText(BaseInfoActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the folder if needed and returns a fixed name per user, so each new photo overwrites
	 * the last. For username "u1" the result is "<external storage>/tranplat/temp/u1.jpg".
	 */
	public String buildFileName(String username) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		String SDCARD = Environment.getExternalStorageDirectory() + "/";
		String basePath = SDCARD + "tranplat/temp/";
		File dir = new File(basePath);
		dir.mkdirs();
		return basePath + username + ".jpg";
	}

	/**
	 * Writes the bitmap as JPEG at quality 100, flushing the buffer before closing the stream.
	 */
	public void saveFile(Bitmap bm, File savePath) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(savePath));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				pd.dismiss();
				if (biUpdate.getVisibility() == View.GONE) {
					biUpdate.setVisibility(View.VISIBLE);
				}
				if (biShowSave.getVisibility() == View.VISIBLE) {
					biShowSave.setVisibility(View.GONE);
				}
				// Re-reads the user so that the read-only fields and updateUrl reflect what
				// UserService now returns.
				SetVal();
				if (ll_tx.getVisibility() == View.GONE) {
					ll_tx.setVisibility(View.VISIBLE);
				}
				if (ll_et.getVisibility() == View.VISIBLE) {
					ll_et.setVisibility(View.GONE);
				}
				String successMsg = (String) msg.obj;
				Toast.makeText(BaseInfoActivity.this, successMsg.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// On FAIL the layout stays in edit mode, so the user can correct the fields and save
			// again.
			case FAIL:
				pd.dismiss();
				String failMsg = (String) msg.obj;
				Toast.makeText(BaseInfoActivity.this, failMsg.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case UPLOADFILEFAULSE:
				if (loadHeadPhoto.getVisibility() == View.VISIBLE) {
					loadHeadPhoto.setVisibility(View.GONE);
				}
				Toast.makeText(BaseInfoActivity.this, "头像上传失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			// Sent by the photo update worker once the server answers "0" for the photo URL.
			case 8:
				// Clearing the URI first forces a reload, since ImageView ignores a setImageURI
				// call with the same URI and picPath keeps the same file name.
				headPhoto.setImageURI(null);
				headPhoto.setImageURI(Uri.parse(picPath));
				Toast.makeText(BaseInfoActivity.this, "保存头像成功",
						Toast.LENGTH_SHORT).show();
				break;
			// Expects the uploaded image's address under "url" in the message data; an empty URL
			// ends the branch with only the progress bar hidden.
			case UPLOADFILESUCCESS:
				if (loadHeadPhoto.getVisibility() == View.VISIBLE) {
					loadHeadPhoto.setVisibility(View.GONE);
				}
				final String url = msg.getData().getString("url");
				Log.i("chyy", "图片地址：" + url);
				if (!TextUtils.isEmpty(url)) {
					final String urltemp = updateUrl + "&photo=" + url;
					Log.i("chyy", "保存图片返回地址：" + urltemp);
					if (new CheckNetWork(BaseInfoActivity.this)
							.isConnectToInternet()) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								// Network call on a worker thread; success is reported through
								// handler code 8, and failure through runOnUiThread.
								updatePhoto = HttpUtil.queryStringForGet(urltemp);
								Log.i("chyy", "保存头像返回结果：" + updatePhoto);
								if (updatePhoto.equals("0")) {
									Message msg = new Message();
									msg.what = 8;
									handler.sendMessage(msg);
									// Stores both the local file path and the remote URL for this
									// username after the server has accepted the photo.
									new UserCenterDao(BaseInfoActivity.this)
											.updatePhoto(picPath, url, username);
								} else {
									// Toast must be shown on the UI thread
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(BaseInfoActivity.this,
													"头像保存失败，请检查网络连接", Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							}
						}).start();
					} else {
						Toast.makeText(BaseInfoActivity.this, "网络异常，请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			}
		}
	};

	private class PhotoTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}

		@Override
		protected String doInBackground(String... strings) {
			return null;
		}
	}
}
