/*
 * Widens the SpinerPopWindow list to match its parent's width, and on showAtLocation, when built
 * with dimBackground true and an Activity context, also calls AppUtils.backgroundAlpha on that
 * activity with 0.5.
 */
package com.calmeto.fronussolar.custom.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calmeto.fronussolar.utils.AppUtils;

import java.util.List;

public class BottomPopWindow<T> extends SpinerPopWindow<T> {

    private final boolean dimBackground;

    public BottomPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener listener, boolean dimBackground) {
        super(context, list, listener);
        this.dimBackground = dimBackground;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Other contexts skip the call because backgroundAlpha takes an Activity.
        if (dimBackground && context instanceof Activity) {
            AppUtils.backgroundAlpha((Activity) context, 0.5f);
        }
    }
}
