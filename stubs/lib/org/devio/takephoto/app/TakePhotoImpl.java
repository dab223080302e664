// Stand-in for TakePhoto (org.devio.takephoto.app.TakePhotoImpl): takes no photo.
package org.devio.takephoto.app;

import android.app.Activity;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;

/**
 * Every method is empty, so the listener is never called, unlike the library.
 */
public class TakePhotoImpl implements TakePhoto {

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }
}
