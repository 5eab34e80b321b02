/*
 * Keeps the app's current reading theme and the per-theme colour tables for it. Construction loads
 * the saved theme into a state flow and builds one colour map for each of four styles.
 * setReadingMode publishes the new theme, saves it under a key that depends on whether the device
 * UI is in night mode, and then tells the rest of the app about the change. Getters read the
 * flow's current value to pick a map or style; AUTOMATIC_THEME resolves to the night or classic
 * style through ReadingModeThemeEnum.isCurrentUIThemeDark.
 */
package quabevio.melvovio.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.SparseArray

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.events.ReadingModeEvent
import quabevio.melvovio.util.ReadingModeThemeEnum.AUTOMATIC_THEME
import quabevio.melvovio.util.ReadingModeThemeEnum.BLACK_THEME
import quabevio.melvovio.util.ReadingModeThemeEnum.LIGHT_THEME
import quabevio.melvovio.util.ReadingModeThemeEnum.NIGHT_THEME
import quabevio.melvovio.util.ReadingModeThemeEnum.SEPIA_THEME
import quabevio.melvovio.util.events.ReadingModeBus

import com.google.common.primitives.Ints

import core.otFoundation.application.otNotificationCenter

import java.util.Arrays

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import unnamed.ColorValue

/**
 * Only getInstance creates an instance, and it reuses it once built, so the colour maps are built
 * once per process.
 */
class ReadingModeUtils private constructor() {
    
    /**
     * Declared before the init block, so the saved theme is loaded before the colour maps are
     * built, because Kotlin runs initializers in declaration order.
     */
    private val _readingMode = MutableStateFlow(loadReadingMode())
    /**
     * A read-only view for collectors; only setReadingMode changes the underlying value.
     */
    val readingMode: StateFlow<ReadingModeThemeEnum> = _readingMode.asStateFlow()

    companion object {
        private var mInstance: ReadingModeUtils? = null
        // Theme attributes whose colours fill each map; position k pairs with mSettingIds[k], so
        // both arrays must keep the same length and order.
        val mAttributeIds = intArrayOf(
            R.attr.OT_DATA_otColorValues_mainBackColor,
            R.attr.OT_DATA_otColorValues_mainForeColor,
            R.attr.OT_DATA_otColorValues_wordsOfJesus,
            R.attr.OT_DATA_otColorValues_strongsColor,
            R.attr.OT_DATA_otColorValues_verseNumberColor,
            R.attr.OT_DATA_otColorValues_footnoteRenderColor,
            R.attr.OT_DATA_otColorValues_hyperlinkUnderline,
            R.attr.OT_DATA_otColorValues_win2BackColor,
            R.attr.OT_DATA_otColorValues_win2ForeColor,
            R.attr.OT_DATA_otColorValues_win2WordsOfJesus,
            R.attr.OT_DATA_otColorValues_win2StrongsColor,
            R.attr.OT_DATA_otColorValues_win2VerseNumberColor,
            R.attr.OT_DATA_otColorValues_win2FootnoteRenderColor,
            R.attr.OT_DATA_otColorValues_win2HyperlinkUnderline,
            R.attr.OT_DATA_otColorValues_popupBackColor,
            R.attr.OT_DATA_otColorValues_popupForeColor,
            R.attr.OT_DATA_otColorValues_popupWordsOfJesus,
            R.attr.OT_DATA_otColorValues_popupStrongsColor,
            R.attr.OT_DATA_otColorValues_popupVerseNumberColor,
            R.attr.OT_DATA_otColorValues_popupFootnoteRenderColor,
            R.attr.OT_DATA_otColorValues_popupHyperlinkUnderline,
            R.attr.OT_DATA_otColorValues_floatingWinBackColor,
            R.attr.OT_DATA_otColorValues_floatingWinForeColor,
            R.attr.OT_DATA_otColorValues_floatingWordsOfJesus,
            R.attr.OT_DATA_otColorValues_floatingStrongsColor,
            R.attr.OT_DATA_otColorValues_floatingWinVerseNumberColor,
            R.attr.OT_DATA_otColorValues_floatingWinFootnoteRenderColor,
            R.attr.OT_DATA_otColorValues_floatingWinHyperlinkUnderline,
            R.attr.OT_DATA_otColorValues_searchResultMatchBackground,
            R.attr.OT_DATA_otColorValues_notesForeColor,
            R.attr.OT_DATA_otColorValues_notesBackColor,
            R.attr.OT_DATA_otColorValues_resourceGuideForeColor,
            R.attr.OT_DATA_otColorValues_resourceGuideBackColor,
            R.attr.OT_DATA_otColorValues_dailyReadingButtonBackground,
            R.attr.OT_DATA_otColorValues_dailyReadingButtonForeground,
            R.attr.OT_DATA_otColorValues_dailyReadingBtnPressedBackground,
        )
        // Display setting ids, in the same order as mAttributeIds
        val mSettingIds = intArrayOf(
            402,
            401,
            409,
            408,
            403,
            404,
            421,
            410,
            411,
            412,
            413,
            414,
            415,
            422,
            406,
            407,
            416,
            417,
            418,
            419,
            423,
            443,
            442,
            447,
            446,
            444,
            445,
            448,
            405,
            449,
            450,
            451,
            452,
            461,
            462,
            463,
        )
        // Key for a theme id saved without regard to the light or dark UI; loadReadingMode reads
        // it only when neither dark-mode key applies.
        private const val legacy_OT_DATA_otDisplaySettings_CurrentThemeID = "OT_DATA_otDisplaySettings_CurrentThemeID"
        // Set in init on first construction; touching these before an instance exists throws
        // UninitializedPropertyAccessException.
        private lateinit var NIGHT_MAP: SparseArray<ColorValue>
        private lateinit var BLACK_MAP: SparseArray<ColorValue>
        private lateinit var LIGHT_MAP: SparseArray<ColorValue>
        private lateinit var SEPIA_MAP: SparseArray<ColorValue>

        // Saved theme id used while the UI is not in night mode, including when the night mode is
        // undefined.
        private const val CHOSEN_LIGHT_THEME = "CHOSEN_LIGHT_THEME"

        // Saved theme id used while the UI is in night mode.
        private const val CHOSEN_DARK_THEME = "CHOSEN_DARK_THEME"

        /** getInstance() read as a property. */
        val instance: ReadingModeUtils
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun getInstance(): ReadingModeUtils {
            if (mInstance == null) {
                mInstance = ReadingModeUtils()
            }
            // Safe to force non-null because the branch above has just assigned it.
            return mInstance!!
        }
    }

    init {
        // Each map reads the same attributes from a different style, so every map has the same
        // setting-id keys.
        NIGHT_MAP = createMapWithTheme(QuabeVioApplication.getInstance(), R.style.Night)
        BLACK_MAP = createMapWithTheme(QuabeVioApplication.getInstance(), R.style.Black)
        LIGHT_MAP = createMapWithTheme(QuabeVioApplication.getInstance(), R.style.Classic)
        SEPIA_MAP = createMapWithTheme(QuabeVioApplication.getInstance(), R.style.Sepia)
    }

    /**
     * Builds a map from display setting id to the RGB colour the style gives that setting's
     * attribute; alpha is dropped.
     */
    private fun createMapWithTheme(context: Context, styleId: Int): SparseArray<ColorValue> {
        val map = SparseArray<ColorValue>()
        // Create a copy of mAttributeIds to sort it without affecting the original
        val sortedIds = mAttributeIds.copyOf()
        // obtainStyledAttributes expects the attribute ids in ascending order, so a sorted copy is
        // passed, and results come back indexed by position in that copy.
        Arrays.sort(sortedIds)
        
        val themeAttrs = context.obtainStyledAttributes(styleId, sortedIds)

        for (i in sortedIds.indices) {
            val defVal = 0
            // An attribute the style does not define yields 0, which becomes ColorValue(0, 0, 0).
            val color = themeAttrs.getColor(i, defVal)
            // For example, a colour of 0xFF336699 becomes ColorValue(51, 102, 153).
            val colorValue = ColorValue(
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
            // Use the index in the original array to find the corresponding mSettingIds value
            val originalIndex: Int = Ints.indexOf(mAttributeIds, sortedIds[i])
            map.put(mSettingIds[originalIndex], colorValue)
        }
        // The TypedArray must be recycled once read and cannot be used after this.
        themeAttrs.recycle()
        return map
    }

    /**
     * Returns one of the shared maps, so changes made to it by a caller are seen by every later
     * caller; LIGHT_THEME falls to the else branch.
     */
    fun getMapForReadingMode(themeEnum: ReadingModeThemeEnum = _readingMode.value): SparseArray<ColorValue> {
        return when (themeEnum) {
            SEPIA_THEME -> SEPIA_MAP
            NIGHT_THEME -> NIGHT_MAP
            BLACK_THEME -> BLACK_MAP
            // Chosen on each call, so the automatic theme follows the UI's dark state at call
            // time.
            AUTOMATIC_THEME -> if (ReadingModeThemeEnum.isCurrentUIThemeDark) NIGHT_MAP else LIGHT_MAP
            else -> LIGHT_MAP
        }
    }

    /**
     * The style used for each theme here matches the one used to build that theme's map in init.
     */
    fun getThemeResId(): Int {
        return when (readingMode.value) {
            SEPIA_THEME -> R.style.Sepia
            LIGHT_THEME -> R.style.Classic
            NIGHT_THEME -> R.style.Night
            BLACK_THEME -> R.style.Black
            AUTOMATIC_THEME -> if (ReadingModeThemeEnum.isCurrentUIThemeDark) R.style.Night else R.style.Classic
        }
    }

    /** The older form, called with the caller's context: the theme does not depend on it. */
    fun getThemeResId(context: Context?): Int {
        // Same result as the no-argument form for any context, null included.
        return getThemeResId()
    }

    /** The current reading mode's id (ReadingModeThemeEnum.id); the context is not needed. */
    fun getReadingMode(context: Context?): Int {
        return readingMode.value.id
    }

    fun isDarkMode(): Boolean {
        return ReadingModeThemeEnum.Companion.isDarkTheme(readingMode.value)
    }

    /**
     * The new value is published before anything is saved or posted, so listeners that read
     * readingMode or getMapForReadingMode see the new theme.
     */
    fun setReadingMode(themeEnum: ReadingModeThemeEnum) {
        _readingMode.value = themeEnum
        val context = QuabeVioApplication.getInstance()
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // The key chosen here must match the one loadReadingMode reads in the same UI mode;
        // otherwise a choice made in dark UI would not come back in light UI.
        val nightModeFlags = context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> sharedPrefs.putInt(CHOSEN_LIGHT_THEME, themeEnum.id)
            Configuration.UI_MODE_NIGHT_YES -> sharedPrefs.putInt(CHOSEN_DARK_THEME, themeEnum.id)
            else -> sharedPrefs.putInt(legacy_OT_DATA_otDisplaySettings_CurrentThemeID, themeEnum.id)
        }
        // apply writes to disk asynchronously; the in-memory preferences are updated at once.
        sharedPrefs.apply()
        otNotificationCenter.Instance().PostNotification(null, "ThemeChanged")
        // Light and sepia force AppCompat's day mode, night and black force night mode, and
        // automatic follows the system, then the matching style is set on the parent activity.
        when(themeEnum){
            SEPIA_THEME -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                ActivityManager.Instance().GetParent().setTheme(R.style.Sepia)
            }
            LIGHT_THEME -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                ActivityManager.Instance().GetParent().setTheme(R.style.Classic)
            }
            NIGHT_THEME ->{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                ActivityManager.Instance().GetParent().setTheme(R.style.Night)
            }
            BLACK_THEME ->{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                ActivityManager.Instance().GetParent().setTheme(R.style.Black)
            }
            AUTOMATIC_THEME -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                ActivityManager.Instance().GetParent().setTheme(if (ReadingModeThemeEnum.isCurrentUIThemeDark) R.style.Night else R.style.Classic)
            }
        }
        // Posted last, after preferences, AppCompat night mode and the parent activity's theme
        // have been updated.
        ReadingModeBus.getDefault().post(ReadingModeEvent(themeEnum.id))
    }

    /**
     * Called only from the readingMode initializer, before the colour maps exist, so it reads only
     * preferences and the configuration.
     */
    private fun loadReadingMode(): ReadingModeThemeEnum {
        val context = QuabeVioApplication.getInstance()
        val nightModeFlags = context.getResources().getConfiguration().uiMode and Configuration.UI_MODE_NIGHT_MASK
        var readingModeIntId: Int
        val readingModeIntId2: Int
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        when (nightModeFlags) {
            // When nothing is saved, light UI starts in the light theme and dark UI in the night
            // theme.
            Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> readingModeIntId = sharedPrefs.getInt(CHOSEN_LIGHT_THEME, LIGHT_THEME.id)
            Configuration.UI_MODE_NIGHT_YES -> readingModeIntId = sharedPrefs.getInt(CHOSEN_DARK_THEME, NIGHT_THEME.id)
            else -> readingModeIntId = -1
        }
        // Reached only in the else branch above or when -1 is itself stored under a dark-mode key;
        // then the legacy key is read with the light theme as default.
        if (readingModeIntId == -1) {
            readingModeIntId2 = sharedPrefs.getInt(legacy_OT_DATA_otDisplaySettings_CurrentThemeID, LIGHT_THEME.id)
            return ReadingModeThemeEnum.Companion.getThemeFromId(readingModeIntId2)
        } else {
            readingModeIntId2 = readingModeIntId
        }

        return ReadingModeThemeEnum.Companion.getThemeFromId(readingModeIntId2)
    }
}
