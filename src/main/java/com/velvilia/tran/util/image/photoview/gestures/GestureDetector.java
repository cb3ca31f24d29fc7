/*
 * Contract for consuming MotionEvents, reporting whether scaling is underway, and passing results
 * to an OnGestureListener.
 */
package com.velvilia.tran.util.image.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);
    boolean isScaling();
    void setOnGestureListener(OnGestureListener listener);
}
