// Plain stand-in for Google Play's billing service: nothing is paid and nothing can be bought.
// Only a test may mark an item paid (setPaid); its purchase carries no valid signature.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
    private static final Set<String> paid = new HashSet<String>();

    /** For tests only. */
    public static void setPaid(String sku, boolean isPaid) {
        if (isPaid) paid.add(sku); else paid.remove(sku);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return "inapp".equals(type) ? 0 : 3;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle b = new Bundle();
            // Unlike the Play service, this bundle never holds a BUY_INTENT, so a caller only ever
            // sees code 7 or 4.
            b.putInt("RESPONSE_CODE", paid.contains(sku) ? 7 : 4); // already owned / item unavailable
            return b;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
            for (String sku : paid) {
                try {
                    data.add(new JSONObject().put("packageName", packageName).put("productId", sku)
                            .put("purchaseToken", "token." + sku).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                skus.add(sku);
                // Each purchase's data holds only these three fields, while Play also sends fields
                // such as orderId, purchaseTime and purchaseState.
                sigs.add("");
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
            return b;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            String sku = purchaseToken.startsWith("token.") ? purchaseToken.substring(6) : "";
            return paid.remove(sku) ? 0 : 8; // ok / item not owned
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
