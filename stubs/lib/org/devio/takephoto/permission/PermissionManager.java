// Stand-in for TakePhoto (org.devio.takephoto.permission.PermissionManager): since the stand-in takes no photo, no call waits
// for a permission.
package org.devio.takephoto.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public class PermissionManager {

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /**
     * Always NOT_NEED here; the library checks the camera and storage permissions first.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        return TPermissionType.NOT_NEED;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * Empty here; the library runs the waiting call or reports takeFail.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
    }
}
