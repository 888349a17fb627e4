/*
 * Base fragment that opens a device camera while resumed, releases it while paused, and hands it
 * to a preview view supplied by a subclass. attachCamera sets up display orientation, focus area
 * and mode, flash, preview size and NV21 format, then passes the camera on. detachCamera unhooks
 * the preview before release. An orientation listener created in onAttach turns device tilt into a
 * picture rotation for the open camera, using the cameraInfo that attachCamera writes. Subclasses
 * implement getCameraPreview and may override getFlashMode.
 */
package org.bririto.library.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import org.bririto.library.android.util.CameraUtil;
import org.bririto.library.android.view.CameraPreviewView;

public abstract class AbstractCameraFragment extends Fragment {
    private Camera camera;
    private int cameraId;
    private Camera.CameraInfo cameraInfo;
    private Camera.Parameters cameraParameters;
    private OrientationEventListener orientationListener;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // Starts at a value no real rotation can take, so the first known orientation always
            // reaches setRotation.
            int lastRotation = Integer.MIN_VALUE;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN && cameraInfo != null) {
                    // Snaps the tilt to the nearest multiple of 90: 44 becomes 0, 45 becomes 90,
                    // and 350 becomes 360, which the modulo below folds back to 0.
                    orientation = ((orientation + 45) / 90 * 90);

                    final int rotation;
                    // A front camera is mirrored, so the tilt is subtracted. For example,
                    // orientation 270 with tilt 90 gives (270-90+360)%360 = 180, and a back camera
                    // at 90 with tilt 90 gives 180 too.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        rotation = (cameraInfo.orientation - orientation + 360) % 360;
                    }
                    else {
                        rotation = (cameraInfo.orientation + orientation) % 360;
                    }
                    // Only a change in rotation triggers setRotation, which avoids a full
                    // parameter round trip on every sensor event.
                    if (rotation != lastRotation) {
                        lastRotation = rotation;
                        setRotation(rotation);
                    }
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Reads the whole parameter set, changes only the rotation and writes it back; does nothing
     * while no camera is open.
     */
    public void setRotation(int rotation) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(rotation);
            camera.setParameters(parameters);
        }
    }

    /**
     * Relies on onAttach having created the listener, because orientationListener is otherwise
     * null here.
     */
    public void onDetach() {
        orientationListener.disable();
        orientationListener = null;
        super.onDetach();
    }

    public void onResume() {
        super.onResume();
        attachCamera();
    }

    public void onPause() {
        super.onPause();
        detachCamera();
    }

    public int getCameraId() {
        return cameraId;
    }

    public Camera getCamera() {
        return camera;
    }

    public void attachCamera() {
        // Without the camera permission, this returns before detachCamera, so any camera that is
        // already open stays as it is.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            Log.w("AbstractCameraFragment", "attachCamera() Cannot open camera; permission denied");
            return;
        }

        CameraPreviewView cameraPreview = getCameraPreview();
        // If the subclass provides no preview view, no camera is opened.
        if (cameraPreview != null) {
            try {
                // Releases any previous camera first, so calling this twice does not leave two
                // cameras open.
                detachCamera();

                // Open camera and set parameters for camera and fragment view
                cameraId = CameraUtil.findCamera();
                camera = Camera.open(cameraId);
                cameraParameters = camera.getParameters();

                // Set display orientation
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // The display rotation depends on both the current screen orientation and the
                // sensor mounting recorded in cameraInfo.
                final int screenOrientation = CameraUtil.findScreenOrientation(getActivity());
                final int cameraOrientation = CameraUtil.findCameraOrientation(screenOrientation, cameraInfo);
                camera.setDisplayOrientation(cameraOrientation);

                setAutoFocusZone(cameraParameters);

                // Continuous video focus is set only when the camera lists it, because an
                // unsupported mode would make setParameters throw.
                if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                // Set flash mode
                if (hasFlash()) {
                    // hasFlash reads cameraParameters, which already belongs to the newly opened
                    // camera at this point.
                    cameraParameters.setFlashMode(getFlashMode());
                }

                final Camera.Size previewSize = CameraUtil.findCameraPreviewSize(cameraParameters);
                cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
                cameraParameters.setPreviewFormat(ImageFormat.NV21);
                // All collected settings are applied in one call. An exception anywhere in this
                // block is only logged, and the preview then gets no camera.
                camera.setParameters(cameraParameters);

                // Hand the camera to the preview view
                cameraPreview.setCamera(cameraInfo, camera);
            } catch (Exception e) {
                Log.w("CameraPreviewView", "", e);
            }
        }
    }

    /**
     * Focus areas use the camera's -1000..1000 coordinate space, so this rectangle covers the
     * central 400 of 2000 units in each direction, at the maximum weight of 1000. It is skipped
     * when the camera reports no focus-area support.
     */
    private void setAutoFocusZone(Camera.Parameters parameters) {
        if (parameters.getMaxNumFocusAreas() > 0) {
            final Rect center = new Rect(-200, -200, 200, 200);
            List<Camera.Area> areas = Collections.singletonList(new Camera.Area(center, 1000));
            parameters.setFocusAreas(areas);
        }
    }

    /**
     * Clears the preview's camera before release, so the preview never holds a released camera.
     * Errors from release are ignored, and the field is set to null either way.
     */
    public void detachCamera() {
        if (camera != null) {
            CameraPreviewView cameraPreview = getCameraPreview();
            if (cameraPreview != null) {
                cameraPreview.setCamera(null, null);
            }
            try {
                camera.release();
            }
            catch(Exception e) {
                // Do nothing
            }
            camera = null;
        }
    }

    /**
     * Reports a flash only when parameters exist, a current flash mode is reported, and the
     * supported list holds more than just off; for example [off] gives false and [off, torch]
     * gives true.
     */
    public boolean hasFlash() {
        if (cameraParameters == null) {
            return false;
        }

        if (cameraParameters.getFlashMode() == null) {
            return false;
        }

        List<String> flashModes = cameraParameters.getSupportedFlashModes();
        if (flashModes == null || flashModes.isEmpty() || flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }

    public abstract CameraPreviewView getCameraPreview();
    /**
     * By default the flash stays off. An override is applied only when hasFlash returns true.
     */
    public String getFlashMode() {
        return Camera.Parameters.FLASH_MODE_OFF;
    }
}
