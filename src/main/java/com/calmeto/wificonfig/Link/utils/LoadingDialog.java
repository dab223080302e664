/*
 * A dialog in the CommonDialog style whose image and text are set once, when it is constructed.
 */
package com.calmeto.wificonfig.Link.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.wificonfig.R;

/**
 * A loading dialog with an image and a text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity, String text, int drawableRes) {
        // Takes an Activity because a dialog window needs an activity to attach to.
        super(activity, R.style.CommonDialog);
        setContentView(R.layout.link_dialog_loading);
        ((ImageView) findViewById(R.id.link_loading_iv)).setImageResource(drawableRes);
        ((TextView) findViewById(R.id.link_loading_tv)).setText(text);
    }
}
