package quabevio.melvovio.audio.util

import android.content.Context
import quabevio.melvovio.QuabeVioApplication

/**
 * The product id of the audio book played last (0 for none), kept in the app's preferences so
 * the player can resume it after a restart.
 */
class LastAudioProduct private constructor() {

    var product: Long
        get() = prefs().getLong(KEY, 0L)
        set(value) {
            prefs().edit().putLong(KEY, value).apply()
        }

    private fun prefs() =
        QuabeVioApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "last_audio_product"
        private const val KEY = "product"
        private val instance = LastAudioProduct()

        @JvmStatic
        fun getInstance(): LastAudioProduct = instance
    }
}
