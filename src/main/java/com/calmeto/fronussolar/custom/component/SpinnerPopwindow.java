/*
 * The same list popup as SpinerPopWindow under a second name, passing every argument through
 * unchanged.
 */
package com.calmeto.fronussolar.custom.component;

import android.content.Context;
import android.widget.AdapterView;

import java.util.List;

public class SpinnerPopwindow<T> extends SpinerPopWindow<T> {

    public SpinnerPopwindow(Context context, List<T> list, AdapterView.OnItemClickListener listener) {
        super(context, list, listener);
    }
}
