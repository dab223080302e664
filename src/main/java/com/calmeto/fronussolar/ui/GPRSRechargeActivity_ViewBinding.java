/*
 * Connects a GPRSRechargeActivity to its views. The constructor looks up each required view by id
 * and stores it in the activity's fields, with a type check where the field needs one. Eight of
 * the views get a debouncing click listener that forwards every click to the activity's single
 * onClickListener, so that method must tell the clicked view apart itself. Each clickable view is
 * also kept in a view7f… field so unbind can later detach its listener. unbind works once; a
 * second call throws, and after the first all the activity's bound fields are null.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GPRSRechargeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which checks it to refuse a second call.
     */
    private GPRSRechargeActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners; each holds the view found
     * for the matching id in the constructor.
     */
    private View view7f090575;
    private View view7f09057c;
    private View view7f0905d4;
    private View view7f0902e9;
    private View view7f09034e;
    private View view7f090185;
    private View view7f09034d;
    private View view7f090183;

    /**
     * Binds against the window's decor view, so the activity's layout must already be set or the
     * required lookups below throw.
     */
    public GPRSRechargeActivity_ViewBinding(GPRSRechargeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners can call it; each listener keeps the activity
     * reachable for as long as it stays on its view.
     */
    public GPRSRechargeActivity_ViewBinding(final GPRSRechargeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description names both the
        // field and the method, so the error points at the binding that failed.
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
        target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
        view7f090575 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run a post
        // queued by the first, so a quick double tap reaches onClickListener once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'recoderTv' and method 'onClickListener'");
        target.recoderTv = Utils.castView(view, R.id.title_right_tv, "field 'recoderTv'", TextView.class);
        view7f09057c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'rechargeTv' and method 'onClickListener'");
        // Stored with no castView, so this field gets no type check.
        target.rechargeTv = view;
        view7f0905d4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        target.selectedCollCountTv = Utils.findRequiredViewAsType(source, R.id.tv_collector_count, "field 'selectedCollCountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_cart, "field 'cartIv' and method 'onClickListener'");
        target.cartIv = Utils.castView(view, R.id.iv_cart, "field 'cartIv'", ImageView.class);
        view7f0902e9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.load_count_tv, "field 'loadCountTv' and method 'onClickListener'");
        target.loadCountTv = Utils.castView(view, R.id.load_count_tv, "field 'loadCountTv'", TextView.class);
        view7f09034e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.collector_type_tv, "field 'collectorTypeTv' and method 'onClickListener'");
        target.collectorTypeTv = Utils.castView(view, R.id.collector_type_tv, "field 'collectorTypeTv'", TextView.class);
        view7f090185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.load_count_iv, "field 'loadCountIv' and method 'onClickListener'");
        target.loadCountIv = Utils.castView(view, R.id.load_count_iv, "field 'loadCountIv'", ImageView.class);
        view7f09034d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.collector_type_iv, "field 'collectorTypeIv' and method 'onClickListener'");
        target.collectorTypeIv = Utils.castView(view, R.id.collector_type_iv, "field 'collectorTypeIv'", ImageView.class);
        view7f090183 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickListener(clicked);
            }
        });
        target.sortLayout = Utils.findRequiredViewAsType(source, R.id.sort_layout, "field 'sortLayout'", LinearLayout.class);
        // Stored as a plain View with no type check.
        target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
        target.collectorTypeGroup = Utils.findRequiredViewAsType(source, R.id.collector_type_layout, "field 'collectorTypeGroup'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Local copy so the activity's fields can still be cleared after this.target is nulled.
        GPRSRechargeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so a repeated unbind fails at the check above.
        this.target = null;
        // Drops the activity's references to every bound view, in the same set the constructor
        // filled.
        target.backIv = null;
        target.titleTv = null;
        target.recoderTv = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.rechargeTv = null;
        target.selectedCollCountTv = null;
        target.cartIv = null;
        target.loadCountTv = null;
        target.collectorTypeTv = null;
        target.loadCountIv = null;
        target.collectorTypeIv = null;
        target.sortLayout = null;
        target.view1 = null;
        target.collectorTypeGroup = null;
        // Detaching the listeners releases the anonymous classes, and with them target, from views
        // that may outlive this binding.
        view7f090575.setOnClickListener(null);
        view7f090575 = null;
        view7f09057c.setOnClickListener(null);
        view7f09057c = null;
        view7f0905d4.setOnClickListener(null);
        view7f0905d4 = null;
        view7f0902e9.setOnClickListener(null);
        view7f0902e9 = null;
        view7f09034e.setOnClickListener(null);
        view7f09034e = null;
        view7f090185.setOnClickListener(null);
        view7f090185 = null;
        view7f09034d.setOnClickListener(null);
        view7f09034d = null;
        view7f090183.setOnClickListener(null);
        view7f090183 = null;
    }
}
