/*
 * Reports the device's network state in three ways: whether there is an active network that is
 * connected or connecting, a small integer code for the kind of active network, and whether a
 * shell ping to an outside host succeeds. The first two methods read ConnectivityManager through
 * the application context and share nothing else. The ping method starts a child process, reads
 * all of its output and waits for it to exit, so it blocks the calling thread for as long as the
 * ping runs.
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 手机网络状态判断
 */
public class NetworkUtil {

    /**
     * wifi网络
     */
    private static final int NET_TYPE_WIFI = 0x01;

    /**
     * wap网络
     */
    private static final int NET_TYPE_CM_WAP = 0x02;

    /**
     * net网络
     */
    private static final int NET_TYPE_CM_NET = 0x03;

    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = null;
        // getSystemService may give null here, and then the method reports no connection instead
        // of failing.
        if (cm != null) {
            mNetworkInfo = cm.getActiveNetworkInfo();
        }
        // When there is no active network, getActiveNetworkInfo gives null, so the result is
        // false.
        return (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting());
    }


    /**
     * 获取网络类型，没有网络时返回0
     */
    public static int getNetworkType(Context context) {
        // 0 is returned when there is no active network, for a mobile network whose extra info is
        // empty, and for any type other than mobile or wifi.
        int netType = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = null;
        if (cm != null) {
            networkinfo = cm.getActiveNetworkInfo();
        }
        if (networkinfo == null) {
            return netType;
        }
        int nType = networkinfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkinfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                // The check ignores case, so "CMNET" gives NET_TYPE_CM_NET (3), and any other
                // non-empty extra info, such as "cmwap", gives NET_TYPE_CM_WAP (2).
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NET_TYPE_CM_NET;
                } else {
                    netType = NET_TYPE_CM_WAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NET_TYPE_WIFI;
        }
        return netType;
    }

    /**
     * @function 判断手机是否有网络
     */
    public static boolean ping() {
        String result = null;
        Process p = null;
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            // -c 3 sends three echo requests and -w 100 caps the whole run at 100 seconds, so the
            // call can block for that long.
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容，可以不加
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    input));
            // The loop reads the ping output to end of stream before waitFor, so the child is not
            // left stalled on a full output pipe.
            while (in.readLine() != null) {
            }
            // PING的状态
            int status = p.waitFor();
            // ping exits with status 0 only when at least one reply came back.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            // Runs on every path, including the early true return, so the outcome is always
            // logged and the child process, with its streams, is released.
            Log.w("ping----result---", "result = " + result);
            if (p != null) p.destroy();
        }
        // This is reached on a non-zero exit status and after either caught exception.
        return false;
    }
}
