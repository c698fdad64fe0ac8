/*
 * Shows a camera's live preview on this SurfaceView by registering itself as the callback of its
 * own SurfaceHolder. When the surface is created, the camera is pointed at it and started. On
 * every size or format change, the preview is stopped and restarted on the same holder. The view
 * never opens or releases the Camera: the caller hands in an open one and keeps ownership of it.
 */
package com.bridera.tamugoapp;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface, shared by the selfie camera of ListTamuActivity and VideoActivity.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The view's own holder, which is also the one surfaceChanged reattaches. It can differ from
     * the holder passed to the callbacks only in name.
     */
    private SurfaceHolder mHolder;
    /**
     * An already opened camera supplied by the caller. Every callback uses it without a null
     * check, so it must not be null.
     */
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        // Registering here means the camera only starts once the surface actually exists, in
        // surfaceCreated, rather than in this constructor.
        mHolder.addCallback(this);
        // Ignored on newer platform versions and required on old ones for camera preview.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw
        // the preview.
        try {
            // Both calls share one try, so startPreview runs only if setPreviewDisplay succeeded.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            // left blank for now
        }
    }

    /**
     * Nothing is stopped here, so the preview keeps its camera until the owning activity stops and
     * releases it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * The preview has to be stopped before the surface is reattached, then restarted.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // surfaceChanged can arrive while no surface exists yet; returning then leaves the camera
        // exactly as it was.
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The preview must be stopped before setPreviewDisplay can move it, which is why the
            // two steps come in this order.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            // Any exception from the restart is swallowed, so a failure leaves the preview stopped
            // with no message.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e) {
        }

    }
}
