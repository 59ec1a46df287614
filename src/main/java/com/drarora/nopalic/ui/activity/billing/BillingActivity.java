/*
 * The purchase screen. The buy button asks BillingManager to purchase; on success the activity
 * finishes with result 321, and on failure it stays open and shows a snackbar. startForResult
 * opens it with request code 304, and AppTest feeds that pair back to AddonActivity.
 */
package com.drarora.nopalic.ui.activity.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarora.nopalic.R;
import com.drarora.nopalic.data.billing.BillingManager;
import com.drarora.nopalic.utils.ViewUtils;

public class BillingActivity extends AppCompatActivity {

    public BillingManager billingManager;

    public static void startForResult(Activity parent, boolean flag) {
        parent.startActivityForResult(new Intent(parent, BillingActivity.class), 304);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        billingManager = new BillingManager(this);
        findViewById(R.id.activity_billing_btn_buy).setOnClickListener(v -> {
            if (billingManager.purchase()) {
                // 321 is the result code AddonActivity passes on in onActivityResult, as the third
                // test checks.
                setResult(321);
                finish();
            } else {
                ViewUtils.showSnackBar(this, v, getString(R.string.text_purchase_failed));
            }
        });
    }

    @Override
    public void onDestroy() {
        // The manager is released before super.onDestroy, while the activity is still alive.
        billingManager.destroy();
        super.onDestroy();
    }
}
