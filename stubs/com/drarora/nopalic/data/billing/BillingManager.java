/*
 * purchase just returns isPurchased, so overriding isPurchased changes both.
 */
package com.drarora.nopalic.data.billing;

import android.app.Activity;

/**
 * Stand-in for the store's billing service, which is not rebuilt: every answer is unpaid.
 */
public class BillingManager {

    public BillingManager(Activity activity) {
    }

    public boolean isPurchased() {
        return false;
    }

    public boolean purchase() {
        return isPurchased();
    }

    public void destroy() {
    }
}
