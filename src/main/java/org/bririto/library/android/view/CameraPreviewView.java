/*
 * Runs a camera preview on this view's surface. The preview starts when a camera is set and again
 * each time the surface is created, and it stops when the surface is destroyed or the camera is
 * replaced. The setter and the surface callbacks share one camera field. The view never opens or
 * releases a camera, so the caller owns it.
 */
package org.bririto.library.android.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of the camera handed to it; a null camera stops the preview.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreviewView";

    private Camera camera;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera.CameraInfo cameraInfo, Camera camera) {
        // Only the old camera's preview stops here; the camera is not released.
        if (this.camera != null) {
            this.camera.stopPreview();
        }
        this.camera = camera;
        if (camera != null) {
            startPreview(getHolder());
        }
    }

    /**
     * Needs a non-null camera. If the surface is not valid yet, the display is not attached, and
     * surfaceCreated later calls this again with the ready holder. Any failure is logged and not
     * thrown.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "startPreview() cannot start the preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
