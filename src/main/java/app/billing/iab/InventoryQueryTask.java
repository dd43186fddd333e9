/*
 * Runs an inventory query on the helper and turns a thrown IabException into the result it
 * carries. It then posts the result and inventory to the listener through the given Handler, so
 * the callback runs on the Handler's thread.
 */
package app.billing.iab;

import android.os.Handler;

import com.alsavel.photoeffect.tinyplanet.iap.IabException;
import com.alsavel.photoeffect.tinyplanet.iap.IabHelper;

import java.util.List;

public class InventoryQueryTask implements Runnable {
    public final IabHelper helper;
    public final boolean querySkuDetails;
    public final List moreSkus;
    public final List moreSubs;
    public final IabHelper.OnInventoryListener listener;
    public final Handler handler;

    public InventoryQueryTask(IabHelper helper, boolean querySkuDetails, List moreSkus, List moreSubs, IabHelper.OnInventoryListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.moreSubs = moreSubs;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        BillingResult result = new BillingResult(0,
                "Inventory refresh successful.");
        // Stays null when the query throws, so the listener gets a null inventory with the failure
        // result.
        Inventory inventory = null;
        try {
            inventory = helper.queryInventory(querySkuDetails, moreSkus, moreSubs);
        } catch (IabException ex) {
            result = ex.result;
        }

        // Ends the helper's async marker on both success and failure, before any callback is
        // posted.
        helper.flagEndAsync();

        // Nothing is posted once the helper is disposed, or when there is no listener.
        if (!helper.disposed && listener != null) {
            final BillingResult resultCopy = result;
            final Inventory inventoryCopy = inventory;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(resultCopy, inventoryCopy);
                }
            });
        }
    }
}
