/*
 * Receives an acknowledgement result from the billing library and passes it, with the purchase and
 * callback captured at construction, to one of two GooglePlayBillingManager handlers chosen by
 * kind.
 */
package unnamed;

import quabevio.melvovio.iap.GooglePlayBillingManager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;

public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final int kind;
    public final Purchase purchase;
    public final Function1 callback;

    public PurchaseAcknowledgeListener(Purchase purchase, Function1 function1, int i) {
        this.kind = i;
        this.purchase = purchase;
        this.callback = function1;
    }

    @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Kind 0 routes to onPurchaseAcknowledged and any other value routes to
        // onPurchaseAcknowledgeResponse, with the same purchase and callback passed on each call.
        switch (this.kind) {
            case 0:
                GooglePlayBillingManager.onPurchaseAcknowledged(this.purchase, this.callback, billingResult);
                return;
            default:
                GooglePlayBillingManager.onPurchaseAcknowledgeResponse(this.purchase, this.callback, billingResult);
                return;
        }
    }
}
