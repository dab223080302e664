/*
 * Binds MapActivity's back icon, title, confirm text, and address, longitude and latitude fields
 * by ID. Clicks on the back icon and the confirm text go to the activity's onClickListener(View).
 * The constructor keeps its own references to the two clickable views so that unbind() can remove
 * their listeners after it nulls the activity's fields. unbind() may be called only once.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class MapActivity_ViewBinding implements Unbinder {
    private MapActivity target;
    private View backIvView;
    private View sureTvView;

    public MapActivity_ViewBinding(MapActivity target) {
        // Searches the window's decor view, so the layout must already be set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    public MapActivity_ViewBinding(final MapActivity target, View source) {
        this.target = target;
        View view;
        // Throws, quoting this description, if title_left_iv is missing; castView throws if that
        // view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
        target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
        backIvView = view;
        // The debounced listener suppresses rapid repeat taps before they reach the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        // The right title text is bound as sureTv and shares the activity's click method with the
        // back icon.
        view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'sureTv' and method 'onClickListener'");
        target.sureTv = Utils.castView(view, R.id.title_right_tv, "field 'sureTv'", TextView.class);
        sureTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        // The three EditTexts get no listeners, so unbind only nulls their fields.
        target.addressEt = Utils.findRequiredViewAsType(source, R.id.map_address_et, "field 'addressEt'", EditText.class);
        target.lonEt = Utils.findRequiredViewAsType(source, R.id.map_lon_et, "field 'lonEt'", EditText.class);
        target.latEt = Utils.findRequiredViewAsType(source, R.id.map_lat_et, "field 'latEt'", EditText.class);
    }

    @Override
    public void unbind() {
        MapActivity target = this.target;
        // A second unbind() throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.backIv = null;
        target.titleTv = null;
        target.sureTv = null;
        target.addressEt = null;
        target.lonEt = null;
        target.latEt = null;
        // Removing the listeners releases the anonymous classes that hold the activity.
        backIvView.setOnClickListener(null);
        backIvView = null;
        sureTvView.setOnClickListener(null);
        sureTvView = null;
    }
}
