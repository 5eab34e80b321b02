/*
 * Serializable navigation keys for two verse chooser destinations: a picker tied to a window and
 * product, and an audio picker tied only to a product.
 */
package quabevio.melvovio.common.verseChooser.views.navigation

import androidx.navigation3.runtime.NavKey

import kotlinx.serialization.Serializable

@Serializable
sealed interface VerseChooserNavKey : NavKey {
    @Serializable
    data class VerseChooserPickerRoute(
        val windowId: Int,
        val productId: Long,
        val navKeyId: Long = System.currentTimeMillis()
    ) : VerseChooserNavKey

    @Serializable
    data class VerseChooserPickerAudioRoute(
        val productId: Long,
        val navKeyId: Long = System.currentTimeMillis()
    ) : VerseChooserNavKey
}
