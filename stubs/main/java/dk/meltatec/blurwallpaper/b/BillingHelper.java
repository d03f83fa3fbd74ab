/*
 * Stand-in for the store's in-app billing helper, which is not rebuilt here. It always answers
 * unpaid: every purchase flow fails and the inventory holds no purchase and no SKU details.
 */
package dk.meltatec.blurwallpaper.b;

import android.app.Activity;

public class BillingHelper {

    /** The store's response code for billing that is not available. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener, String extraData) {
        listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing is not available"), null);
    }

    public Inventory queryInventory() {
        return new Inventory();
    }
}
