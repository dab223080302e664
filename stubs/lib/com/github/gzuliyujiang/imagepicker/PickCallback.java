// Stand-in for ImagePicker's PickCallback (com.github.gzuliyujiang.imagepicker): receives the picked image.
package com.github.gzuliyujiang.imagepicker;

import android.net.Uri;

public abstract class PickCallback {

    public void onCropImage(Uri imageFile) {
    }

    public void cropConfig(ActivityBuilder builder) {
    }

    public void onPermissionDenied(String[] permissions, String message) {
    }
}
