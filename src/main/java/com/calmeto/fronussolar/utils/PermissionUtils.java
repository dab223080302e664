/*
 * Requests Android runtime permissions and checks them. Below API 23 the listener is told at once
 * that access was granted. Otherwise RxPermissions asks the user, and a grant is then checked
 * against app ops before the listener hears granted or denied. hasOpsPermission passes if any one
 * permission's op is allowed, while verifyPermissions passes only if every permission is granted.
 */
package com.calmeto.fronussolar.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {


    public  static final String PERMISSION_CAMERA="android.permission.CAMERA";
    /**
     * Feature-相册读取
     */
    public static final String PERMISSION_STORAGE_READ = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Feature-相册写入
     */
    public static final String PERMISSION_STORAGE_WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";





    /**
     * The context must be a FragmentActivity. If the cast fails, the exception is caught and
     * printed below, and the listener gets no callback at all.
     */
    public static void requestPermission(Context context, IPermissionListener listener, String... permissions) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            listener.permissionGranted();
        }else {
            try {
                // RxPermissions emits true only when every requested permission is granted.
                new RxPermissions((FragmentActivity) context).request(permissions)
                        .subscribe(granted -> {
                            if(granted){
                                // Even after a runtime grant, the listener is told denied unless
                                // hasOpsPermission finds at least one allowed op.
                                if (hasOpsPermission(context,permissions)){
                                    listener.permissionGranted();
                                }else {
                                    listener.permissionDenied();
                                }
                            }else {
                                listener.permissionDenied();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public static boolean hasOpsPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            // noteProxyOp records the op for this app's package and returns its mode. Only
            // MODE_ALLOWED counts as a pass.
            if (AppOpsManagerCompat.noteProxyOp(context, AppOpsManagerCompat.permissionToOp(permission), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        }

        // This is reached when no op is allowed, and also when the array is empty.
        return false;
    }

    public static boolean verifyPermissions(Context context, String... permissions){
        // An empty array gives true. The loop does not stop early, so one denied permission
        // anywhere makes the result false.
        boolean hasPermissions = true;
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context,permission)
                    != PackageManager.PERMISSION_GRANTED){
                hasPermissions = false;
            }
        }
        return hasPermissions;
    }


    public interface IPermissionListener{
        void permissionGranted();
        void permissionDenied();
    }
}
