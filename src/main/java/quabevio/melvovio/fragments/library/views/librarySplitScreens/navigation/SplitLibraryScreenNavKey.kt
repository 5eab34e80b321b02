package quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Sealed, so a when over these keys can be exhaustive; each key is Serializable so it can be
 * saved.
 */
sealed interface SplitLibraryScreenNavKey: NavKey {
    @Serializable
    data object SplitLibraryMainScreen : SplitLibraryScreenNavKey

    @Serializable
    data class SplitLibraryBookSetScreen(
        val productId: Long,
        //Defaults to the creation time, so keys for the same product differ
        val navKeyId: Long = System.currentTimeMillis()
    ) : SplitLibraryScreenNavKey

    @Serializable
    data object SplitLibraryBookSetSearchScreen : SplitLibraryScreenNavKey
}
