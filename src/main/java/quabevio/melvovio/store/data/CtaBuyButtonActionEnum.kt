/*
 * Pairs each buy-button action with its JSON text and resolves incoming text back to a constant,
 * ignoring case.
 */
package quabevio.melvovio.store.data

enum class CtaBuyButtonActionEnum(val action: String) {
    BUY_WEBSTORE("buy_webstore"),
    BUY_IAP("buy_iap");

    companion object {
        /**
         * For example "BUY_IAP" matches BUY_IAP; null or unknown text matches nothing and returns
         * null.
         */
        fun getEnumFromString(action: String?): CtaBuyButtonActionEnum? {
            if (BUY_WEBSTORE.action.equals(action, ignoreCase = true)) {
                return BUY_WEBSTORE
            }

            if (BUY_IAP.action.equals(action, ignoreCase = true)) {
                return BUY_IAP
            }

            return null
        }
    }
}
