/*
 * Lists every screen the settings navigation can show, as keys that kotlinx.serialization can
 * encode. Screens without arguments are data objects, so each one is a single shared instance.
 * Screens that need an argument are data classes that carry it.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Type-safe navigation keys for Settings navigation.
 * Each instance uniquely identifies a settings screen to display.
 */
@Serializable
sealed interface SettingsNavKey : NavKey {
    @Serializable data object Overview : SettingsNavKey
    @Serializable data object SyncSettings : SettingsNavKey
    @Serializable data object ScrollSettings : SettingsNavKey
    @Serializable data object CopyVerseSettings : SettingsNavKey
    @Serializable data object TocSettings : SettingsNavKey
    @Serializable data object DisplaySettings : SettingsNavKey
    
    // Font navigation
    @Serializable data object FontSettings : SettingsNavKey
    /**
     * navKeyId defaults to the creation time in milliseconds, so two keys for the same fontId are
     * unequal unless made in the same millisecond. For example, FontFamilySelection(3) built at
     * 1000 and again at 1005 differ.
     */
    @Serializable data class FontFamilySelection(
        val fontId: Int,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SettingsNavKey
    /**
     * Uses the same fontId and time-stamp scheme as FontFamilySelection, but as a separate type,
     * so the same font can open either screen.
     */
    @Serializable data class FontSizeSelection(
        val fontId: Int,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SettingsNavKey
    
    @Serializable data object ColorSettings : SettingsNavKey
    @Serializable data class ColorSelection(
        val colorId: Int,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SettingsNavKey
    
    @Serializable data object HyperlinkSettings : SettingsNavKey
    @Serializable data object HyperlinkBiblePicker : SettingsNavKey
    
    @Serializable data object LibrarySettings : SettingsNavKey
    @Serializable data object LibrarySettingsUnhide : SettingsNavKey
    @Serializable data object LibrarySettingsOffload : SettingsNavKey
    @Serializable data object LibrarySettingsStorage : SettingsNavKey

    /**
     * productId identifies the item, and navKeyId time-stamps each instance like the font keys.
     */
    @Serializable
    data class LibrarySettingsOffloadAudio(
        val productId: Long,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SettingsNavKey

    @Serializable data object StorageSettings : SettingsNavKey
    @Serializable data object ResourceGuideSettings : SettingsNavKey
    /**
     * isLookup is false unless passed, and sectionTitle is compared as text.
     */
    @Serializable data class ResourceGuideSectionSettings(
        val sectionTitle: String,
        val isLookup: Boolean = false,
        val navKeyId: Long = System.currentTimeMillis()
    ) : SettingsNavKey
}
