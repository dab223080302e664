/*
 * A broadcast receiver whose onReceive is empty, so any broadcast it gets is ignored.
 */
package com.calmeto.fronussolar.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LanguageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
