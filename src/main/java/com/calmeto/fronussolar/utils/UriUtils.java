/*
 * Turns a path into a Uri: a file Uri on API 23 and below, and a plain parse of the string above
 * that.
 */
package com.calmeto.fronussolar.utils;

import android.net.Uri;
import android.os.Build;

import java.io.File;

public class UriUtils {

    public static Uri pathToUri(String path) {

        return  Build.VERSION.SDK_INT <= 23
                ? Uri.fromFile(new File(path))
                : Uri.parse(path);
    }
}
