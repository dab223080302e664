/*
 * Static helpers for starting screens, showing and closing dialogs, turning server replies into
 * error text, rounding numbers, reading the locale, checking input formats, labelling time zones,
 * comparing versions, throttling clicks and reading assets. The only shared state is
 * lastClickTime, used by isFastClick.
 */
package com.calmeto.fronussolar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.net.entity.Rsp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Locale;

public class Utils {

    private static long lastClickTime;

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String getErrMsg(Context context, Rsp rsp) {
        // The server's desc wins. Without it the text is the generic failure string plus the code,
        // ending in "(5)" for err 5, or the bare string when rsp is null.
        if (rsp != null && !TextUtils.isEmpty(rsp.desc)) {
            return rsp.desc;
        }
        return context.getString(R.string.failed) + (rsp == null ? "" : " (" + rsp.err + ")");
    }

    public static String getErrMsg(Context context, JSONObject object) {
        // optString with a null fallback keeps a missing desc null, so the fallback text is used.
        // A missing err reads as 0.
        String desc = object == null ? null : object.optString("desc", null);
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return context.getString(R.string.failed) + (object == null ? "" : " (" + object.optInt("err") + ")");
    }

    public static String decimalDeal(String value, int digits) {
        // Non-numbers pass through unchanged and null becomes empty text. Numbers round half up,
        // so ("2.345", 2) gives "2.35" and ("1e3", 0) gives "1000".
        if (!isNumeric(value)) {
            return value == null ? "" : value;
        }
        return new BigDecimal(value.trim()).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static boolean isNumeric(String value) {
        return value != null && value.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?");
    }

    public static String getValueUrlEncode(String value) {
        // Form-encodes as UTF-8, so a space becomes "+".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean checkLanguageZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isShowAmap(Context context) {
        return isZh(context);
    }

    public static boolean checkPwdLength(String pwd) {
        // Returns true when the password fails the check: null, under 6 characters or over 32.
        return pwd == null || pwd.length() < 6 || pwd.length() > 32;
    }

    public static boolean checkPnFormat(String pn) {
        return pn != null && pn.matches("[A-Za-z0-9]{14}");
    }

    public static boolean checkEmailFormat(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    }

    public static String setTimeZone(double timezone) {
        // The sign bit picks the prefix, so -0.0 counts as negative. Seconds become hours: 19800
        // gives 5.5, shown as "GMT +5:30"; -12600 gives "GMT -3:30"; 3600 gives "1.0", whose zero
        // fraction is dropped, so the label is "GMT +1".
        String zone = Double.doubleToLongBits(timezone) < 0 ? "GMT " : "GMT +";
        double result = timezone / 3600;
        String gmt = String.valueOf(result);
        if (gmt.contains(".")) {
            String hours = gmt.substring(0, gmt.indexOf("."));
            return "0".equals(gmt.substring(gmt.indexOf(".") + 1)) ? zone + hours : zone + hours + ":" + Math.round(Math.abs(result) % 1 * 60);
        }
        return zone + result;
    }

    public static boolean needUpdate(String[] local, String[] remote) {
        // Compares version parts as integers from the left, a missing part counting as 0. It
        // returns true only if the first differing remote part is greater: local {1,2} against
        // remote {1,2,1} is true, and local {1,10} against remote {1,9} is false.
        int n = Math.max(local.length, remote.length);
        for (int i = 0; i < n; i++) {
            int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
            int r = i < remote.length ? Integer.parseInt(remote[i].trim()) : 0;
            if (r != l) {
                return r > l;
            }
        }
        return false;
    }

    public static boolean isFastClick() {
        // Every call stores its time, even a fast one, so taps 800 ms apart keep returning true.
        // Only the very first call, or one at least 1000 ms after the previous call, returns
        // false.
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    public static String getJson(Context context, String fileName) {
        // Reads the whole asset in 4 KB chunks and decodes it as UTF-8. Any failure is logged and
        // yields an empty string, which looks the same as an empty file.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            L.e("getJson " + fileName + ": " + e);
            return "";
        }
    }
}
