/*
 * Helpers for runtime permissions: ready-made permission arrays to request, a check of the results
 * the system returns, and a check of permissions already granted.
 */
package com.norledor.base.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PermissionUtils {
    /**
     * An empty result array returns false. The system can return one when a request is cancelled,
     * so it must not count as granted. For example, {GRANTED, DENIED} also returns false.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1)
            return false;

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Asks for both storage permissions in one request. The single-permission arrays below are for
     * requests that need only one.
     */
    public final static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public final static String[] readStoragePermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public final static String[] writeStoragePermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public final static String[] cameraPermission = new String[]{
            Manifest.permission.CAMERA
    };

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or when the context or array is null, the check is skipped and true is
        // returned. An empty array also yields true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }
}
