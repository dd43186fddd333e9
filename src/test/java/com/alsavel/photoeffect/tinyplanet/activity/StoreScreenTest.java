/*
 * Robolectric tests for the store screen's in-app billing flow: openWithBilling installs a billing
 * service through AppHost.billing, builds StoreActivity and idles until iabHelper reports setup
 * done with no async call running. buyAndReturn taps a buy button and feeds a purchase-screen
 * result back under request code 10001, and the tests read the toast each result leaves, check
 * that nothing is recorded without a valid signature, and check how owned products change the
 * screen.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alsavel.photoeffect.tinyplanet.AppHost;
import com.alsavel.photoeffect.tinyplanet.AppTestCase;
import com.alsavel.photoeffect.tinyplanet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.prefs.ActivationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreScreenTest extends AppTestCase {
    /**
     * Purchase data for remove ads with its matching developer payload, sent as
     * INAPP_PURCHASE_DATA in the signed-purchase test.
     */
    private static final String PURCHASE = "{\"productId\":\"tinyplanet_remove_ads\",\"developerPayload\":\"payload_tinyplanet_remove_ads\"}";


    private StoreActivity openWithBilling() throws Exception {
        AppHost.billing();
        final StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Runs the main looper until the helper is set up and idle, so the first buy tap starts
        // from a settled helper.
        AppHost.idleUntil(() -> store.iabHelper.setupDone && !store.iabHelper.asyncInProgress);
        return store;
    }

    /**
     * Starts buying "remove ads" and hands back the purchase screen's result as the store gets it.
     */
    private String buyAndReturn(StoreActivity store, int resultCode, Intent data) {
        store.findViewById(R.id.btn_remove_ads).performClick();
        // 10001 is the code the buy button uses, as the purchase test asserts; the result goes
        // straight to onActivityResult without sending the IntentSender.
        store.onActivityResult(10001, resultCode, data);
        // The latest toast carries the IabResult text, which most tests match by its negative
        // response code.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * With no billing service installed, setup fails and the store must show this toast.
     */
    @Test
    public void withoutBillingServiceTheStoreSaysSo() {
        Robolectric.buildActivity(StoreActivity.class).setup();
        assertEquals("Problem checking your activated status", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlock all must request an IntentSender under code 10001; sending it starts the purchase
     * with productId tinyplanet_remove_all and payload "payload_" plus that id, and the helper
     * must stay busy until a result comes back.
     */
    @Test
    public void buyButtonStartsThePurchaseWithItsPayload() throws Exception {
        StoreActivity store = openWithBilling();
        assertNotNull(store.iabHelper.service);
        store.findViewById(R.id.btn_unlock_all).performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(store).getLastIntentSenderRequest();
        assertEquals(10001, request.requestCode);
        request.send();
        Intent purchase = shadowOf(store).getNextStartedActivity();
        assertEquals("tinyplanet_remove_all", purchase.getStringExtra("productId"));
        assertEquals("payload_tinyplanet_remove_all", purchase.getStringExtra("developerPayload"));
        assertTrue(store.iabHelper.asyncInProgress);
    }

    /**
     * RESULT_CANCELED must become the user-cancelled result -1005 and clear asyncInProgress.
     */
    @Test
    public void cancelledPurchaseIsReported() throws Exception {
        StoreActivity store = openWithBilling();
        String toast = buyAndReturn(store, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("Error purchasing: IabResult: User canceled. (response: -1005:User cancelled)", toast);
        assertFalse(store.iabHelper.asyncInProgress);
    }

    /**
     * The signature was not made with the app's key, so verification must fail with -1003 and
     * record neither the purchase nor the active flag.
     */
    @Test
    public void signedPurchaseFailsTheSignatureCheckAndRecordsNothing() throws Exception {
        StoreActivity store = openWithBilling();
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        String toast = buyAndReturn(store, Activity.RESULT_OK, data);
        assertTrue(toast, toast.contains("-1003"));
        assertFalse(ActivationManager.getInstance().isPurchased("tinyplanet_remove_ads", store));
        assertFalse(ActivationManager.getInstance().active);
    }

    /**
     * Each bad result maps to its own code: no data gives -1002, RESPONSE_CODE 0 without purchase
     * data gives -1008, and an unknown result code 5 gives -1006. A RESPONSE_CODE of 7 passed as a
     * long must still be read and reported as Item Already Owned, and none of these activates
     * anything.
     */
    @Test
    public void otherPurchaseResultsAreReported() throws Exception {
        StoreActivity store = openWithBilling();
        assertTrue(buyAndReturn(store, Activity.RESULT_OK, null).contains("-1002"));
        assertTrue(buyAndReturn(store, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)).contains("-1008"));
        assertTrue(buyAndReturn(store, 5, new Intent().putExtra("RESPONSE_CODE", 0)).contains("-1006"));
        assertEquals("Error purchasing: IabResult: Problem purchashing item. (response: 7:Item Already Owned)",
                buyAndReturn(store, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7L)));
        assertFalse(ActivationManager.getInstance().active);
    }

    /**
     * With only the watermark purchase, the store hides that button and keeps remove ads. Once
     * remove_all is saved, pausing and resuming must finish the store, and remove_all must count
     * as owning ads, watermark and large export.
     */
    @Test
    public void ownedProductsChangeTheStore() {
        ActivationManager.getInstance().savePurchase("tinyplanet_remove_watermark", true, AppHost.app());
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity store = controller.get();
        assertEquals(View.GONE, store.mBtnRemoveWatermark.getVisibility());
        assertEquals(View.VISIBLE, store.mBtnRemoveAds.getVisibility());
        assertFalse(store.isFinishing());

        ActivationManager.getInstance().savePurchase("tinyplanet_remove_all", true, AppHost.app());
        controller.pause().resume();
        assertTrue(store.isFinishing());
        for (String key : new String[]{"tinyplanet_remove_ads", "tinyplanet_remove_watermark", "tinyplanet_export_large"}) {
            assertTrue(key, ActivationManager.getInstance().isPurchased(key, AppHost.app()));
        }
    }
}
