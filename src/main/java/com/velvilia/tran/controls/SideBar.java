/*
 * Splits its height into equal rows, one for each letters entry, and draws each entry centred in
 * its row, with the row in choose highlighted. onTouchEvent maps the finger's y to a row and tells
 * the listener only when the row changes. It clears the highlight and the tint on up or cancel.
 */
package com.velvilia.tran.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index drawn beside a list. Touching or dragging over it reports the letter
 * under the finger. Callers may replace letters and call invalidate().
 */
public class SideBar extends View {

	/** 索引字母，调用者可替换 */
	public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Highlighted row, or -1 for none. It also keeps the listener from being called again while
	 * the finger stays in one row.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.length == 0) {
			return;
		}
		int width = getWidth();
		// Example: a 540px bar with the 27 default entries has 20px rows, and the text size is the
		// smaller of 16px and 80% of the width.
		float singleHeight = (float) getHeight() / letters.length;
		float textSize = Math.min(singleHeight * 0.8f, width * 0.8f);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		for (int i = 0; i < letters.length; i++) {
			// 选中的字母高亮
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			// Multi-character entries such as 热门 are shrunk to fit the width.
			float size = textSize;
			if (letters[i].length() > 1) {
				size = Math.min(textSize, width * 0.9f / letters[i].length());
			}
			paint.setTextSize(size);
			float x = (width - paint.measureText(letters[i])) / 2;
			// The baseline sits half of the spare row height below the row top. Example: row 2
			// with 20px rows and 16px text gives 40 + 18 = 58.
			float y = singleHeight * i + (singleHeight + size) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters == null || letters.length == 0) {
			return false;
		}
		// Example: y 250 on a 540px bar with 27 entries gives (int)12.5 = 12, the entry "M".
		// Indices past either end are ignored by the range check below.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(Color.parseColor("#20000000"));
			// 只在换到新字母时通知
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[c]);
				}
				invalidate();
			}
			break;
		}
		// Returning true claims the gesture, so move and up events keep arriving after the down.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** 触摸字母变化的回调 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
