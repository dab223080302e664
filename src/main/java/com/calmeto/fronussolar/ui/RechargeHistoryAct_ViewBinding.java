/*
 * Binds RechargeHistoryAct's title, back icon, list, refresh layout and no-data text from the
 * given root, and sends back-icon clicks to onClickListener through a debouncing listener. unbind
 * can run only once: it clears target first, then nulls every bound field and detaches the back
 * icon's listener.
 */
package com.calmeto.fronussolar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.fronussolar.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RechargeHistoryAct_ViewBinding implements Unbinder {
    private RechargeHistoryAct target;

    /**
     * Held only so unbind can remove the back icon's click listener.
     */
    private View backIvView;

    public RechargeHistoryAct_ViewBinding(RechargeHistoryAct target) {
        // Uses the decor view as the root, so the activity's content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public RechargeHistoryAct_ViewBinding(final RechargeHistoryAct target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another class, and
        // names the field in the message.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
        target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.noRecordTv = Utils.findRequiredViewAsType(source, R.id.tv_no_record, "field 'noRecordTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeHistoryAct target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.backIv = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.noRecordTv = null;

        backIvView.setOnClickListener(null);
        backIvView = null;
    }
}
