// Stand-in for OpenCV's JavaCameraView (org.opencv.android), which exists only with Android natives:
// it opens android.hardware.Camera and turns each NV21 preview frame into an RGBA Mat.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Frames are converted and drawn in the preview callback and the camera keeps its default preview
 * size, unlike OpenCV, which fits the size to the view and draws on a worker thread.
 */
public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {
    private static final String TAG = "JavaCameraView";

    protected Camera mCamera;

    private int frameWidth;
    private int frameHeight;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "connectCamera() cannot open the camera", e);
        }
        if (mCamera == null) {
            return false;
        }
        final Camera.Size size = mCamera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        if (mListener != null) {
            mListener.onCameraViewStarted(frameWidth, frameHeight);
        }
        return true;
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
        if (mListener != null) {
            mListener.onCameraViewStopped();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final Mat yuv = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
        yuv.put(0, 0, data);
        final Mat rgba = new Mat();
        Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        deliverAndDrawFrame(rgba);
    }
}
