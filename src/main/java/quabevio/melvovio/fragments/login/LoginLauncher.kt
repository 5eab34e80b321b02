/*
 * Starts LoginActivity from any Context and always writes all three extras, so the activity reads
 * explicit values. @JvmOverloads lets Java callers leave out the trailing parameters and get the
 * Kotlin defaults.
 */
package quabevio.melvovio.fragments.login

import android.content.Context
import android.content.Intent

object LoginLauncher {
    @JvmOverloads
    fun launchLoginActivity(
        context: Context,
        launchSource: String = "unknown",
        resetAuthSuppress: Boolean = false,
        createAccount: Boolean = false,
    ) {
        val intent =
            Intent(context, LoginActivity::class.java).apply {
                putExtra(LoginActivity.LAUNCH_SOURCE, launchSource)
                putExtra(LoginActivity.RESET_AUTH_SUPPRESS_SETTING, resetAuthSuppress)
                putExtra(LoginActivity.CREATE_ACCOUNT, createAccount)
            }
        context.startActivity(intent)
    }
}
