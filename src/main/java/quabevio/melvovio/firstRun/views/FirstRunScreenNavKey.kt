/*
 * Serializable Navigation 3 keys for the first-run screens. Objects name screens without
 * arguments, and data classes carry their arguments in the key.
 */
package quabevio.melvovio.firstRun.views

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
sealed interface FirstRunScreenNavKey : NavKey {
    @Serializable
    data object BibleChooser : FirstRunScreenNavKey
    @Serializable
    data object GatherInterest : FirstRunScreenNavKey
    @Serializable
    data class FinishFirstRun(val launchedFrom: String, val navKeyId: Long = System.currentTimeMillis()) :
        FirstRunScreenNavKey
    @Serializable
    data object NecessaryDownload : FirstRunScreenNavKey
    @Serializable
    data object HelpMeChoose : FirstRunScreenNavKey

    @Serializable
    data class Login(val showSkip: Boolean, val directLogin: Boolean, val navKeyId: Long = System.currentTimeMillis()) : FirstRunScreenNavKey
    @Serializable
    data object PreferredTranslation : FirstRunScreenNavKey
    @Serializable
    data object CreateAccount : FirstRunScreenNavKey
    @Serializable
    data class SubscriptionsLoading(
        val launchedFrom: String,
        val accountExit: String = "",
        val navKeyId: Long = System.currentTimeMillis()) : FirstRunScreenNavKey
}
