/*
 * Drives one-time purchases and inventory queries against a bound billing service.
 * launchPurchaseFlow asks the service for a buy intent and starts it. queryInventory pages through
 * owned purchases of each item type, checks each signature with Helpers.z against signatureBase64,
 * and can then fetch product details into the same Inventory. Both need disposed false and
 * setupDone true, checked in that order. The asyncInProgress and asyncOperation pair, changed only
 * through the synchronized flagStartAsync and flagEndAsync, lets one purchase or async query run
 * at a time, and failures carry the negative codes that getResponseDesc names.
 */
package com.alsavel.photoeffect.tinyplanet.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import app.billing.iab.BillingResult;
import app.billing.iab.Inventory;
import app.billing.iab.InventoryQueryTask;
import app.billing.iab.Purchase;
import app.billing.iab.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) through Google Play's billing service: setup state, the purchase
 * flow and the inventory query. Purchases whose signature does not verify are left out.
 */
public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public boolean debugLog;
    public boolean setupDone;
    public boolean disposed;
    public boolean asyncInProgress;
    public String asyncOperation = "";
    public Context context;
    public ServiceConnection serviceConn;
    /**
     * Every service call below dereferences this, so it has to be bound before launchPurchaseFlow
     * or queryInventory runs.
     */
    public IInAppBillingService service;
    public boolean subscriptionsSupported;
    public boolean subscriptionUpdateSupported;
    /**
     * requestCode, purchaseListener and purchasingItemType are written only when a buy intent is
     * actually started; a refused or failed launch leaves the earlier values in place.
     */
    public int requestCode;
    public OnPurchaseListener purchaseListener;
    public String purchasingItemType;
    public String signatureBase64;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, so the helper holds no reference to the activity that
        // created it.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void checkState() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized with flagEndAsync so two threads cannot both see asyncInProgress false and
     * start together; any further start throws until flagEndAsync runs.
     */
    public synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Asks the service for a buy intent and starts it for a result with requestCode; a refusal
     * reaches the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseListener listener,
                                   String payload) throws IabAsyncInProgressException {
        checkState();
        checkSetupDone("launchPurchaseFlow");
        // Comes after the state checks, so an IllegalStateException from them leaves the async
        // flag untouched.
        flagStartAsync("launchPurchaseFlow");
        BillingResult failure;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            // An absent RESPONSE_CODE reads as 0, so only an explicit nonzero code counts as a
            // refusal.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                this.requestCode = requestCode;
                this.purchaseListener = listener;
                this.purchasingItemType = ITEM_TYPE_INAPP;
                // The fill-in intent is empty and all flag arguments are 0. On this path the
                // method returns with the async flag still set, so no other flagStartAsync
                // succeeds until flagEndAsync is called.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new BillingResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            // -1004 and -1001 are the helper codes that getResponseDesc describes as send intent
            // failed and remote exception.
            failure = new BillingResult(-1004, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new BillingResult(-1001, "Remote exception while starting purchase flow");
        }
        // Every failure path clears the flag before notifying, so the listener may start a new
        // operation; it receives a null purchase.
        flagEndAsync();
        if (listener != null) listener.onPurchaseFinished(failure, null);
    }

    /**
     * The owned purchases, and their details when asked (with moreSkus and moreSubs too).
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus, List moreSubs) throws IabException {
        checkState();
        checkSetupDone("queryInventory");
        try {
            Inventory inventory = new Inventory();
            // In-app items are always queried, subscriptions only when subscriptionsSupported is
            // true; a failure in either pass throws, so no partly filled Inventory is returned.
            queryItems(inventory, ITEM_TYPE_INAPP, querySkuDetails, moreSkus);
            if (subscriptionsSupported) queryItems(inventory, ITEM_TYPE_SUBS, querySkuDetails, moreSubs);
            return inventory;
        } catch (RemoteException e) {
            // Service and JSON failures become IabException with -1001 and -1002; an IabException
            // raised in queryItems passes through as it is.
            throw new IabException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Runs queryInventory on a thread; the listener is told on the main looper.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, List moreSubs,
                                    OnInventoryListener listener) throws IabAsyncInProgressException {
        checkState();
        checkSetupDone("queryInventory");
        // Set before the thread starts and never cleared in this method, so another query or
        // purchase launch throws until the flag is cleared.
        flagStartAsync("refresh inventory");
        new Thread(new InventoryQueryTask(this, querySkuDetails, moreSkus, moreSubs, listener,
                new Handler(Looper.getMainLooper()))).start();
    }

    /**
     * Each getPurchases reply holds a data list, a signature list with matching indices and an
     * optional continuation token that asks for the next page.
     */
    private void queryItems(Inventory inventory, String itemType, boolean querySkuDetails, List moreSkus)
            throws RemoteException, JSONException, IabException {
        // A bad signature does not stop paging: it is remembered and thrown only after all pages
        // are read, with -1003.
        boolean verificationFailed = false;
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(owned);
            if (response != 0) throw new IabException(response, "Error refreshing inventory (querying owned items).");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A reply without a data list adds nothing, but its continuation token is still read.
            for (int i = 0; data != null && i < data.size(); i++) {
                if (d.d.b.b.b.k.Helpers.z(signatureBase64, data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(itemType, data.get(i), signatures.get(i));
                    // Keyed by SKU, so a later purchase with the same SKU replaces the earlier
                    // one.
                    inventory.purchases.put(purchase.sku, purchase);
                } else {
                    verificationFailed = true;
                }
            }
            // The first request passes a null token; a null or empty token in a reply ends the
            // loop.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        if (verificationFailed) throw new IabException(-1003, "Error refreshing inventory (verifying purchases).");
        // Reached only when every purchase of this type verified, because a failed check throws
        // above.
        if (querySkuDetails) querySkuDetails(inventory, itemType, moreSkus);
    }

    private void querySkuDetails(Inventory inventory, String itemType, List moreSkus)
            throws RemoteException, JSONException, IabException {
        // Example: owned A and B plus moreSkus [B, C] give A, B and C once each; purchases of the
        // other item type are not included, and moreSkus entries are cast to String.
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : inventory.purchases.values()) {
            if (purchase.itemType.equals(itemType)) skus.add(purchase.sku);
        }
        if (moreSkus != null) {
            for (Object sku : moreSkus) if (!skus.contains(sku)) skus.add((String) sku);
        }
        // No SKUs means no service call and no details, not an error.
        if (skus.isEmpty()) return;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        // A reply without DETAILS_LIST is an error even when its code is 0, and that case is
        // reported as -1002.
        if (!details.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(details);
            throw new IabException(response != 0 ? response : -1002, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails skuDetails = new SkuDetails(itemType, json);
            inventory.skuDetails.put(skuDetails.productId, skuDetails);
        }
    }

    /**
     * An absent code counts as 0; Integer and Long are read, any other type throws.
     */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Integer) return (Integer) code;
        // A Long is narrowed to int, keeping only its low 32 bits.
        if (code instanceof Long) return (int) ((Long) code).longValue();
        throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    /**
     * Logs the text for a response code and returns it.
     */
    public static String describeResponse(int code) {
        String description = getResponseDesc(code);
        Log.d("IabHelper", description);
        return description;
    }

    public static String getResponseDesc(int code) {
        String[] billing = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt/"
                + "-1011:Subscription updates not available").split("/");
        // Helper codes map to index -1000 minus code in the second table: -1003 gives index 3,
        // "-1003:Purchase signature verification failed"; -1020 gives index 20, past the 12
        // entries, so "-1020:Unknown IAB Helper Error".
        if (code <= -1000) {
            int index = -1000 - code;
            return index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
        }
        // Service codes index the first table directly; 9, or a negative code above -1000, falls
        // outside it and gives for example "9:Unknown".
        return code >= 0 && code < billing.length ? billing[code] : code + ":Unknown";
    }

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public abstract static class OnInventoryListener {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        }
    }

    /**
     * Checked, so callers of launchPurchaseFlow and queryInventoryAsync must handle a helper that
     * is already busy.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
