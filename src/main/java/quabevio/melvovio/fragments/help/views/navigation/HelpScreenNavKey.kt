/*
 * Defines the serializable navigation keys for the help section's screens, each a Navigation 3
 * NavKey, so a back stack of them can be saved and restored. Fixed destinations are data objects,
 * while the email support screen is a data class carrying its options.
 */
package quabevio.melvovio.fragments.help.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
sealed interface HelpScreenNavKey: NavKey {
    @Serializable
    data object HelpMenuScreen : HelpScreenNavKey

    @Serializable
    data object UsingAudio : HelpScreenNavKey

    @Serializable
    data object StorageError : HelpScreenNavKey

    @Serializable
    data object SupportCommandsScreen : HelpScreenNavKey

    @Serializable
    data object AnnotationUpdater : HelpScreenNavKey

    @Serializable
    data object DiagnosticsMenuScreen : HelpScreenNavKey

    @Serializable
    data object MissingPurchaseScreen : HelpScreenNavKey

    @Serializable
    data object AboutUsScreen : HelpScreenNavKey

    @Serializable
    data object SoftwareLicensesScreen : HelpScreenNavKey

    /**
     * Data class equality compares all three properties, so navKeyId, which defaults to the
     * creation time in milliseconds, keeps two keys with the same flags from being equal when
     * created at different times.
     */
    @Serializable
    data class EmailSupportScreen(
        val canFetchCoreData: Boolean,
        val sendDiagnostics: Boolean,
        val navKeyId: Long = System.currentTimeMillis()
    ) : HelpScreenNavKey

    @Serializable
    data object ToolbarCoversText : HelpScreenNavKey
}
