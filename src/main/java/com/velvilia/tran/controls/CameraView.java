package com.velvilia.tran.controls;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview surface. The activity opens the camera and hands it over with setCamera; the
 * preview size closest to mapWidth x mapHight is used. The camera is released when the view is
 * detached.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private int mapWidth;
	private int mapHight;
	private boolean surfaceReady;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setMapWidth(int mapWidth) {
		this.mapWidth = mapWidth;
	}

	public void setMapHight(int mapHight) {
		this.mapHight = mapHight;
	}

	/** 设置相机并开始预览 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (surfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = bestSize(params.getSupportedPreviewSizes());
			if (size != null) {
				params.setPreviewSize(size.width, size.height);
			}
			List<String> modes = params.getSupportedFocusModes();
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(params);
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (IOException e) {
			Log.e("CameraView", "preview failed", e);
		} catch (RuntimeException e) {
			Log.e("CameraView", "preview failed", e);
		}
	}

	// 最接近 mapWidth x mapHight 的预览尺寸
	private Camera.Size bestSize(List<Camera.Size> sizes) {
		if (sizes == null || mapWidth <= 0 || mapHight <= 0) {
			return null;
		}
		Camera.Size best = null;
		long bestDiff = Long.MAX_VALUE;
		for (Camera.Size s : sizes) {
			long diff = Math.abs(s.width - mapWidth) + Math.abs(s.height - mapHight);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = s;
			}
		}
		return best;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// Only stopped here, so the preview resumes when the activity comes back.
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The activity never releases the camera, so it is released when this view goes away.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
