/*
 * Measures and empties the internal and external cache directories, and formats the byte count for
 * display.
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class ClearCacheUtils {

    public static String getTotalCacheSize(Context context) {
        long size = FileSizeUtil.getSize(context.getCacheDir()) + FileSizeUtil.getSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes the contents of both directories but keeps the directories themselves. It keeps
     * going after a failed deletion and returns false if any deletion failed.
     */
    public static boolean clearAllCache(Context context) {
        boolean ok = deleteChildren(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            ok &= deleteChildren(external);
        }
        return ok;
    }

    private static boolean deleteChildren(File dir) {
        boolean ok = true;
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    ok &= deleteChildren(child);
                }
                // A directory is emptied before its own delete, because File.delete fails on a
                // directory that is not empty.
                ok &= child.delete();
            }
        }
        return ok;
    }

    /**
     * Below 1024 bytes it prints whole bytes, so 0 prints as "0B". Otherwise it divides by 1024
     * until the value is under 1024 or reaches TB, then rounds half up to two places: 1536 gives
     * 1.50KB and 5242880 gives 5.00MB.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        // Starts at -1 because the loop always runs at least once here, which leaves i at 0 for
        // KB.
        int i = -1;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
