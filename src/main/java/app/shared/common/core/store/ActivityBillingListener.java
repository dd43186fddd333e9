/*
 * IabHelper's setup callback for StoreActivity. A nonzero response code shows the result in a long
 * toast and stops there. Otherwise it starts an asynchronous inventory query whose results go to
 * activity.inventoryListener.
 */
package app.shared.common.core.store;

import android.widget.Toast;

import com.alsavel.photoeffect.tinyplanet.activity.StoreActivity;
import com.alsavel.photoeffect.tinyplanet.iap.IabHelper;

import app.billing.iab.BillingResult;

/**
 * The store's billing setup: a failure is shown to the user; on success the inventory is queried.
 */
public class ActivityBillingListener implements IabHelper.OnSetupFinishedListener {
    public final StoreActivity activity;

    public ActivityBillingListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        if (result.responseCode != 0) {
            activity.showToast("Problem setting up in-app billing: " + result, Toast.LENGTH_LONG);
            return;
        }
        // If the activity has no iabHelper, a successful setup does nothing further.
        if (activity.iabHelper == null) return;
        try {
            activity.iabHelper.queryInventoryAsync(false, null, null, activity.inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            activity.showToast("Error querying inventory. Another async operation in progress.", Toast.LENGTH_LONG);
        }
    }
}
