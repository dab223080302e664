/*
 * Consent dialog whose four text views report to a PolicyOnClickListener. The two link views and
 * disagree leave the dialog open, while agree closes it before telling the listener. The caller
 * must pass a listener, since every handled click calls it without a null check.
 */
package com.calmeto.fronussolar.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.calmeto.fronussolar.R;

/**
 * First-run consent: the user agreement and privacy policy links, agree and disagree.
 */
public class AgreementAndPolicyDialog extends Dialog implements View.OnClickListener {
    private PolicyOnClickListener listener;

    public AgreementAndPolicyDialog(Activity activity, PolicyOnClickListener listener) {
        super(activity, R.style.PolicyMessageDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_policy);
        // Both calls are needed: together they stop outside touches and the back key from closing
        // it, so only the buttons end the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.agreement_user_tv).setOnClickListener(this);
        findViewById(R.id.agreement_policy_tv).setOnClickListener(this);
        findViewById(R.id.agreement_negative_tv).setOnClickListener(this);
        findViewById(R.id.agreement_positive_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_user_tv:
                listener.agreementClickListener();
                break;
            case R.id.agreement_policy_tv:
                listener.policyClickListener();
                break;
            case R.id.agreement_negative_tv:
                // The dialog stays shown; closing it or leaving is up to the listener.
                listener.negativeClickListener();
                break;
            case R.id.agreement_positive_tv:
                // Dismissed before the callback, so the dialog is already gone when the listener
                // runs.
                dismiss();
                listener.positiveClickListener();
                break;
            default:
                break;
        }
    }

    public interface PolicyOnClickListener {
        void negativeClickListener();

        void positiveClickListener();

        void agreementClickListener();

        void policyClickListener();
    }
}
