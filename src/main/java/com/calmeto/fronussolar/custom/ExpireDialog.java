/*
 * Confirmation dialog with a message, a confirm button and a close icon, set up through Builder.
 * The Builder writes straight into the private fields of one dialog instance. Calling show() runs
 * super.show(), which triggers onCreate to inflate the layout and find the views, and only then
 * are texts and click handlers applied.
 */
package com.calmeto.fronussolar.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.fronussolar.R;

public class ExpireDialog extends Dialog {
    /**
     * setAttribute casts this to Activity, so it must be an Activity context there.
     */
    private Context context;
    private String content;
    private String sureBtnText;
    private OnSureClickListener sureClickListener;
    private View.OnClickListener cancelClickListener;

    private TextView contentTv;
    private ImageView closeIv;
    private TextView sureTv;

    /**
     * Private, so instances come only from Builder.
     */
    private ExpireDialog(Context context) {
        super(context, R.style.guideDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expire_alarm_layout);
        contentTv = findViewById(R.id.expire_alarm_content_tv);
        closeIv = findViewById(R.id.btn_close_iv);
        sureTv = findViewById(R.id.btn_enter);
    }

    /**
     * Sets the window width to 70% of the screen width, for example 1080 px gives 756 px, and dims
     * what lies behind it. It returns early when there is no window.
     */
    private void setAttribute() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.7);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(), because the views are only found in onCreate and are null
        // before it.
        show(this);
    }

    private void show(ExpireDialog dialog) {
        // Null or empty values keep the layout's own text.
        if (!TextUtils.isEmpty(dialog.content)) {
            dialog.contentTv.setText(dialog.content);
        }
        if (!TextUtils.isEmpty(dialog.sureBtnText)) {
            dialog.sureTv.setText(dialog.sureBtnText);
        }
        if (dialog.cancelClickListener != null) {
            dialog.closeIv.setOnClickListener(dialog.cancelClickListener);
        } else {
            // Without a custom listener, the close icon just dismisses the dialog.
            dialog.closeIv.setOnClickListener(view -> dismissSelf(dialog));
        }
        // Without a confirm listener, no click handler is set on the confirm button here.
        if (dialog.sureClickListener != null) {
            dialog.sureTv.setOnClickListener(view -> {
                // The listener runs before the dialog is dismissed.
                dialog.sureClickListener.onClick(view);
                dismissSelf(dialog);
            });
        }
    }

    private void dismissSelf(ExpireDialog dialog) {
        // Skips dialogs that are not showing. Any exception thrown by dismiss is printed and
        // swallowed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnSureClickListener {
        void onClick(View view);
    }

    public static class Builder {
        /**
         * One instance per Builder, and create returns that same object each time.
         */
        private ExpireDialog dialog;

        public Builder(Context context) {
            dialog = new ExpireDialog(context);
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setSureButtonText(String btnText) {
            dialog.sureBtnText = btnText;
            return this;
        }

        public Builder setCalcelClickListener(View.OnClickListener clickListener) {
            dialog.cancelClickListener = clickListener;
            return this;
        }

        public Builder setSureClickListener(OnSureClickListener clickListener) {
            dialog.sureClickListener = clickListener;
            return this;
        }

        public ExpireDialog create() {
            return dialog;
        }
    }

}
