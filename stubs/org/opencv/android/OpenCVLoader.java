// Stand-in for OpenCV's Android loader (org.opencv.android), which exists only with Android natives:
// it loads the natives of the served org.openpnp:opencv for this machine instead.
package org.opencv.android;

import android.util.Log;

import nu.pattern.OpenCV;

public class OpenCVLoader {
    private static final String TAG = "OpenCVLoader";

    public static boolean initDebug() {
        try {
            OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "initDebug() cannot load OpenCV", e);
            return false;
        }
    }
}
