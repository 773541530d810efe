/*
 * Builds a dynamic proxy of the in-app billing interface and registers it, through Robolectric, as
 * the binder returned when the app binds to the store's billing component. Every call goes through
 * the one handler, which answers by return type and method name. The handler also records in
 * skusOffered that product details were requested.
 */
package com.belvara;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * A test double of the store's billing service, bound for the app's Checkout: it offers the app's
 * one product and answers a purchase with the given response code (7: already owned).
 */
final class Billing {
    /**
     * Volatile because the handler sets it on whichever thread the app calls from, while the test
     * thread reads it in await.
     */
    volatile boolean skusOffered;

    static Billing bind(int buyResponse) {
        Billing billing = new Billing();
        Binder binder = new Binder();
        Object service = Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    // Integer calls, such as the billing-support check, report success with 0.
                    if (method.getReturnType() == int.class) {
                        return 0;
                    }
                    if (method.getReturnType() != Bundle.class) {
                        // Covers asBinder, which returns the binder the proxy is attached to.
                        return binder;
                    }
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", 0);
                    if (method.getName().startsWith("getSkuDetails")) {
                        answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList(
                                "{\"productId\":\"com.anyunitconverters1\",\"type\":\"inapp\",\"price\":\"$1.99\","
                                        + "\"title\":\"Unlock\",\"description\":\"Currency and themes\"}")));
                        billing.skusOffered = true;
                    } else if (method.getName().startsWith("getPurchases")) {
                        // The three lists are empty, so the account owns nothing and only the
                        // answer to the buy request can unlock the product.
                        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
                        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
                        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
                    } else if (method.getName().startsWith("getBuyIntent")) {
                        // Overrides the success code for the purchase request; for example, 7
                        // makes the app treat the product as already owned.
                        answer.putInt("RESPONSE_CODE", buyResponse);
                    }
                    return answer;
                });
        // With the interface attached, the app's stub lookup finds the proxy locally, so the calls
        // skip parcelling.
        binder.attachInterface((IInAppBillingService) service, "com.android.vending.billing.IInAppBillingService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
        return billing;
    }
}
