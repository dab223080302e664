/*
 * Connects FragmentMe to its inflated layout: the constructor looks up each view by resource id,
 * stores the typed ones into the fragment's fields, and gives every clickable view a debouncing
 * listener that hands the clicked view to the fragment's single onClickListener method. Thirteen
 * views get that listener, and each is also kept in a field here so unbind can detach it later.
 * unbind is the closing half of the pair: it clears the fragment's view fields and these
 * listeners, and it may run only once per binding.
 */
package com.calmeto.fronussolar.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class FragmentMe_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks a binding that has already been
     * unbound.
     */
    private FragmentMe target;

    /**
     * Each View field below holds a view that received a click listener and is kept so unbind can
     * remove it. Four of these views (username, user type, feedback, update layout) are also
     * stored in fragment fields, while the other nine are reachable only through these references.
     */
    private View meUsernameTvView;
    private View meUserTypeTvView;
    private View meFeedbackTvView;
    private View updateLayoutView;
    private View meSafetyTvView;
    private View meMsgPushTvView;
    private View meAboutTvView;
    private View meLoginScanTvView;
    private View meRechargeTvView;
    private View clearCacheLayoutView;
    private View meSkinTvView;
    private View meGoIvView;
    private View meLoginOutBtnView;

    /**
     * Every lookup goes through findRequiredView or findRequiredViewAsType. If the layout lacks
     * one of these ids, or holds a view of an incompatible type under it, construction throws
     * instead of leaving a fragment field null.
     */
    public FragmentMe_ViewBinding(final FragmentMe target, View source) {
        this.target = target;

        View view;
        target.meImgIv = Utils.findRequiredViewAsType(source, R.id.me_img_iv, "field 'meImgIv'", ImageView.class);
        // A view that is both a field and a click source is looked up once as a plain View and
        // then cast. The same instance therefore backs the fragment field and the listener
        // attached below.
        view = Utils.findRequiredView(source, R.id.me_username_tv, "field 'meUsernameTv' and method 'onClickListener'");
        target.meUsernameTv = Utils.castView(view, R.id.me_username_tv, "field 'meUsernameTv'", TextView.class);
        meUsernameTvView = view;
        // Every listener calls the same fragment method with the clicked view, so the fragment has
        // to tell the sources apart by the view it receives. The debouncing base class holds back
        // rapid repeated taps before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_user_type_tv, "field 'meUserTypeTv' and method 'onClickListener'");
        target.meUserTypeTv = Utils.castView(view, R.id.me_user_type_tv, "field 'meUserTypeTv'", TextView.class);
        meUserTypeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.mePlantNum = Utils.findRequiredViewAsType(source, R.id.me_plant_num, "field 'mePlantNum'", TextView.class);
        target.meDevNum = Utils.findRequiredViewAsType(source, R.id.me_dev_num, "field 'meDevNum'", TextView.class);
        target.meAlarmNum = Utils.findRequiredViewAsType(source, R.id.me_alarm_num, "field 'meAlarmNum'", TextView.class);
        target.meVersion = Utils.findRequiredViewAsType(source, R.id.me_version_tv, "field 'meVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.me_feedback_tv, "field 'meFeedbackTv' and method 'onClickListener'");
        target.meFeedbackTv = Utils.castView(view, R.id.me_feedback_tv, "field 'meFeedbackTv'", TextView.class);
        meFeedbackTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_layout, "field 'updateLayout' and method 'onClickListener'");
        target.updateLayout = Utils.castView(view, R.id.update_layout, "field 'updateLayout'", LinearLayout.class);
        updateLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        // The fragment field updateView is bound from the id view5 and is kept as a plain View
        // with no narrower cast.
        target.updateView = Utils.findRequiredView(source, R.id.view5, "field 'updateView'");
        target.meCacheSizeTv = Utils.findRequiredViewAsType(source, R.id.me_cache_size_tv, "field 'meCacheSizeTv'", TextView.class);
        // From here on the views are click targets only. No fragment field receives them, so the
        // reference kept in this class is the only handle unbind has for removing their listeners.
        view = Utils.findRequiredView(source, R.id.me_safety_tv, "method 'onClickListener'");
        meSafetyTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_msg_push_tv, "method 'onClickListener'");
        meMsgPushTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_about_tv, "method 'onClickListener'");
        meAboutTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_login_scan_tv, "method 'onClickListener'");
        meLoginScanTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_recharge_tv, "method 'onClickListener'");
        meRechargeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_cache_layout, "method 'onClickListener'");
        clearCacheLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_skin_tv, "method 'onClickListener'");
        meSkinTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_go_iv, "method 'onClickListener'");
        meGoIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.me_login_out_btn, "method 'onClickListener'");
        meLoginOutBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentMe target = this.target;
        // A second call finds target already null and throws, so a binding can be unbound at most
        // once. target is cleared before the other steps, so that rule holds even if a later step
        // fails.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the fragment's references to the bound views. Any fragment
        // code that reads them after unbind sees null.
        target.meImgIv = null;
        target.meUsernameTv = null;
        target.meUserTypeTv = null;
        target.mePlantNum = null;
        target.meDevNum = null;
        target.meAlarmNum = null;
        target.meVersion = null;
        target.meFeedbackTv = null;
        target.updateLayout = null;
        target.updateView = null;
        target.meCacheSizeTv = null;

        // Each listener refers to the fragment, so detaching it stops a view that outlives the
        // binding from calling back into the fragment.
        meUsernameTvView.setOnClickListener(null);
        meUsernameTvView = null;

        meUserTypeTvView.setOnClickListener(null);
        meUserTypeTvView = null;

        meFeedbackTvView.setOnClickListener(null);
        meFeedbackTvView = null;

        updateLayoutView.setOnClickListener(null);
        updateLayoutView = null;

        meSafetyTvView.setOnClickListener(null);
        meSafetyTvView = null;

        meMsgPushTvView.setOnClickListener(null);
        meMsgPushTvView = null;

        meAboutTvView.setOnClickListener(null);
        meAboutTvView = null;

        meLoginScanTvView.setOnClickListener(null);
        meLoginScanTvView = null;

        meRechargeTvView.setOnClickListener(null);
        meRechargeTvView = null;

        clearCacheLayoutView.setOnClickListener(null);
        clearCacheLayoutView = null;

        meSkinTvView.setOnClickListener(null);
        meSkinTvView = null;

        meGoIvView.setOnClickListener(null);
        meGoIvView = null;

        meLoginOutBtnView.setOnClickListener(null);
        meLoginOutBtnView = null;
    }
}
