/*
 * Turns the saved skin index into a title-bar colour resource id. The stored role and operator
 * flag decide which preference key holds the index. The colour arrays follow the same index order
 * as skinStrRes.
 */
package com.calmeto.fronussolar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calmeto.fronussolar.R;

public class SkinResUtils {

    public final static String[] skinStrRes = {
            "default",
            "lightblue",
            "orangered",
            "green",
            "tibetanblue"
    };

    public final static int[] colorSkinRes ={
            R.color.skin_title_lay_light_default,
            R.color.skin_title_lay_light_lightblue,
            R.color.skin_title_lay_light_orangered,
            R.color.skin_title_lay_light_green,
            R.color.skin_title_lay_light_tibetanblue
    };
    /**
     * This array matches colorSkinRes except at index 0, where it uses a different default colour.
     */
    public static final int[] textSkinRes = {
      R.color.register_btn_bg_end,
      R.color.skin_title_lay_light_lightblue,
      R.color.skin_title_lay_light_orangered,
      R.color.skin_title_lay_light_green,
      R.color.skin_title_lay_light_tibetanblue
    };

    /**
     * -1 is not a resource id. It only signals a null context.
     */
    public static int getSkinColor(Context context) {
        if (context == null) {
            return -1;
        }

        int mEmsRole = SharedPreferencesUtils.getsum(context, "ems_role");
        boolean isOperator = SharedPreferencesUtils.getSplash(context, "VENDER_LOGIN_OWNER");
        String skinKey = null;
        // A missing ems_role reads as -1, so no key is chosen and the default colour is used. A
        // non-zero role or the operator flag picks venderSkinData. For example, role 0 with the
        // flag false and skinData "3" gives the green colour.
        if (mEmsRole >= 0) {

            if (mEmsRole != 0 || isOperator) {
                skinKey = "venderSkinData";
            } else {
                skinKey = "skinData";
            }
        }

        String skinData = null;
        if (skinKey != null)
            skinData = SharedPreferencesUtils.get(context, skinKey);

        int colorResId;
        colorResId = SkinResUtils.colorSkinRes[0];
        if (!TextUtils.isEmpty(skinData)) {
            // The stored text must be a number from 0 to 4. Otherwise parseInt or the array lookup
            // throws.
            int skinIndex = Integer.parseInt(skinData);
            colorResId = SkinResUtils.colorSkinRes[skinIndex];
        }

        return colorResId;
    }
}
