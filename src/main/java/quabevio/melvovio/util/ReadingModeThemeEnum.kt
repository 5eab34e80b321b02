/*
 * Maps stored reading-theme ids to themes and answers whether a theme shows as dark or allows
 * custom colors. The ids are not contiguous: AUTOMATIC is 4, SEPIA is 5 and 3 is unused. AUTOMATIC
 * follows the system night mode in the application's current configuration.
 */
package quabevio.melvovio.util

import android.content.res.Configuration
import quabevio.melvovio.QuabeVioApplication

enum class ReadingModeThemeEnum private constructor(val id: Int) {
    LIGHT_THEME(0), NIGHT_THEME(1), BLACK_THEME(2), SEPIA_THEME(5), AUTOMATIC_THEME(4);

    companion object {
        /**
         * An id with no match, such as 3 or -1, falls back to LIGHT_THEME.
         */
        fun getThemeFromId(id: Int): ReadingModeThemeEnum {
            return if (NIGHT_THEME.id == id) {
                NIGHT_THEME
            } else if (BLACK_THEME.id == id) {
                BLACK_THEME
            } else if (SEPIA_THEME.id == id) {
                SEPIA_THEME
            } else if (AUTOMATIC_THEME.id == id) {
                AUTOMATIC_THEME
            } else {
                LIGHT_THEME
            }
        }

        val isCurrentUIThemeDark: Boolean
            get() {
                val instance = QuabeVioApplication.getInstance()
                // Masking uiMode keeps only the night bits, so only UI_MODE_NIGHT_YES counts as
                // dark; NO and UNDEFINED count as light.
                val nightMode: Int = instance.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
                return nightMode == Configuration.UI_MODE_NIGHT_YES
            }

        /**
         * A null theme and SEPIA are never dark.
         */
        fun isDarkTheme(themeEnum: ReadingModeThemeEnum?): Boolean {
            return (themeEnum === NIGHT_THEME
                    || themeEnum === BLACK_THEME
                    || themeEnum === AUTOMATIC_THEME && isCurrentUIThemeDark)
        }

        /**
         * Custom colors are allowed only for light output: LIGHT, or AUTOMATIC while the system is
         * light; SEPIA, NIGHT and BLACK never qualify.
         */
        fun canUseCustomColors(themeEnum: ReadingModeThemeEnum): Boolean {
            return (themeEnum === LIGHT_THEME
                    || themeEnum === AUTOMATIC_THEME && !isCurrentUIThemeDark)
        }
    }
}
