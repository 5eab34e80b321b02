/*
 * Starts a library sync, passing false and no handler.
 */
package quabevio.melvovio.iap

import core.otBook.library.otLibrary

internal class BillingSetupSyncAction {
    operator fun invoke() {
        otLibrary.getInstance().startSync(false, null)
    }
}
