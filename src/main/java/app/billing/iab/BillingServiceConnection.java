/*
 * Completes in-app billing setup once the billing service binds. It stores the service interface
 * on the shared IabHelper, probes which billing API versions the app's package supports, and
 * records the subscription flags on the helper. It then reports one result to the optional
 * listener. The helper's disposed flag stops all of this if the connection arrives after disposal,
 * and a disconnect clears the stored service.
 */
package app.billing.iab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.alsavel.photoeffect.tinyplanet.iap.IabHelper;

public class BillingServiceConnection implements ServiceConnection {
    public final IabHelper helper;
    public final IabHelper.OnSetupFinishedListener listener;

    public BillingServiceConnection(IabHelper helper, IabHelper.OnSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (helper.disposed) return;
        helper.service = IInAppBillingService.Stub.asInterface(service);

        boolean isSubscriptionSupported;
        String packageName = helper.context.getPackageName();

        try {
            // Version 3 in-app support is required; any nonzero code reports that code, clears
            // both subscription flags and returns without marking setup done.
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            if (response != 0) {
                if (listener != null)
                    listener.onIabSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                helper.subscriptionsSupported = false;
                helper.subscriptionUpdateSupported = false;
                return;
            }

            // Version 5 subscription support implies both subscription flags; only when it fails
            // is version 3 subscription support probed as a fallback.
            response = helper.service.isBillingSupported(5, packageName, "subs");
            if (response == 0) {
                helper.subscriptionUpdateSupported = true;
            } else {
                helper.subscriptionUpdateSupported = false;
            }
            isSubscriptionSupported = helper.subscriptionUpdateSupported;

            if (isSubscriptionSupported) {
                helper.subscriptionsSupported = true;
            } else {
                response = helper.service.isBillingSupported(3, packageName, "subs");
                if (response == 0) {
                    helper.subscriptionsSupported = true;
                } else {
                    helper.subscriptionsSupported = false;
                    helper.subscriptionUpdateSupported = false;
                }
            }

            helper.setupDone = true;

        } catch (RemoteException e) {
            // A remote failure reports code -1001 and returns before setupDone is set, so no
            // success result follows.
            if (listener != null)
                listener.onIabSetupFinished(new BillingResult(-1001,
                        "RemoteException while setting up in-app billing."));
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            listener.onIabSetupFinished(new BillingResult(0, "Setup successful."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
