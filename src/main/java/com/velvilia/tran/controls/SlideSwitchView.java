/*
 * Keeps one checked flag and redraws from it: the track gets the on or off colour and the thumb
 * sits at the right or left end. Each finger lift flips the flag, redraws, then calls the
 * listener. setChecked changes the flag without the callback, and setEnabled redraws so the faded
 * look follows the enabled state.
 */
package com.velvilia.tran.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it and notifies the
 * listener; setChecked changes the state silently.
 */
public class SlideSwitchView extends View {

	private boolean checked;
	private OnSwitchChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlideSwitchView(Context context) {
		super(context);
	}

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认 50x28dp
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps this default unless the parent sets an exact size or a smaller limit.
		// At density 2 the default is 100x56 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The radius is half the height, so the track ends are semicircles and the thumb fits at
		// either end.
		float r = h / 2;
		// Disabled switches are drawn faded.
		paint.setAlpha(255);
		paint.setColor(checked ? Color.parseColor("#4cd964") : Color.parseColor("#cccccc"));
		if (!isEnabled()) {
			paint.setAlpha(120);
		}
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float cx = checked ? w - r : r;
		// The thumb is 2dp smaller in radius than the track half-height, which leaves a rim of
		// track colour around it.
		canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Only the lift toggles. Down and move are consumed without change, so any press on the
		// view followed by a lift flips the state.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			checked = !checked;
			invalidate();
			if (listener != null) {
				listener.onSwitchChange(this, checked);
			}
		}
		// Returning true for the down is what brings the later up event here.
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	/** 设置状态，不通知监听 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	/** 开关状态变化的回调 */
	public interface OnSwitchChangedListener {
		public void onSwitchChange(SlideSwitchView view, boolean isChecked);
	}
}
