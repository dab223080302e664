// Stand-in for TakePhoto (org.devio.takephoto.model.TContextWrap): wraps the calling activity.
package org.devio.takephoto.model;

import android.app.Activity;

public class TContextWrap {

    public static TContextWrap of(Activity activity) {
        return new TContextWrap();
    }
}
