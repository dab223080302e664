/*
 * Binds DeveloperSettingActivity to its views. The constructor fills the activity's EditText and
 * four RadioButton fields and routes checked-state changes of the two log buttons to
 * onLogRadioGroupClick and of the two network buttons to onRadioGroupClick. It also sends
 * debounced clicks on the status text to onClick. unbind undoes all of this once, clearing the
 * fields and detaching every listener.
 */
package com.calmeto.fronussolar.ui.test;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;

public class DeveloperSettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws.
     */
    private DeveloperSettingActivity target;

    private View logOpenRbView;
    private View logCloseRbView;
    private View networkNormalRbView;
    private View networkTestRbView;
    private View networkStatusTv1View;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * set; otherwise the required lookups throw.
     */
    public DeveloperSettingActivity_ViewBinding(DeveloperSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeveloperSettingActivity_ViewBinding(final DeveloperSettingActivity target, View source) {
        this.target = target;

        View view;
        target.customUrlEt = Utils.findRequiredViewAsType(source, R.id.network_custom_et, "field 'customUrlEt'", EditText.class);
        // Unlike clicks, checked-change callbacks are not debounced and fire whenever a button's
        // state changes. This includes setChecked calls made from code after registration, so
        // programmatic changes reach the handlers too. Each button reports its own change, with p1
        // false when it became unchecked.
        view = Utils.findRequiredView(source, R.id.log_rb_open, "field 'logOpenRb' and method 'onLogRadioGroupClick'");
        target.logOpenRb = Utils.castView(view, R.id.log_rb_open, "field 'logOpenRb'", RadioButton.class);
        logOpenRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onLogRadioGroupClick(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.log_rb_close, "field 'logCloseRb' and method 'onLogRadioGroupClick'");
        target.logCloseRb = Utils.castView(view, R.id.log_rb_close, "field 'logCloseRb'", RadioButton.class);
        logCloseRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onLogRadioGroupClick(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.network_rb_normal, "field 'networkNormalRb' and method 'onRadioGroupClick'");
        target.networkNormalRb = Utils.castView(view, R.id.network_rb_normal, "field 'networkNormalRb'", RadioButton.class);
        networkNormalRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadioGroupClick(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.network_rb_test, "field 'networkTestRb' and method 'onRadioGroupClick'");
        target.networkTestRb = Utils.castView(view, R.id.network_rb_test, "field 'networkTestRb'", RadioButton.class);
        networkTestRbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadioGroupClick(p0, p1);
            }
        });
        // The status text has no field on the activity, so this reference exists only so unbind
        // can detach its click listener.
        view = Utils.findRequiredView(source, R.id.network_status_tv1, "method 'onClick'");
        networkStatusTv1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeveloperSettingActivity target = this.target;
        // Throws on a second call. target is nulled first, so this rule holds even if a later step
        // fails.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared first, then the listeners. The kept views are typed as plain
        // View, so each radio button is cast back to CompoundButton to remove its checked-change
        // listener.
        target.customUrlEt = null;
        target.logOpenRb = null;
        target.logCloseRb = null;
        target.networkNormalRb = null;
        target.networkTestRb = null;

        ((CompoundButton) logOpenRbView).setOnCheckedChangeListener(null);
        logOpenRbView = null;
        ((CompoundButton) logCloseRbView).setOnCheckedChangeListener(null);
        logCloseRbView = null;
        ((CompoundButton) networkNormalRbView).setOnCheckedChangeListener(null);
        networkNormalRbView = null;
        ((CompoundButton) networkTestRbView).setOnCheckedChangeListener(null);
        networkTestRbView = null;

        networkStatusTv1View.setOnClickListener(null);
        networkStatusTv1View = null;
    }
}
