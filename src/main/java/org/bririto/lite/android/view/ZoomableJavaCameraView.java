/*
 * Adds pinch zoom to OpenCV's camera view: every touch event goes to a scale detector, and each
 * scale callback steps the zoom level by one in the pinch direction, clamped to the camera's
 * range. The level is kept in a field and pushed to the camera parameters when it changes while a
 * camera is open.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.opencv.android.JavaCameraView;

public class ZoomableJavaCameraView extends JavaCameraView {
    private ScaleGestureDetector scaleDetector;
    private int zoomLevel = 0;

    public ZoomableJavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches go only to the detector, not to the superclass handler.
        return this.scaleDetector.onTouchEvent(motionEvent);
    }

    public int getMaxZoom() {
        // With no open camera, or a camera without zoom support, the range is 0 to 0.
        if (this.mCamera == null) {
            return 0;
        }
        Camera.Parameters params = this.mCamera.getParameters();

        return params.isZoomSupported() ? params.getMaxZoom() : 0;
    }

    public void setZoom(int value) {
        if (value != this.zoomLevel) {
            // The level is stored even without a camera, but is applied only if a camera exists at
            // the time of this call.
            this.zoomLevel = value;

            if (this.mCamera != null) {
                Camera.Parameters params = this.mCamera.getParameters();

                params.setZoom(value);

                this.mCamera.setParameters(params);
            }
        }
    }

    public int getZoom() {
        return this.zoomLevel;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each callback moves one step however far the fingers moved; for example, at level 5
            // with a maximum of 5, spreading gives 6, which is clamped back to 5.
            int newZoom = detector.getScaleFactor() > 1 ? zoomLevel + 1 : zoomLevel - 1;
            int clampedZoom = Math.max(0, Math.min(newZoom, getMaxZoom()));

            setZoom(clampedZoom);

            return true;
        }
    }
}
