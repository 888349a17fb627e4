/*
 * Requests Android runtime permissions for an activity: either every permission the manifest
 * declares that is still denied, or a single named one. Both request paths use request code 1, so
 * the activity's result callback can't tell them apart by code.
 */
package org.bririto.lite.android.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionsUtil {
    private static final String TAG = "PermissionsUtil";

    private static final int PERMISSION_REQUEST_CODE = 1;

    public static void getAllPermissions(Activity activity) {
        // Runtime permission prompts exist only from API 23; on older versions, manifest
        // permissions are granted at install, so nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                ArrayList<String> perms = new ArrayList<>();
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest declares no permissions.
                if (info.requestedPermissions != null) {
                    for (String p : info.requestedPermissions) {
                        Log.i(TAG, p + " In Manifest");
                        if (activity.checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                            Log.i(TAG, p + " Denied");
                            perms.add(p);
                        }
                    }
                }
                // All denied permissions go into one request, so only one result callback arrives.
                if (perms.size() > 0) {
                    String[] arrPerm = perms.toArray(new String[perms.size()]);
                    Log.i(TAG, "Requesting: " + Arrays.toString(arrPerm));
                    activity.requestPermissions(arrPerm, PERMISSION_REQUEST_CODE);
                }
            } catch (Exception e) {
                // Any failure, such as in the package lookup, is logged and swallowed, and nothing
                // is requested in that case.
                Log.e(TAG, "Error while checking permissions requested in Android Manifest" +e);
            }
        }
    }

    public static void getPermission(Activity activity, String permissionStr){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permissionStr) == PackageManager.PERMISSION_DENIED) {
                activity.requestPermissions(new String[]{permissionStr}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    public static boolean havePermission(Activity activity, String permission) {
        // Unlike the request methods, this check works on every API level; it returns true only
        // while the permission is granted.
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
