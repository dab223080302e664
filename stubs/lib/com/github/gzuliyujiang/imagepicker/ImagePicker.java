// Stand-in for ImagePicker (com.github.gzuliyujiang.imagepicker.ImagePicker): takes a photo with the system camera
// (its thumbnail is saved to the cache directory) or picks an image with the system picker, and hands the image's
// Uri to the callback's onCropImage; no crop is done.
package com.github.gzuliyujiang.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {

    private static final int REQUEST_CAMERA = 0x2f01;
    private static final int REQUEST_GALLERY = 0x2f02;
    private static final ImagePicker INSTANCE = new ImagePicker();

    private PickCallback callback;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void startCamera(Activity activity, boolean crop, PickCallback callback) {
        start(activity, crop, callback, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void startGallery(Activity activity, boolean crop, PickCallback callback) {
        start(activity, crop, callback, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    private void start(Activity activity, boolean crop, PickCallback callback, Intent intent, int requestCode) {
        this.callback = callback;
        if (crop) {
            callback.cropConfig(new ActivityBuilder());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || callback == null) {
            return;
        }
        PickCallback cb = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = requestCode == REQUEST_GALLERY ? data.getData() : saveThumbnail(activity, data);
        if (uri != null) {
            cb.onCropImage(uri);
        }
    }

    private static Uri saveThumbnail(Activity activity, Intent data) {
        Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(bitmap instanceof Bitmap)) {
            return data.getData();
        }
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
