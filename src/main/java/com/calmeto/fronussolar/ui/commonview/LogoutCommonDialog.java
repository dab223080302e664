/*
 * Stores the text, both listeners and the type given to the constructor, and applies them to the
 * layout only in onCreate, which Dialog calls the first time it is shown. Each button passes this
 * dialog to its listener, so the caller decides whether to dismiss it.
 */
package com.calmeto.fronussolar.ui.commonview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calmeto.fronussolar.R;

/**
 * Confirmation dialog of the account deletion screens; type 1 submits a request, type 2 withdraws
 * it.
 */
public class LogoutCommonDialog extends Dialog {
    private String title;
    private String msg;
    private OnCancelListener cancelListener;
    private OnAffirmListener affirmListener;
    /**
     * Only compared with 2, when the confirm label is chosen.
     */
    private int type;

    public LogoutCommonDialog(Context context, int themeResId, String title, String msg,
                              OnCancelListener cancelListener, OnAffirmListener affirmListener, int type) {
        super(context, themeResId);
        this.title = title;
        this.msg = msg;
        this.cancelListener = cancelListener;
        this.affirmListener = affirmListener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout_common);
        ((TextView) findViewById(R.id.logout_dialog_title_tv)).setText(title);
        ((TextView) findViewById(R.id.logout_dialog_msg_tv)).setText(msg);
        TextView affirm = findViewById(R.id.logout_dialog_affirm_tv);
        // Type 2 selects the withdraw label; any other value, including 1, selects the submit
        // label.
        affirm.setText(type == 2 ? R.string.withdrawal_application_cancellation : R.string.submission_cancellation_application);
        // Neither listener is null-checked, so both must be supplied or a tap throws
        // NullPointerException.
        findViewById(R.id.logout_dialog_cancel_tv).setOnClickListener(v -> cancelListener.onClick(this));
        affirm.setOnClickListener(v -> affirmListener.onClick(this));
    }

    public interface OnCancelListener {
        void onClick(Dialog dialog);
    }

    public interface OnAffirmListener {
        void onClick(Dialog dialog);
    }
}
