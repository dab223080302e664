/*
 * Shows a message with cancel and confirm buttons from the dialog_common layout; either button
 * dismisses the dialog and then tells the OnCloseListener which one was pressed. Touches outside
 * the dialog do not close it.
 */
package com.calmeto.fronussolar.custom.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calmeto.fronussolar.R;

public class CommonDialog extends Dialog {

    private final String message;
    private final OnCloseListener listener;

    public CommonDialog(Context context, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.common_dialog_content_tv)).setText(message);
        findViewById(R.id.common_dialog_cancel_tv).setOnClickListener(v -> close(false));
        findViewById(R.id.common_dialog_confirm_tv).setOnClickListener(v -> close(true));
    }

    private void close(boolean confirm) {
        // Dismissal comes first, so the dialog is already closed when the listener runs; with a
        // null listener the dialog just closes.
        dismiss();
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }

    public interface OnCloseListener {
        /**
         * confirm is true for the confirm button and false for cancel.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
