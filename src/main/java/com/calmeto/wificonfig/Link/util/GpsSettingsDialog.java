/*
 * Shows a message with an open choice and a cancel choice, and hands the choice to a listener.
 */
package com.calmeto.wificonfig.Link.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calmeto.wificonfig.R;

/**
 * Asks whether to open the location settings; the listener gets true for "open", false for "cancel".
 */
public class GpsSettingsDialog extends Dialog {

    public interface Listener {
        void onClick(Dialog dialog, boolean isOpen);
    }

    public GpsSettingsDialog(Context context, int themeResId, String message, Listener listener) {
        super(context, themeResId);
        setContentView(R.layout.link_dialog_gps_settings);
        // The dialog is not cancelable, so back and outside taps do nothing, and neither button
        // dismisses it; the listener must close the dialog it is given.
        setCancelable(false);
        ((TextView) findViewById(R.id.link_gps_message_tv)).setText(message);
        findViewById(R.id.link_gps_open_tv).setOnClickListener(v -> listener.onClick(this, true));
        findViewById(R.id.link_gps_cancel_tv).setOnClickListener(v -> listener.onClick(this, false));
    }
}
