// Stand-in for the payment (billing) service of the GPRS recharge: it always answers unpaid.
package com.calmeto.library.billing;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the payment service behind the GPRS recharge (billing is not rebuilt): every
 * order answers unpaid.
 */
public final class BillingService {

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    private BillingService() {
    }

    public static void pay(Context context, List<String> pns, PayCallback callback) {
        callback.onPayResult(false);
    }
}
