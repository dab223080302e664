/*
 * View binding for HomeListFragment. The constructor looks up the four views in the given root,
 * throwing if one is missing or has the wrong type, and attaches the add click. unbind clears all
 * of these again.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class HomeListFragment_ViewBinding implements Unbinder {
    private HomeListFragment target;
    private View addTvView;

    public HomeListFragment_ViewBinding(final HomeListFragment target, View source) {
        this.target = target;
        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'addTv' and method 'onAddClick'");
        target.addTv = Utils.castView(view, R.id.title_right_tv, "field 'addTv'", TextView.class);
        addTvView = view;
        // DebouncingOnClickListener drops a tap that follows another too closely, so a double tap
        // does not run onAddClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.home_list_rv, "field 'recyclerView'", RecyclerView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.home_list_empty_tv, "field 'emptyTv'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeListFragment target = this.target;
        // A second unbind throws, because the first one sets the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleTv = null;
        target.addTv = null;
        target.recyclerView = null;
        target.emptyTv = null;
        // Removing the listener releases the anonymous class that holds a reference to the
        // fragment.
        addTvView.setOnClickListener(null);
        addTvView = null;
    }
}
