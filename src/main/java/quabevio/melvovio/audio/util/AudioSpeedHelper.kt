package quabevio.melvovio.audio.util

import android.content.Context
import quabevio.melvovio.QuabeVioApplication

/**
 * The audio playback speed the listener chose last (1.0 is normal speed), kept in the app's
 * preferences so the player starts at it again.
 */
object AudioSpeedHelper {
    private const val PREFS = "audio_playback"
    private const val KEY = "speed"
    const val DEFAULT_SPEED = 1.0f

    private fun prefs() =
        QuabeVioApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun get(): Float = prefs().getFloat(KEY, DEFAULT_SPEED)

    @JvmStatic
    fun set(speed: Float) {
        prefs().edit().putFloat(KEY, speed).apply()
    }
}
