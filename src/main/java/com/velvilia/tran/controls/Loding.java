/*
 * Loading dialog half the screen wide with a message and an image that, once shown, swings back
 * and forth about its center without end. The swing is two one-second rotations, -60 to 60 degrees
 * and back, whose end listeners start each other in turn. setMessage works before show because the
 * content is inflated in the constructor.
 */
package com.velvilia.tran.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class Loding extends Dialog {

	private View contentView;
	private ImageView img_loading;
	private RotateAnimation rotate;
	private RotateAnimation rotate1;

	public Loding(Context context) {
		super(context, R.style.tran_Loding);
		contentView = LayoutInflater.from(context).inflate(R.layout.loding,
				null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		// img_loading is only found here, so startAnim needs onCreate to have run; Dialog.show
		// runs onCreate on the first show, which is why show calls super.show before startAnim.
		img_loading = (ImageView) findViewById(R.id.img_loading);

		// 布局参数
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		lp.width = (int) (d.getWidth() * 0.5f); // 宽度为屏幕 %50
		window.setAttributes(lp);
	}

	public void setMessage(String message) {
		TextView textView = (TextView) contentView.findViewById(R.id.message);
		textView.setText(message);
	}

	private void startAnim() {
		// Clearing drops the chain left from an earlier show before a fresh pair of animations is
		// built.
		img_loading.clearAnimation();

		// Pivot values of 0.5 relative to self put the rotation center at the middle of the image.
		rotate = new RotateAnimation(60, -60, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);

		rotate1 = new RotateAnimation(-60, 60, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate1.setDuration(1000);

		// 两个动画交替播放，形成来回摆动
		rotate1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				img_loading.startAnimation(rotate);
			}
		});
		img_loading.startAnimation(rotate1);

		rotate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				img_loading.startAnimation(rotate1);
			}
		});
		// Starting rotate1 once both listeners are set begins the loop: rotate1, then rotate, then
		// rotate1 again, each end starting the other.
		img_loading.startAnimation(rotate1);
	}

	@Override
	public void show() {
		super.show();
		startAnim();
	}

}
