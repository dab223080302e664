/*
 * Modal dialog that shows policy text as HTML in a WebView, with either a cancel/agree pair or a
 * single confirm button. The constructor fixes the text and the mode. onCreate sizes the window,
 * blocks back and outside-touch cancelling, and wires the views. The user can only leave through
 * the buttons, which onClick routes by view id.
 */
package com.calmeto.fronussolar.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.calmeto.fronussolar.R;

/**
 * 隐私声明对话框
 *
 */
public class PolicyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String policyText;
    private OnCloseListener listener;

    /**
     * Only the three-argument constructor with a boolean sets this. That constructor stores no
     * listener, so in single-button mode nothing is reported back.
     */
    private boolean isOnlySure = false;


    /**
     * Leaves policyText and listener null, so the WebView loads nothing and the buttons report to
     * no one.
     */
    public PolicyDialog(@NonNull Context context) {
        super(context, R.style.PolicyMessageDialog);
    }

    public PolicyDialog(@NonNull Context context, String policyText, OnCloseListener listener) {
        super(context, R.style.PolicyMessageDialog);
        this.context = context;
        this.policyText = policyText;
        this.listener = listener;
    }

    public PolicyDialog(@NonNull Context context, String policyText, boolean isOnlySure) {
        super(context, R.style.PolicyMessageDialog);
        this.context = context;
        this.policyText = policyText;
        this.isOnlySure = isOnlySure;
    }

    /**
     * Uses the caller's cancel settings and no PolicyMessageDialog style, but onCreate still
     * forces non-cancelable.
     */
    protected PolicyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_policy_layout);
        changeDialogStyle();
        setCanceledOnTouchOutside(false); // 周边是否可点击
        setCancelable(false);
        initView();
    }

    /**
     * Sizes the window to 80% of the display width and 75% of its height, centred; for example,
     * 1080x1920 gives 864x1440.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lay = window.getAttributes();
            Display display = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            if (lay != null) {
                lay.width = (int) (display.getWidth() * 0.8);
                lay.height = (int) (display.getHeight() * 0.75);
                lay.gravity = Gravity.CENTER;
                window.setAttributes(lay);
            }
        }
    }

    private void initView() {
        WebView webView = findViewById(R.id.policy_webview);
        TextView calcelView = findViewById(R.id.policy_calcel);
        TextView sureView = findViewById(R.id.policy_sure);
        TextView singleSureView = findViewById(R.id.policy_single_sure);
        Group group = findViewById(R.id.group_login_control);
        // The Group shows or hides the views it references together, so the two modes never show
        // both button sets.
        if (isOnlySure) {
            group.setVisibility(View.GONE);
            singleSureView.setVisibility(View.VISIBLE);
            singleSureView.setOnClickListener(this);
        } else {
            group.setVisibility(View.VISIBLE);
            singleSureView.setVisibility(View.GONE);
            sureView.setText(R.string.dialog_agree);
            calcelView.setOnClickListener(this);
            sureView.setOnClickListener(this);
        }
        // Colour 0 is fully transparent, so the dialog's own background shows through.
        webView.setBackgroundColor(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Scales text to 300% of normal size.
        webSettings.setTextZoom(300);
        // Null or empty text leaves the WebView blank.
        if (!TextUtils.isEmpty(this.policyText)) {
            String policyText = this.policyText;
            // Plain newlines become <br> so line breaks survive HTML rendering.
            if (policyText.contains("\n")) {
                policyText = policyText.replaceAll("\n", "<br>");
            }
            // 带编码类型
            webView.loadDataWithBaseURL(null, policyText, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.policy_calcel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                // Cancel reports false and always closes the dialog itself.
                dismiss();
                break;
            // Agree reports true but does not dismiss, so the listener must close the dialog it is
            // given.
            case R.id.policy_sure:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.policy_single_sure:
                // The single button is only visible in isOnlySure mode, and it dismisses without
                // notifying anyone.
                if (isOnlySure) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * isAgree is true from the agree button and false from cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean isAgree);
    }

}
