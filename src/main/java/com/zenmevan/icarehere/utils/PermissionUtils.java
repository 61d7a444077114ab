/*
 * Checks Android runtime permissions and requests the camera permission when it has not been
 * granted. The request result arrives asynchronously in the Activity's callback, tagged with the
 * request code defined here.
 */
package com.zenmevan.icarehere.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * The calling Activity matches this code in onRequestPermissionsResult to recognise the camera
     * request.
     */
    public static final int REQUEST_CAMERA_PERMISSIONS = 111;

    public static Boolean isPermissionGranted(Context myContext, String strPermission){
        return ContextCompat.checkSelfPermission(myContext, strPermission) == PackageManager.PERMISSION_GRANTED ;
    }

    /**
     * The context must be an Activity because of the cast. Below API 23 nothing is requested,
     * since permissions are granted at install time.
     */
    public static void requireCameraPermission(Context mContext) {
        // For API 23+ the camera permission must be requested at runtime.
        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
        }
    }
}
