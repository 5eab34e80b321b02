/*
 * Serializable navigation keys for the VOTD screens: a main screen carrying creation time,
 * translation and source, and a settings screen with no arguments.
 */
package quabevio.melvovio.fragments.vvotd.navigation

import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo
import kotlinx.serialization.Serializable

@Serializable
sealed interface VOTDScreenNavKey : NavKey {

    /**
     * Defaults are evaluated whenever a key is built, so timestamp and translation take their
     * values at that moment.
     */
    @Serializable
    data class VOTDMainScreen(
        val timestamp: Long = System.currentTimeMillis(),
        val translation: Int = VOTDRepo.VOTDTranslation,
        val source: String = "unknown"
    ) : VOTDScreenNavKey

    @Serializable
    data object VOTDSettingsScreen : VOTDScreenNavKey
}
