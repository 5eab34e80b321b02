/*
 * Lists three expiration states; the companion check is true only for Expired, so NearlyExpired
 * counts as not expired.
 */
package quabevio.melvovio.fragments.library.models

enum class ExpirationStateEnum2 {
None,
Expired,
NearlyExpired;

companion object {
    fun isExpired(expirationState: ExpirationStateEnum2): Boolean
    {
        return (expirationState == ExpirationStateEnum2.Expired)
    }
}
}
