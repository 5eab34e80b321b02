/*
 * Holds one entry point that starts AccountStatusActivity with an explicit Intent built from the
 * caller's context.
 */
package quabevio.melvovio.fragments.accountStatus

import android.content.Context
import android.content.Intent

object AccountStatusLauncher {
    /** Opens the account status screen (AccountStatusActivity). */
    fun launchAccountStatus(context: Context) {
        context.startActivity(Intent(context, AccountStatusActivity::class.java))
    }
}
