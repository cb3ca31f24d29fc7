/*
 * Opens the camera preview with an animated scan line and passes preview frames to a MyPreview
 * callback, which reports results through this activity's handler. The camera is opened only after
 * the content view has been laid out, because MyPreview needs the measured height of
 * createContent. A success message carries a "number" into JdsbhActivity and closes this screen. A
 * failure message shows an alert whose button also closes it.
 */
package com.velvilia.tran.index;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.CameraView;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.index.adapter.MyPreview;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.vehiclebreak.JdsbhActivity;

public class CameraActivity extends FragmentActivity implements View.OnClickListener {
	private View blackBut;
	private CameraView cameraView;
	private LinearLayout layoutWritebh;
	private Camera camera;
	private WindowManager windowManager;
	private int windowWidth;
	private int windowHight;
	private int createHight;
	private TranAlert tranAlert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		cameraView = (CameraView) findViewById(R.id.cameraView);
		layoutWritebh = (LinearLayout) findViewById(R.id.layout_writebh);
		
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		windowWidth = windowManager.getDefaultDisplay().getHeight();
		windowHight = windowManager.getDefaultDisplay().getWidth();
		
		cameraView.setMapWidth(windowWidth);
		cameraView.setMapHight(windowHight);
		
		blackBut = findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		layoutWritebh.setOnClickListener(new OnclickService(this, 8));
		
		tranAlert = new TranAlert(this);
		
		
		final View createContent = findViewById(R.id.createContent);
		ViewTreeObserver vto = createContent.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @SuppressWarnings("deprecation") 
			@Override 
		    public void onGlobalLayout() { 
		    	// The listener removes itself, so the camera is opened once, not on every layout
		    	// pass.
		    	createContent.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		    	createHight = createContent.getHeight();
		    	camera = Camera.open();
		    	// Rotates the preview by 90 degrees and hands the camera to CameraView. The
		    	// preview callback is set last, so frames reach MyPreview only once the view has
		    	// the camera.
		    	camera.setDisplayOrientation(90);
				cameraView.setCamera(camera);
				camera.setPreviewCallback(new MyPreview(handler,createHight));
		    } 
		}); 
		
		
		ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
		 // X scale stays at 1 while Y grows from 0 to full height. With the default pivot at the
		 // top-left, the line grows downward over 2000 ms and then restarts, indefinitely and at a
		 // constant rate.
		 ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		 animation.setRepeatCount(Animation.INFINITE);
		 animation.setRepeatMode(Animation.RESTART);
		 animation.setInterpolator(new LinearInterpolator());
		 animation.setDuration(2000);
		 mQrLineView.startAnimation(animation);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		if(!getSupportFragmentManager().popBackStackImmediate()){
			// Runs only when no fragment was popped. Clearing the callback stops MyPreview from
			// receiving further frames before the activity finishes.
			camera.setPreviewCallback(null);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// Closes the screen the same way as the back key, except that the preview callback is
			// not cleared here.
			if(!getSupportFragmentManager().popBackStackImmediate()){
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
			break;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle msgBundle = msg.getData();
			switch (msg.what) {
			case 0:
				//成功返回界面
				String number = msgBundle.getString("number");
				Intent intent = new Intent(CameraActivity.this, JdsbhActivity.class);
				intent.putExtra("number", number);
				CameraActivity.this.startActivity(intent);
				CameraActivity.this.finish();
				break;
			
			// Message 1 means failure: an alert explains the network problem, and its single
			// button is bound to DialogClick(0).
			case 1:
				//识别失败
				tranAlert.setTitle("温馨提示");
				tranAlert.setMessage("由于网络原因无法识别决定书，请检查设置网络连接后重试。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
				break;
			}
		}
	};
	
	private class DialogClick implements android.view.View.OnClickListener{

		private int sum;
		
		public DialogClick(int sum){
			this.sum=sum;
		}
		
		@Override
		public void onClick(View v) {
			// The code passed to the constructor selects the action; code 0 dismisses the alert
			// and closes the camera screen.
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}
		}
		
	}
	
	/**
	 * Plays the system camera click sound only when notification volume is above zero. The player
	 * is released when playback completes, and nothing is played if creation returned null.
	 */
	public void shootSound(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume( AudioManager.STREAM_NOTIFICATION );
        if (volume != 0){
            MediaPlayer shootMP = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (shootMP != null){
                shootMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                shootMP.start();
            }    
        }
    }
	
	
}
