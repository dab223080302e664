/*
 * Connects AboutActivity's annotated fields and click handler to its layout views: the constructor
 * finds each view, stores it on the activity and installs a debouncing listener that forwards
 * clicks to setOnClickListener, keeping a reference to every clickable view. unbind reverses this
 * by nulling the activity's fields and detaching the listeners, and it may be called only once
 * after binding.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View versionTvView;
    private View shareTvView;
    private View backIvView;
    private View policyTvView;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error message.
        view = Utils.findRequiredView(source, R.id.about_ver_txt_tv, "field 'versionTv' and method 'setOnClickListener'");
        target.versionTv = Utils.castView(view, R.id.about_ver_txt_tv, "field 'versionTv'", TextView.class);
        versionTvView = view;
        // DebouncingOnClickListener drops taps that arrive too soon after a previous one, so fast
        // repeated taps may not all reach the version counter.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_share_tv, "field 'shareTv' and method 'setOnClickListener'");
        target.shareTv = Utils.castView(view, R.id.about_share_tv, "field 'shareTv'", TextView.class);
        shareTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'setOnClickListener'");
        target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClickListener(p0);
            }
        });
        // The policy view has no field on the activity, so only the view itself is kept for later
        // listener removal.
        view = Utils.findRequiredView(source, R.id.policy_tv, "method 'setOnClickListener'");
        policyTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws instead of passing silently, because target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.versionTv = null;
        target.shareTv = null;
        target.backIv = null;

        // Listeners are removed so the views no longer hold the anonymous listeners, which
        // reference the activity.
        versionTvView.setOnClickListener(null);
        versionTvView = null;
        shareTvView.setOnClickListener(null);
        shareTvView = null;
        backIvView.setOnClickListener(null);
        backIvView = null;
        policyTvView.setOnClickListener(null);
        policyTvView = null;
    }
}
