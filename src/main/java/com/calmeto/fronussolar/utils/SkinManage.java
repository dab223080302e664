/*
 * Applies the saved colour skin to an activity. It reads the skin index from preferences, switches
 * the changeskin SkinManager to the matching skin name, and puts the matching icon on top of each
 * bottom-tab RadioButton. typeIndex picks the layout: 0 has four main tabs, 1 has no tabs, and 2
 * has five tabs. All the icon arrays and skinName are indexed by the same skin index from 0 to 4,
 * so they must keep the same order and length. Only the two-argument constructor does this work.
 */
package com.calmeto.fronussolar.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RadioButton;

import com.calmeto.fronussolar.R;
import com.zhy.changeskin.SkinManager;

/**
 * 皮肤切换管理类
 */
public class SkinManage {

    /**
     * radio5 is looked up only for typeIndex 2. In every other case it stays null and is skipped.
     */
    private RadioButton radio1, radio2, radio3, radio4, radio5;
    private int accountType;
    private boolean isChild;
    private Resources rs;
    private Activity activity;
    private int typeIndex;

    /**
     * Each position holds one skin's icon, in the same order as skinName.
     */
    private int[] mainTab1 = new int[]{
            R.drawable.tab_main_device_default,
            R.drawable.tab_main_device_lightblue,
            R.drawable.tab_main_device_orangered,
            R.drawable.tab_main_device_green,
            R.drawable.tab_main_device_tibetanblue
    };
    private int[] mainTab2 = new int[]{
            R.drawable.tab_main_collector_default,
            R.drawable.tab_main_collector_lightblue,
            R.drawable.tab_main_collector_orangered,
            R.drawable.tab_main_collector_green,
            R.drawable.tab_main_collector_tibetanblue
    };
    private int[] mainTab3 = new int[]{
            R.drawable.tab_main_alarm_default,
            R.drawable.tab_main_alarm_lightblue,
            R.drawable.tab_main_alarm_orangered,
            R.drawable.tab_main_alarm_green,
            R.drawable.tab_main_alarm_tibetanblue
    };
    private int[] mainTab4 = new int[]{
            R.drawable.tab_main_me_default,
            R.drawable.tab_main_me_lightblue,
            R.drawable.tab_main_me_orangered,
            R.drawable.tab_main_me_green,
            R.drawable.tab_main_me_tibetanblue
    };
    private int[] venderTab1 = new int[]{
            R.drawable.tab_vender_home_default,
            R.drawable.tab_vender_home_lightblue,
            R.drawable.tab_vender_home_orangered,
            R.drawable.tab_vender_home_green,
            R.drawable.tab_vender_home_tibetanblue
    };
    private int[] venderTab2 = new int[]{
            R.drawable.tab_vender_account_default,
            R.drawable.tab_vender_account_lightblue,
            R.drawable.tab_vender_account_orangered,
            R.drawable.tab_vender_account_green,
            R.drawable.tab_vender_account_tibetanblue
    };
    private int[] venderTab3 = new int[]{
            R.drawable.tab_vender_device_default,
            R.drawable.tab_vender_device_lightblue,
            R.drawable.tab_vender_device_orangered,
            R.drawable.tab_vender_device_green,
            R.drawable.tab_vender_device_tibetanblue
    };
    /**
     * These names go to SkinManager.changeSkin, and a name's position is the index stored in
     * preferences.
     */
    private String[] skinName = new String[]{
            "default",
            "lightblue",
            "orangered",
            "green",
            "tibetanblue"
    };

    /**
     * @param activity
     * @param typeIndex 需要更换皮肤的表
     *                  0、主页
     *                  1、子页面
     *                  2、经销商登陆主页
     */
    public SkinManage(Activity activity, int typeIndex) {
        this.activity = activity;
        this.rs = activity.getResources();
        this.typeIndex = typeIndex;
        initData();
    }

    /**
     * This constructor only stores its fields. It does not call initData, so no views are looked
     * up and no skin is applied.
     */
    public SkinManage(Activity activity, int typeIndex, boolean isChild) {
        this.activity = activity;
        this.rs = activity.getResources();
        this.isChild = isChild;
        this.typeIndex = typeIndex;
    }

    private void initData() {

        switch (typeIndex) {
            case 0:
                // A missing id makes findViewById give null, and setDrawableImpl then skips that
                // button.
                radio1 = activity.findViewById(R.id.main_rb1);
                radio2 = activity.findViewById(R.id.main_rb2);
                radio3 = activity.findViewById(R.id.main_rb3);
                radio4 = activity.findViewById(R.id.main_rb4);
                break;
            case 1:
                break;
            case 2:
                radio1 = activity.findViewById(R.id.main_rb1);
                radio2 = activity.findViewById(R.id.main_rb2);
                radio3 = activity.findViewById(R.id.main_rb3);
                radio4 = activity.findViewById(R.id.main_rb4);
                radio5 = activity.findViewById(R.id.main_rb5);
                break;
        }

        // Values are stored as strings. Integer.parseInt below throws NumberFormatException on
        // text that is not a number, and that exception is not caught.
        String type = SharedPreferencesUtils.getData(activity, "type");
        String skinData = SharedPreferencesUtils.getData(activity, "skinData");
        String venderSkinData = SharedPreferencesUtils.getData(activity, "venderSkinData");
        int skinIndex = 0;
        if (!TextUtils.isEmpty(type))
            accountType = Integer.parseInt(type);
        // skinData wins over venderSkinData. For example, an empty skinData with venderSkinData
        // "2" gives index 2, which is "orangered".
        if (!TextUtils.isEmpty(skinData)) {

            skinIndex = Integer.parseInt(skinData);
        } else if (!TextUtils.isEmpty(venderSkinData)) {
            skinIndex = Integer.parseInt(venderSkinData);
        }

        L.e("skin", "上一次设置保存的皮肤" + skinData + "----" + venderSkinData);
        try {
            // The try covers only the skin switch. The icon lookups below use the same index
            // without a guard, so it must be 0 to 4.
            SkinManager.getInstance().changeSkin(skinName[skinIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (typeIndex) {
            case 0:
                setDrawableImpl(radio1, mainTab1[skinIndex]);
                setDrawableImpl(radio2, mainTab2[skinIndex]);
                setDrawableImpl(radio3, mainTab3[skinIndex]);
                setDrawableImpl(radio4, mainTab4[skinIndex]);
                break;
            case 1:
                break;
            case 2:
                // For typeIndex 2, the first three tabs take the vender icons, and tabs 4 and 5
                // reuse the main alarm and me icons.
                setDrawableImpl(radio1, venderTab1[skinIndex]);
                setDrawableImpl(radio3, venderTab3[skinIndex]);
                setDrawableImpl(radio2, venderTab2[skinIndex]);
                setDrawableImpl(radio4, mainTab3[skinIndex]);
                setDrawableImpl(radio5, mainTab4[skinIndex]);
                break;
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * the drawable's minimum size first, and the icon goes on top.
     */
    private void setDrawableImpl(RadioButton radio, int resid) {
        if (radio == null) {
            return;
        }
        Drawable drawable = rs.getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radio.setCompoundDrawables(null, drawable, null, null);
    }

}
