/*
 * Sells four in-app items and records each completed purchase through ActivationManager. onCreate
 * binds views, creates the IabHelper and binds it to the billing service. A button tap calls
 * purchaseItem, which starts the helper's purchase flow. The billing screen's answer arrives in
 * onActivityResult, which turns it into a BillingResult and hands it to the helper's purchase
 * listener. purchaseListener saves a flag for the item that was bought, and onResume reads those
 * flags to hide sold buttons, leave the store once "tinyplanet_remove_all" is owned, or show the
 * native ad frame according to purchases and a remote setting.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.iap.IabHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.shared.common.core.store.ActivityBillingListener;
import app.billing.iab.BillingResult;
import app.billing.iab.BillingServiceConnection;
import app.billing.iab.Purchase;
import app.prefs.ActivationManager;
import app.shared.common.core.nativead.NativeAdRunnable;

import java.util.List;

import org.json.JSONException;

public class StoreActivity extends Activity {

    @BindView(R.id.tv_store_back) public TextView mTvStoreBack;
    @BindView(R.id.tv_title) public TextView mTvTitle;
    @BindView(R.id.btn_remove_ads) public Button mBtnRemoveAds;
    @BindView(R.id.btn_remove_watermark) public Button mBtnRemoveWatermark;
    @BindView(R.id.btn_unlock_res) public Button mBtnUnlockRes;
    @BindView(R.id.btn_unlock_all) public Button mBtnUnlockAll;
    @BindView(R.id.fl_custom_ads)
    public FrameLayout mFlCustomAds;
    public IabHelper iabHelper;
    public ActivationManager adsManager;
    public FirebaseRemoteConfig remoteConfig;

    public IabHelper.OnPurchaseListener purchaseListener = new IabHelper.OnPurchaseListener() {
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            // Results that arrive after iabHelper has been cleared are ignored.
            if (iabHelper == null)
                return;

            // Any non-zero response code, including the negative codes built in onActivityResult,
            // only shows a toast with the result.
            if (result.responseCode != 0) {
                showToast("Error purchasing: " + result, Toast.LENGTH_SHORT);
            } else if (info != null){
                Context context = getApplicationContext();

                // The flag is stored under the same key as the item's sku, so onResume and the
                // other screens read it back with isPurchased; an sku outside these four is not
                // saved.
                if(info.sku.equals("tinyplanet_remove_ads"))
                {
                    adsManager.savePurchase("tinyplanet_remove_ads", true, context);
                }
                else if(info.sku.equals("tinyplanet_export_large"))
                {
                    adsManager.savePurchase("tinyplanet_export_large", true, context);
                }
                else if(info.sku.equals("tinyplanet_remove_watermark"))
                {
                    adsManager.savePurchase("tinyplanet_remove_watermark", true, context);
                }
                else if(info.sku.equals("tinyplanet_remove_all"))
                {
                    adsManager.savePurchase("tinyplanet_remove_all", true, context);
                }
            }
        }

    };

    public IabHelper.OnInventoryListener inventoryListener = new IabHelper.OnInventoryListener() {
    };

    /**
     * Uses request code 10001 and the payload string given by onBuyItem; if another helper
     * operation is still running, the exception is printed and no flow starts.
     */
    public void purchaseItem(String productId, String purchaseKey){

        try {
            iabHelper.launchPurchaseFlow(this, productId, 10001, purchaseListener, purchaseKey);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any duration other than LENGTH_SHORT, including a raw number of milliseconds, is shown as
     * LENGTH_LONG.
     */
    public void showToast(String str, int duration) {
        if (duration == Toast.LENGTH_SHORT)
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Matches only when the purchase's developer payload equals the given string exactly.
     */
    public boolean isPurchaseOf(Purchase purchase, String productId) {

        if (purchase.developerPayload.equals(productId))
            return true;

        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after the helper is gone are dropped without calling super.
        IabHelper helper = iabHelper;
        if (helper == null)
        {
            return;
        }
        boolean handled = false;
        // Only results carrying the helper's request code are decoded here; all others reach super
        // below.
        if (requestCode == helper.requestCode) {
            helper.checkState();
            helper.checkSetupDone("handleActivityResult");
            // flagEndAsync is called before any outcome is reported, so it runs on every path that
            // follows.
            helper.flagEndAsync();
            // The labeled block lets each failure branch report once and then skip the success
            // report with break handle.
            handle: {
                if (data == null) {
                    BillingResult result = new BillingResult(-1002, "Null data in IAB result");
                    IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                    if (listener != null) {
                        listener.onPurchaseFinished(result, null);
                    }
                } else {
                    // RESPONSE_CODE may be absent, which counts as 0, or an Integer, or a Long
                    // narrowed to int; any other type throws RuntimeException.
                    Object responseObject = data.getExtras().get("RESPONSE_CODE");
                    int responseCode;
                    if (responseObject == null) {
                        responseCode = 0;
                    } else if (responseObject instanceof Integer) {
                        responseCode = (Integer) responseObject;
                    } else {
                        if (!(responseObject instanceof Long)) {
                            responseObject.getClass().getName();
                            throw new RuntimeException(new StringBuilder("Unexpected type for intent response code: ")
                                    .append(responseObject.getClass().getName()).toString());
                        }
                        responseCode = (int) ((Long) responseObject).longValue();
                    }
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    // -1 and 0 are the platform's RESULT_OK and RESULT_CANCELED. Success needs
                    // both an OK result and response code 0; for example, resultCode -1 with
                    // responseCode 7 falls to the next branch and reports 7.
                    if (resultCode == -1 && responseCode == 0) {
                        new StringBuilder("Extras: ").append(data.getExtras()).toString();
                        String itemType = helper.purchasingItemType;
                        if (purchaseData != null && dataSignature != null) {
                            Purchase purchase;
                            try {
                                // Purchase parses the JSON purchase data; a parse failure is
                                // reported as -1002 with no purchase object.
                                purchase = new Purchase(itemType, purchaseData, dataSignature);
                                String sku = purchase.sku;
                                // When Helpers.z returns false for the helper's key, the data and
                                // the signature, the result is -1003 and the parsed purchase is
                                // still passed to the listener.
                                if (!d.d.b.b.b.k.Helpers.z(helper.signatureBase64, purchaseData, dataSignature)) {
                                    BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + sku);
                                    IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                                    if (listener != null) {
                                        listener.onPurchaseFinished(result, purchase);
                                    }
                                    break handle;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                BillingResult result = new BillingResult(-1002, "Failed to parse purchase data.");
                                IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                                if (listener != null) {
                                    listener.onPurchaseFinished(result, null);
                                }
                                break handle;
                            }
                            // Only this path reports code 0, which purchaseListener treats as a
                            // completed purchase.
                            IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                            if (listener != null) {
                                BillingResult result = new BillingResult(0, "Success");
                                listener.onPurchaseFinished(result, purchase);
                            }
                        } else {
                            data.getExtras().toString();
                            // An OK result that lacks the purchase data or the signature becomes
                            // -1008.
                            BillingResult result = new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
                            IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                            if (listener != null) {
                                listener.onPurchaseFinished(result, null);
                            }
                        }
                    } else if (resultCode == -1) {
                        IabHelper.describeResponse(responseCode);
                        if (helper.purchaseListener != null) {
                            BillingResult result = new BillingResult(responseCode, "Problem purchashing item.");
                            helper.purchaseListener.onPurchaseFinished(result, null);
                        }
                    } else if (resultCode == 0) {
                        IabHelper.describeResponse(responseCode);
                        // A cancelled result becomes -1005, whatever response code came with it.
                        BillingResult result = new BillingResult(-1005, "User canceled.");
                        IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onPurchaseFinished(result, null);
                        }
                    } else {
                        Integer.toString(resultCode);
                        IabHelper.describeResponse(responseCode);
                        // Any other result code becomes -1006.
                        BillingResult result = new BillingResult(-1006, "Unknown purchase response.");
                        IabHelper.OnPurchaseListener listener = helper.purchaseListener;
                        if (listener != null) {
                            listener.onPurchaseFinished(result, null);
                        }
                    }
                }
            }
            // Every request with the helper's code counts as handled, failures included, so super
            // never sees it.
            handled = true;
        }
        if (!handled)
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBtnClose(View v){
        onBackPressed();
    }

    /**
     * Each button maps to a product id and a payload made of "payload_" followed by that id.
     */
    public void onBuyItem(View v){
        switch (v.getId()) {
            case R.id.btn_remove_ads:
                purchaseItem("tinyplanet_remove_ads", "payload_tinyplanet_remove_ads");
                break;
            case R.id.btn_remove_watermark:
                purchaseItem("tinyplanet_remove_watermark", "payload_tinyplanet_remove_watermark");
                break;
            case R.id.btn_unlock_res:
                purchaseItem("tinyplanet_export_large", "payload_tinyplanet_export_large");
                break;
            case R.id.btn_unlock_all:
                purchaseItem("tinyplanet_remove_all", "payload_tinyplanet_remove_all");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");
        mTvStoreBack.setTypeface(type);
        mTvTitle.setTypeface(type);
        mBtnRemoveAds.setTypeface(type);
        mBtnRemoveWatermark.setTypeface(type);
        mBtnUnlockRes.setTypeface(type);
        mBtnUnlockAll.setTypeface(type);

        // Purchase flags are loaded here, before onResume reads them.
        adsManager = ActivationManager.getInstance();
        adsManager.loadPrefs(getApplicationContext());
        remoteConfig = FirebaseRemoteConfig.getInstance();
        iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        iabHelper.checkState();
        iabHelper.debugLog = true;

        ActivityBillingListener setupListener = new ActivityBillingListener(this);
        iabHelper.checkState();
        // A helper can be set up only once; a second setup on the same helper throws
        // IllegalStateException.
        if (iabHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection receives setupListener, which was built around this activity.
        iabHelper.serviceConn = new BillingServiceConnection(iabHelper, setupListener);
        // Bind to the Play billing service only if a matching service is installed
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Lists installed services that answer the billing bind action inside the store package; a
        // null or empty list means billing cannot be reached, so the user sees a toast and no
        // service is bound.
        List<ResolveInfo> services = iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            // BIND_AUTO_CREATE starts the service if needed and keeps it alive while the binding
            // lasts.
            iabHelper.context.bindService(serviceIntent, iabHelper.serviceConn, Context.BIND_AUTO_CREATE);
        } else {
            IabHelper.describeResponse(3);
            setupListener.activity.showToast("Problem checking your activated status", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getApplicationContext();
        // The flags are read again on every resume, and onActivityResult runs before onResume, so
        // a purchase just made hides its button as soon as the billing screen closes.
        if(adsManager.isPurchased("tinyplanet_remove_ads", context)) {
            mBtnRemoveAds.setVisibility(View.GONE);
        }
        if(adsManager.isPurchased("tinyplanet_remove_watermark", context)){
            mBtnRemoveWatermark.setVisibility(View.GONE);
        }
        if(adsManager.isPurchased("tinyplanet_export_large", context)){
            mBtnUnlockRes.setVisibility(View.GONE);
        }
        // Owning "tinyplanet_remove_all" sends the user straight back out of the store.
        if(adsManager.isPurchased("tinyplanet_remove_all", context)){
            onBackPressed();
        }
        else if(adsManager.isPurchased("tinyplanet_remove_ads", context)
                || adsManager.isPurchased("tinyplanet_remove_all", context)){

            mFlCustomAds.setVisibility(View.GONE);
        }
        else{
            // Reuses the instance fetched in onCreate and fetches it again only if it is null.
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }

            boolean showNativeAds = true;

            // Only the exact string "0" turns native ads off; any other value leaves them on.
            if (remoteConfig.getString("show_native_ads2").equals("0")) {
                showNativeAds = false;
            }

            if (showNativeAds) {
                mFlCustomAds.setVisibility(View.VISIBLE);
                // post queues the ad fill on the UI thread, so it runs after the current work,
                // once the frame is visible.
                mFlCustomAds.post(new NativeAdRunnable(mFlCustomAds));
            } else {
                mFlCustomAds.setVisibility(View.GONE);
            }
        }
    }
}
