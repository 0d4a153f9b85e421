/*
 * Wraps the In-app Billing v3 service for one-time "inapp" items. startSetup binds the service and
 * reports whether billing is supported. After that, launchPurchaseFlow opens the buy screen, and
 * handleActivityResult, fed from the activity's onActivityResult, checks the result and delivers
 * it. queryInventoryAsync and consumeAsync call the service on a new thread and post their results
 * to the main thread. mService is null before setup connects and after a disconnect or dispose. In
 * both places a Purchase is built, its data is checked with verify first.
 */
package com.vellelin.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app Billing v3 helper: binds the billing service, buys, lists and consumes in-app items.
 * Every purchase must carry a signature that verifies with the app's public key.
 */
public class IabHelper {
    /**
     * Code 0 means success in the billing protocol; the helper uses the same value for its own
     * successful results.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes run down from -1001, so they cannot collide with the service's codes
     * 0 to 8.
     */
    static final int REMOTE_EXCEPTION = -1001, BAD_RESPONSE = -1002, VERIFICATION_FAILED = -1003,
            SEND_INTENT_FAILED = -1004, USER_CANCELLED = -1005, MISSING_TOKEN = -1006;
    /**
     * Indexed directly by service code: 3 gives "Billing Unavailable".
     */
    private static final String[] IAB_DESC = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
    /**
     * Indexed by -1001 minus the code: -1001 gives index 0 and -1006 gives index 5.
     */
    private static final String[] HELPER_DESC = {"Remote exception", "Bad response received",
            "Purchase signature verification failed", "Send intent failed", "User cancelled", "Missing token"};
    /**
     * Action used both to find the billing service and to bind to it.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Holds the application context, so the helper keeps no reference to an activity.
     */
    private final Context mContext;
    private final String mPublicKey;
    /**
     * Main-looper handler through which the background threads deliver their results on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs; purchase, query and consume calls need setup to have
     * succeeded first.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Request code and listener of the purchase in progress; handleActivityResult answers only
     * when both match.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    /**
     * For example, 3 gives "3:Billing Unavailable", -1003 gives index 2, "Purchase signature
     * verification failed", and 9 or -1007 gives "Unknown".
     */
    static String getResponseDesc(int code) {
        if (code >= 0 && code < IAB_DESC.length) return code + ":" + IAB_DESC[code];
        if (code <= REMOTE_EXCEPTION && code > REMOTE_EXCEPTION - HELPER_DESC.length)
            return code + ":" + HELPER_DESC[REMOTE_EXCEPTION - code];
        return code + ":Unknown";
    }

    /**
     * Binds the first service that answers the action. The result then arrives later in
     * onServiceConnected. If no service is found or the bind fails, the listener is called at once
     * with BILLING_UNAVAILABLE.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(new Intent(BIND_ACTION), 0);
        if (services != null && !services.isEmpty()) {
            ServiceInfo si = services.get(0).serviceInfo;
            mServiceConn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mService = IInAppBillingService.Stub.asInterface(service);
                    int response;
                    try {
                        // Asks whether API version 3 supports "inapp" items; a null interface
                        // counts as billing unavailable.
                        response = mService == null ? BILLING_UNAVAILABLE
                                : mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
                    } catch (RemoteException e) {
                        response = REMOTE_EXCEPTION;
                    }
                    listener.onIabSetupFinished(new IabResult(response,
                            response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Later calls on the service fail until it reconnects.
                    mService = null;
                }
            };
            Intent intent = new Intent(BIND_ACTION).setComponent(new ComponentName(si.packageName, si.name));
            if (mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) return;
            // Cleared after a failed bind, so dispose has nothing to unbind.
            mServiceConn = null;
        }
        listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    /**
     * Can run more than once; after the first call the connection is null and nothing is unbound.
     */
    public void dispose() {
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * On a success code, stores the request code and listener and opens the buy screen; the
     * listener then hears back only through handleActivityResult. On any failure it is called at
     * once with a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        try {
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
            int response = getResponseCode(buy);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                PendingIntent pi = buy.getParcelable("BUY_INTENT");
                act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        listener.onIabPurchaseFinished(result, null);
    }

    /** Hands the buy screen's result to the purchase listener; false if it is not ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so a repeated result for the same purchase
        // is not delivered twice.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Purchase purchase = null;
        IabResult result;
        // Missing result data counts as BAD_RESPONSE.
        int response = data == null ? BAD_RESPONSE : getResponseCode(data.getExtras());
        // Cancel is checked first, so it is reported as USER_CANCELLED whatever response code came
        // with it.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                // Only data whose signature verifies becomes a Purchase; otherwise the listener
                // gets VERIFICATION_FAILED and a null purchase.
                if (verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                    purchase = new Purchase(json);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } else {
                    result = new IabResult(VERIFICATION_FAILED, "Signature verification failed.");
                }
            } catch (JSONException e) {
                result = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Runs on a new thread because the service calls block; the result and the inventory are
        // posted to the main thread.
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult result = queryPurchases(inv);
            mHandler.post(() -> listener.onQueryInventoryFinished(result, inv));
        }).start();
    }

    private IabResult queryPurchases(Inventory inv) {
        String token = null;
        try {
            // Reads one page per call and repeats while the service returns a continuation token.
            // The first bad signature stops the whole query with VERIFICATION_FAILED, and inv
            // keeps the purchases added before it.
            do {
                Bundle b = mService.getPurchases(3, mContext.getPackageName(), INAPP, token);
                int response = getResponseCode(b);
                if (response != BILLING_RESPONSE_RESULT_OK)
                    return new IabResult(response, "Error refreshing inventory.");
                ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are index-matched, one signature for each purchase.
                for (int i = 0; i < data.size(); i++) {
                    if (!verify(data.get(i), sigs.get(i)))
                        return new IabResult(VERIFICATION_FAILED, "Error refreshing inventory.");
                    inv.addPurchase(new Purchase(data.get(i)));
                }
                token = b.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(token));
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(BAD_RESPONSE, "Error parsing purchase data.");
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            IabResult result;
            try {
                // A null purchase or an empty token gives MISSING_TOKEN without calling the
                // service.
                int response = purchase == null || TextUtils.isEmpty(purchase.getToken()) ? MISSING_TOKEN
                        : mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Consumed." : "Error consuming item.");
            } catch (RemoteException e) {
                result = new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming.");
            }
            // Copied into an effectively final local so the lambda can use it.
            IabResult r = result;
            mHandler.post(() -> listener.onConsumeFinished(purchase, r));
        }).start();
    }

    /**
     * A null bundle, an absent key or a value that is not a Number all count as success; an
     * Integer 7 gives 7.
     */
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
    }

    /** True only if the signature verifies with the RSA public key given to the constructor. */
    private boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(mPublicKey) || TextUtils.isEmpty(signature) || signedData == null) return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
