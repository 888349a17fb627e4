// Stand-in for OpenCV's CameraBridgeViewBase (org.opencv.android), which exists only with Android
// natives: a SurfaceView that hands each camera frame to its listener and draws the Mat it returns.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewListener {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(Mat inputFrame);
    }

    protected CvCameraViewListener mListener;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener listener) {
        mListener = listener;
    }

    public void enableView() {
        connectCamera();
    }

    public void disableView() {
        disconnectCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        disableView();
        super.onDetachedFromWindow();
    }

    protected abstract boolean connectCamera();

    protected abstract void disconnectCamera();

    /** Hands an RGBA frame to the listener and draws what it returns. */
    protected void deliverAndDrawFrame(Mat frame) {
        final Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame;
        if (modified == null) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(modified, bitmap);

        final Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(bitmap,
                    (canvas.getWidth() - bitmap.getWidth()) / 2f,
                    (canvas.getHeight() - bitmap.getHeight()) / 2f, null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
