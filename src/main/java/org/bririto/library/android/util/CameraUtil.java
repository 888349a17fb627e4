package org.bririto.library.android.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

/**
 * Camera helper.
 */
public abstract class CameraUtil {

    private static final int CAMERA_PREVIEW_TARGET = 960000; // 0.96 MP

    /**
     * Gets the CAMERA_FACING_BACK camera if
     * available, else the first Camera found.
     *
     * @return the id of the Camera facing backwards or -1 if no cameras found
     */
    public static int findCamera() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            // The first camera is always taken, then replaced by every back-facing one. With
            // several back cameras the last one wins, and with none the first camera is kept.
            if (cameraId == -1 || info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        // Stays -1 when the device reports zero cameras.
        return cameraId;
    }

    /**
     * Fetches the size of the preview in pixels, that is closest to the target size.
     *
     * @param parameters the parameters object obtained from calling {@link Camera#getParameters()}
     * @return the best preview size
     */
    public static Camera.Size findCameraPreviewSize(Camera.Parameters parameters) {
        // Target: 0.96 MP
        Camera.Size bestSoFar = null;
        int bestSoFarPixels = 0;
        for (Camera.Size currentSize : parameters.getSupportedPreviewSizes()) {
            int currMP = (currentSize.width * currentSize.height);
            // Nearest by absolute pixel count, and a tie keeps the earlier size. 1280x720 = 921600
            // is 38400 away from the target, while 1280x960 = 1228800 is 268800 away, so 1280x720
            // is chosen.
            if ((bestSoFar == null) || (Math.abs(CAMERA_PREVIEW_TARGET - currMP) < Math.abs(CAMERA_PREVIEW_TARGET - bestSoFarPixels))) {
                bestSoFar = currentSize;
                bestSoFarPixels = currMP;
            }
        }
        // Null when the camera lists no preview sizes.
        return bestSoFar;
    }

    /**
     * Gets the rotation of the default display.
     *
     * @param context the context
     * @return the orientation
     */
    public static int findScreenOrientation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The result is one of the Surface.ROTATION_* values 0..3, which findCameraOrientation
        // multiplies by 90.
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * Computes the camera display orientation for the given screen rotation.
     *
     * @param screenOrientation see {@link #findScreenOrientation(android.content.Context)}
     * @param info              the camera information
     * @return the camera orientation
     */
    public static int findCameraOrientation(int screenOrientation, Camera.CameraInfo info) {
        int degrees = screenOrientation * 90;
        switch (info.facing) {
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                // Front cameras are mirrored, so the sum is negated. Orientation 270 with rotation
                // 1 gives (270+90)%360 = 0, then 360-0 = 360, and the outer %360 maps that to 0.
                return (360 - ((info.orientation + degrees) % 360)) % 360;
            default:
                // Adding 360 keeps the value non-negative before the modulo. Orientation 90 with
                // rotation 3 gives (90-270+360)%360 = 180.
                return (info.orientation - degrees + 360) % 360;
        }
    }

}
