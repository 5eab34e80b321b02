/*
 * Starts a library sync, passing true and a handler built from this purchase and the manager's
 * current upgradeDowngrade value.
 */
package quabevio.melvovio.iap

import com.android.billingclient.api.Purchase
import core.otBook.library.otLibrary

internal class VerifyPurchaseAction(private val purchase: Purchase) {
    operator fun invoke() {
        otLibrary.getInstance().startSync(
            true,
            GooglePlayBillingManager.LibraryUpdateHandler(purchase, GooglePlayBillingManager.upgradeDowngrade)
        )
    }
}
