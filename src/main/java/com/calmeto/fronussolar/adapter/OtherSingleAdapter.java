package com.calmeto.fronussolar.adapter;

import android.content.Context;

import com.calmeto.fronussolar.vender.entity.OtherDevParam;

import java.util.List;

/**
 * Energy parameter chips of the month, year and total bar charts, coloured by each line colour.
 */
public class OtherSingleAdapter extends SingleAdapter {

    private boolean today;

    public OtherSingleAdapter(Context context, List<OtherDevParam> params) {
        super(context, params, null);
    }

    public void isToday(boolean today) {
        if (this.today != today) {
            this.today = today;
            notifyDataSetChanged();
        }
    }
}
