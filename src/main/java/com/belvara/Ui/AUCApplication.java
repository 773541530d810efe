package com.belvara.Ui;

import android.app.Application;
import android.content.Context;

import org.solovyev.android.checkout.Billing;

/**
 * The app's Application: it holds the one Billing that the activities check purchases with.
 */
public class AUCApplication extends Application {
    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "YOUR_PUBLIC_KEY";
        }
    });

    public static AUCApplication get(Context context) {
        return (AUCApplication) context.getApplicationContext();
    }

    public Billing getBilling() {
        return mBilling;
    }
}
