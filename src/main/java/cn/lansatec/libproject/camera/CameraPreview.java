/*
 * Opens a camera through the legacy Camera API at 640x480 NV21 and shows its preview on this
 * SurfaceView. Each frame goes to a CWPreviewCallback, with the rotation needed to turn it
 * upright. Preview starts when both the camera is open and the surface exists, whichever comes
 * second, tracked by surfaceReady. Camera id and screen orientation should be set before
 * cwStartCamera, since the display orientation is fixed when the camera opens.
 */
package cn.lansatec.libproject.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import cn.lansatec.LogUtils;

/**
 * 摄像头预览（640x480，NV21），每一帧交给 CWPreviewCallback
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface CWPreviewCallback {
        /** 一帧数据：宽、高、摄像头 id、格式（ImageFormat）、转正所需的顺时针角度 */
        void onCWPreviewFrame(byte[] buffer, int width, int height, int channel, int format, int rotation);
    }

    Camera mCamera;
    CWPreviewCallback mCallback;
    int caremaId;
    int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    boolean surfaceReady;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCWPreviewCallback(CWPreviewCallback callback) {
        mCallback = callback;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void setCaremaId(int id) {
        caremaId = id;
    }

    public void cwStartCamera() {
        // A second start while the camera is open is ignored; call cwStopCamera first to reopen.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(caremaId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(640, 480);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // An unsupported size or format makes setParameters throw a RuntimeException, handled
            // below like a failed open.
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90);
            mCamera.setPreviewCallback(this);
            if (surfaceReady) {
                startPreview();
            }
        } catch (RuntimeException e) {
            LogUtils.LOGE("CameraPreview", "open camera " + caremaId + " failed: " + e);
            // Releases a half-configured camera so the device is free for the next open.
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
    }

    public void cwStopCamera() {
        if (mCamera != null) {
            // Clearing the callback before release stops frames from arriving for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 前后摄像头切换 */
    public void switchCarema() {
        cwStopCamera();
        // Toggles only between ids 0 and 1; any other id switches to 0.
        caremaId = caremaId == 0 ? 1 : 0;
        cwStartCamera();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtils.LOGE("CameraPreview", "preview failed: " + e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCallback != null) {
            // Landscape needs no turn; portrait gives 270 for camera 1 and 90 otherwise, e.g.
            // portrait with camera 0 reports 90.
            int rotation = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : caremaId == 1 ? 270 : 90;
            mCallback.onCWPreviewFrame(data, 640, 480, caremaId, ImageFormat.NV21, rotation);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera keeps running; preview resumes when a new surface is created.
        surfaceReady = false;
    }
}
