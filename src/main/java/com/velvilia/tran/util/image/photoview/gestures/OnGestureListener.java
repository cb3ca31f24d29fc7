/*
 * Callbacks that receive drag offsets, fling start points with velocities, and scale factors about
 * a focus point.
 */
package com.velvilia.tran.util.image.photoview.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
