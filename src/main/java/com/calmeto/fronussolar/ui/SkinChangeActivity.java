/*
 * Lists one radio button per skin and checks the stored one. When the choice changes, it saves the
 * new index, applies that skin through SkinManager, restyles the bar and posts
 * ESS_SKIN_INDEX_CHANGE with the index on EventBus. Vendor and owner logins store the index under
 * different keys; initData picks the key once, and changeSkin reuses it.
 */
package com.calmeto.fronussolar.ui;

import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.SkinResUtils;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Skin chooser: stores the picked index under the key the home screen reads and tells it.
 */
public class SkinChangeActivity extends BaseActivity {

    /**
     * Holds venderSkinData or skinData, and is set in initData before any change callback can
     * fire.
     */
    private String skinKey;

    @Override
    protected int initLayout() {
        return R.layout.activity_skin_change;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title_center_title_tv)).setText(R.string.me_skin);
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        int role = SharedPreferencesUtils.getsum(mContext, "ems_role");
        // The vendor key is used when ems_role is above 0 or when the VENDER_LOGIN_OWNER flag is
        // set.
        boolean isVender = role > 0 || SharedPreferencesUtils.getSplash(mContext, "VENDER_LOGIN_OWNER");
        skinKey = isVender ? "venderSkinData" : "skinData";
        String stored = SharedPreferencesUtils.get(mContext, skinKey);
        // No stored value means skin 0.
        int current = TextUtils.isEmpty(stored) ? 0 : Integer.parseInt(stored);
        String[] names = getResources().getStringArray(R.array.skin_names);
        RadioGroup group = findViewById(R.id.skin_group);
        for (int i = 0; i < SkinResUtils.skinStrRes.length; i++) {
            RadioButton button = new RadioButton(mContext);
            // Button IDs are the index plus 1, so check(current + 1) selects the stored skin and
            // checkedId - 1 recovers the index; skin 2, for example, has ID 3.
            button.setId(i + 1);
            button.setText(names[i]);
            button.setTextColor(getResources().getColor(SkinResUtils.colorSkinRes[i]));
            group.addView(button);
        }
        // The initial check comes before the listener is attached, so opening the screen neither
        // saves nor reapplies the skin.
        group.check(current + 1);
        group.setOnCheckedChangeListener((g, checkedId) -> changeSkin(checkedId - 1));
    }

    private void changeSkin(int index) {
        SharedPreferencesUtils.save(mContext, skinKey, String.valueOf(index));
        SkinManager.getInstance().changeSkin(SkinResUtils.skinStrRes[index]);
        setBarStyle();
        EventBus.getDefault().post(new MessageEvent("ESS_SKIN_INDEX_CHANGE", String.valueOf(index)));
    }
}
