/*
 * Stores and reads strings, ints, booleans and Gson-encoded lists in one SharedPreferences file.
 * The static preferences field is shared state: it is first opened from BaseApplication when the
 * class loads, and every method that receives a non-null context reopens the same file through
 * that context. With a null context, the last handle is used. All writes go through commit, which
 * writes at once and returns whether the data was saved.
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calmeto.fronussolar.ui.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 简单的SharedPreferences类
 */

public class SharedPreferencesUtils {
    public static final String TAG = "SharedPreferencesUtils";
    private static final String PREFS_NAME = "com.diwuyuansu.main";
    private static int MODE = Context.MODE_MULTI_PROCESS;
    /**
     * This runs when the class first loads, so BaseApplication.getAppContext() must already return
     * a context by then.
     */
    private static SharedPreferences preferences = BaseApplication.getAppContext()
            .getSharedPreferences(PREFS_NAME, MODE);

    /**
     * The context argument is ignored. Every member is static, so an instance holds no state.
     */
    public SharedPreferencesUtils(Context context) {
    }


    /**
     * A null or empty key is logged and gives false without writing anything.
     */
    public static boolean save(Context mContext, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return false;
        }
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Unlike the single-key save, there is no key check. All entries go into one editor and are
     * saved together by one commit.
     */
    public static boolean save(Context mContext, Map<String, String> params) {

        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            editor.putString(next.getKey(), next.getValue());
        }
        return editor.commit();
    }

    public static String get(Context mContext, String key) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return null;
        }
        setContext(mContext);
        // A missing key gives an empty string. null is returned only for an empty key.
        return preferences.getString(key, "");
    }

    /**
     * There is no key check, and a missing key reads as false.
     */
    public static boolean getSplash(Context mContext, String key) {
        setContext(mContext);
        return preferences.getBoolean(key, false);
    }

    public static void setSplash(Context mContext, String key, boolean data) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return;
        }
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    // 保存数据，会覆盖之前的值
    public static void setData(Context mContext, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return;
        }
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    //获取保存的数据
    public static String getData(Context mContext, String key) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return null;
        }
        setContext(mContext);
        return preferences.getString(key, "");
    }

    // 存储数字
    public static void setsum(Context mContext, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return;
        }
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    // 获取存储的数字
    public static int getsum(Context mContext, String key) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return -1;
        }
        setContext(mContext);
        return preferences.getInt(key, -1);
    }

    //清空所有数据
    public static void clearData(Context mContext) {
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear(); // 清空所有数据
        editor.commit();
    }

    /**
     * Behaves the same as save(Context, Map).
     */
    public static boolean commit(Context mContext, Map<String, String> params) {
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            editor.putString(next.getKey(), next.getValue());
        }
        return editor.commit();
    }

    // 根据传入的key,删除对应的数据
    public static boolean clear(Context mContext, List<String> key) {
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        for (String s : key) {
            editor.remove(s);
        }
        return editor.commit();
    }

    public static void removeData(Context mContext, String key) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return;
        }
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Reads the value and then deletes it, so a second call gives an empty string.
     */
    public static String getWithClear(Context mContext, String key) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "key is empty");
            return null;
        }
        setContext(mContext);
        String data = preferences.getString(key, "");
        removeData(mContext, key);
        return data;
    }

    /**
     * 利用SharedPreferences保存数据
     * 通过Gson插件，转换为本地json字符串，然后存取
     * 注：加载时必须保存的是同一个对象对应的列表
     *
     * @param mContext 上下文
     * @param key      保存的key
     * @param dataList 要保存的列表数据
     * @param <T>      通过泛型限制列表对象
     */
    public static <T> void setListData(Context mContext, String key, List<T> dataList) {
        // A null or empty list is not written, so whatever was stored under the key before stays
        // there.
        if (TextUtils.isEmpty(key) || dataList == null || dataList.size() <= 0) {
            return;
        }
        setContext(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        String strJson;
        Gson gson = new Gson();
        try {
            strJson = gson.toJson(dataList);   //将对象数据封装到具体的Json实体中
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "setListData: save List failed");
            return;
        }

        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     * 利用SharedPreferences保存数据
     * 通过Gson插件，将json字符串转换为对象数据
     * 注：加载时必须保存的是同一个对象对应的列表
     *
     * @param mContext 上下文
     * @param key      获取数据的key
     * @param clazz    列表对象
     * @param <T>      通过泛型限制列表对象
     * @return 未保存数据时返回null
     */
    public static <T> List<T> getListData(Context mContext, String key, Class<T> clazz) {
        List<T> datalist = new ArrayList<>();
        if (TextUtils.isEmpty(key)) return datalist;
        setContext(mContext);
        String strJson = preferences.getString(key, null);
        if (null == strJson || strJson.length() <= 0) {
            return null;
        }
        datalist = new ArrayList<>();
        Gson gson = new Gson();
        JsonArray array;
        try {
            JsonParser parser = new JsonParser();
            // The stored value must be a JSON array. Any other JSON makes getAsJsonArray throw
            // IllegalStateException, which is not caught here.
            array = parser.parse(strJson).getAsJsonArray();

            for (final JsonElement elem : array) {
                // Each element is converted to clazz on its own. If a JsonSyntaxException occurs,
                // the elements parsed so far are returned, so with three stored items where the
                // second is bad, the list holds one.
                datalist.add(gson.fromJson(elem, clazz));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return datalist;
        }
        return datalist;
    }

    /**
     * A null context leaves the current handle in place.
     */
    private static void setContext(Context pcontext) {
        if (pcontext != null) {
            preferences = pcontext.getSharedPreferences(PREFS_NAME, MODE);
        }
    }


}
