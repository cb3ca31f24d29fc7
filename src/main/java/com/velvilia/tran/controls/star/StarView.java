/*
 * Holds a rating in star, clamped to 0..5 by setStar, and draws five stars in equal square cells.
 * Each star is drawn in grey first, then in gold clipped to the filled fraction of its cell. On a
 * clickable, enabled view, touches turn the x position into a whole-star rating through setStar.
 */
package com.velvilia.tran.controls.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating drawn in code, with partial stars for fractions. When the view is clickable
 * (android:clickable="true"), touching it sets a whole-star rating.
 */
public class StarView extends View {

	private static final int COUNT = 5;
	private float star;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public StarView(Context context) {
		super(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认每颗星 16dp
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cells are square, with the smaller of width/5 and the height as their side; top centres
		// them vertically. Example: 200x30 gives cell 30 and top 0.
		float cell = Math.min((float) getWidth() / COUNT, getHeight());
		float top = (getHeight() - cell) / 2;
		for (int i = 0; i < COUNT; i++) {
			buildStar(cell * i + cell / 2, top + cell / 2, cell * 0.48f);
			paint.setColor(Color.parseColor("#dddddd"));
			canvas.drawPath(path, paint);
			// 已得分部分，按比例裁剪
			float fill = Math.max(0f, Math.min(1f, star - i));
			if (fill > 0) {
				// save and restore keep the clip to this star, so the next grey star is drawn
				// unclipped.
				canvas.save();
				canvas.clipRect(cell * i, top, cell * i + cell * fill, top + cell);
				paint.setColor(Color.parseColor("#ffb400"));
				canvas.drawPath(path, paint);
				canvas.restore();
			}
		}
	}

	private void buildStar(float cx, float cy, float r) {
		path.reset();
		// The ten points alternate between the outer radius (even k) and 0.4 of it. They are 36
		// degrees apart, starting straight up, which gives five tips.
		float inner = r * 0.4f;
		for (int k = 0; k < 10; k++) {
			double a = Math.PI / 5 * k - Math.PI / 2;
			float len = (k % 2 == 0) ? r : inner;
			float x = (float) (cx + len * Math.cos(a));
			float y = (float) (cy + len * Math.sin(a));
			if (k == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable() || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			float cell = Math.min((float) getWidth() / COUNT, getHeight());
			// Example: with cell 30, x 75 gives ceil(2.5) = 3 stars. x 0 or less gives 0, and
			// points past the fifth cell are clamped to 5 by setStar.
			setStar((float) Math.ceil(event.getX() / cell));
		}
		return true;
	}

	/** 设置星级，0 到 5 */
	public void setStar(float star) {
		this.star = Math.max(0f, Math.min(COUNT, star));
		invalidate();
	}

	public float getStar() {
		return star;
	}
}
