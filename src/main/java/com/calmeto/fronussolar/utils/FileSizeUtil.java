/*
 * Adds up the byte lengths of a file, or of every file under a directory by recursing into
 * subfolders, and reports the total in bytes or megabytes.
 */
package com.calmeto.fronussolar.utils;

import java.io.File;

public class FileSizeUtil {

    public static final int SIZETYPE_MB = 3;

    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_MB:
                // 1048576 is 1024 × 1024, so 5242880 bytes gives 5.0. Any other sizeType returns
                // raw bytes, and a missing path counts as 0.
                return size / 1048576d;
            default:
                return size;
        }
    }

    static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
