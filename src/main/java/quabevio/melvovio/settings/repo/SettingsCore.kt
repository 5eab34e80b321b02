/*
 * Keeps one snapshot of the reader's settings (fonts, theme colors, scrolling, table of contents,
 * hyperlinks, resource guide, display, verse copying, library and sync) in a StateFlow that
 * collectors observe. The snapshot is built once when the object initializes, by reading
 * SettingsManager and resolving colors through AndroidColorThemer. After that it changes in two
 * ways: bridge notifications named "SettingsChangeEvent" carry changed ids, which updateSettings
 * sorts into groups so that only the affected slices are re-read; and a coroutine re-resolves
 * every color whenever the reading mode changes. Each change swaps in a copied snapshot through
 * MutableStateFlow.update instead of mutating the current one.
 */
package quabevio.melvovio.settings.repo

import quabevio.melvovio.common.verseChooser.repos.VerseChooserStyleEnum
import quabevio.melvovio.util.OTBridgeObject
import quabevio.melvovio.util.OTBridgeableObject
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.UIUtils

import com.melvovio.bible.bridge.AndroidColorThemer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

import unnamed.ColorValue
import unnamed.JsonArray
import unnamed.OTBaseObject
import unnamed.SettingsManager
import unnamed.TextFont
import unnamed.TimestampId

object SettingsCore : OTBridgeableObject {

    /**
     * Font size bounds (8 to 52) and step, exposed as compile-time constants; nothing in this
     * object clamps against them.
     */
    const val MAX_FONT_SIZE = 52
    const val MIN_FONT_SIZE = 8
    const val FONT_DELTA = 1

    /**
     * Only these ids enter the fonts map, both at startup and when a change notification names
     * them; a font id outside this set is ignored.
     */
    private val fontIds = setOf(110, 160, 1205, 159, 118, 162, 1206, 161, 177, 179, 1208, 178, 1231)
    /**
     * Internal so other code can re-resolve the full color set; each id maps to a color for the
     * current reading mode.
     */
    internal val colorIds = setOf(
        401,
        404,
        421,
        402,
        408,
        403,
        409,
        410,
        415,
        411,
        422,
        413,
        414,
        412,
        419,
        407,
        423,
        417,
        418,
        416,
        450,
        449,
        1375,
        405
    )

    /**
     * Source of the stored values; every get* call reads it afresh rather than caching.
     */
    private val readerSettings = SettingsManager.getInstance()

    private val colorThemer = AndroidColorThemer()

    /**
     * HandleNotification reacts only to this name, so adding an event here also needs handling
     * there.
     */
    private val mNotifications = arrayListOf("SettingsChangeEvent");

    /**
     * Must stay below the fields it reads, because object properties initialize in source order
     * and readerSettings, colorThemer or the id sets would not be set yet if declared later.
     */
    private val _settings =
        MutableStateFlow<SettingsCoreData>(
            SettingsCoreData(
                getFonts(),
                getColors(ReadingModeUtils.getInstance().readingMode.value),
                getScrollData(),
                getTOCData(),
                getHyperlinkData(),
                getResourceGuideData(),
                getDisplayData(),
                getCopyVerseData(),
                getLibraryCoreData(),
                getSyncData()
            )
        )
    /**
     * Read-only view; all writes go through the private update functions.
     */
    val settings = _settings.asStateFlow()

    private var progressBridge: OTBridgeObject? = null

    init {
        // The bridge must exist before registration, since registerForNotifications uses a safe
        // call and would silently register nothing while it is null.
        progressBridge = OTBridgeObject(this)

        registerForNotifications();

        // Refresh the theme colors whenever the reading mode changes
        MainScope().launch(Dispatchers.IO) {
            // A StateFlow hands its current value to a new collector first, so colors are resolved
            // once more right after startup; update is atomic, so this IO-thread write cannot lose
            // a concurrent notification update.
            ReadingModeUtils.getInstance().readingMode.collectLatest {
                updateColors(colorIds, it)
            }
        }
    }

    /**
     * Resolves every color id for the given theme, one map entry per id.
     */
    private fun getColors(themeEnum: ReadingModeThemeEnum): MutableMap<Int, ColorValue> {
        val colors = mutableMapOf<Int, ColorValue>()

        for(id in colorIds){
            colors[id] = colorThemer.GetColorForId(id, themeEnum.id)
        }

        return colors

    }

    /**
     * Each flag defaults to false when nothing is stored.
     */
    private fun getCopyVerseData(): CopyVerseSettingsData {
        return CopyVerseSettingsData(
            readerSettings.getBoolean(1292, false),
            readerSettings.getBoolean(
                1293,
                false
            ),
            readerSettings.getBoolean(1374, false)
        )
    }

    /**
     * The default for 192 depends on whether the device is a tablet, and 1351 is read as a number
     * defaulting to 2.
     */
    private fun getDisplayData(): DisplaySettingsData {
        return DisplaySettingsData(
            readerSettings.getBoolean(130, false),
            readerSettings.getBoolean(172, false),
            readerSettings.getBoolean(
                1233,
                false
            ),
            readerSettings.getBoolean(
                1319,
                true
            ),
            readerSettings.getBoolean(
                192,
                UIUtils.isTablet()
            ),
            readerSettings.getBoolean(1332, true),
            readerSettings.getBoolean(1349, true),
            readerSettings.getBoolean(1277, false),
            readerSettings.getBoolean(
                191,
                false
            ),
            readerSettings.getInt64(1351, 2)
        )
    }

    /**
     * Reads the stored font for each id in fontIds.
     */
    private fun getFonts(): MutableMap<Int, TextFont> {
        val fonts = mutableMapOf<Int, TextFont>()
        fontIds.forEach {
            fonts[it] = readerSettings.getFont(it)
        }

        return fonts
    }

    /**
     * The first value defaults to 0 and the other three to 1.
     */
    private fun getHyperlinkData(): HyperlinkData {
        return HyperlinkData(
            readerSettings.getInt64(1252, 0),
            readerSettings.getInt64(126, 1),
            readerSettings.getInt64(127, 1),
            readerSettings.getInt64(158, 1),
        )
    }

    private fun getLibraryCoreData(): LibraryCoreSetting {
        return LibraryCoreSetting(
            readerSettings.getBoolean(
                1279,
                false
            ),
            readerSettings.getBoolean(
                1286,
                false
            ),
            readerSettings.getBoolean(
                1316,
                true
            ),
            readerSettings.getBoolean(
                1365,
                false
            ),
        )
    }

    private fun getResourceGuideData(): ResourceGuideData {

        return ResourceGuideData(
            readerSettings.getBoolean(1296, true)
        )
    }

    /**
     * Page scrolling defaults to on for tablets; both window-linking flags default to on.
     */
    private fun getScrollData(): ScrollingCoreData {
        return ScrollingCoreData(
            readerSettings.getBoolean(ScrollingCoreData.pageScrollId, UIUtils.isTablet()),
            readerSettings.getBoolean(ScrollingCoreData.parallelWindowLinkingId, true),
            readerSettings.getBoolean(ScrollingCoreData.rgWindowLinkingId, true)
        )
    }

    private fun getSyncData(): SyncCoreSetting {
        return SyncCoreSetting(
            readerSettings.getBoolean(1301, true),
            readerSettings.getBoolean(1299, true)
        )
    }

    /**
     * Both style values fall back to the grid style's id when unset.
     */
    private fun getTOCData(): TOCCoreData {
        return TOCCoreData(
            readerSettings.getInt64(
                197,
                VerseChooserStyleEnum.GRID.id.toInt()
            ),
            readerSettings.getInt64(
                1240,
                VerseChooserStyleEnum.GRID.id.toInt()
            ),
            readerSettings.getBoolean(
                1330,
                false
            ),
            readerSettings.getBoolean(1329, false),
            readerSettings.getBoolean(
                1244,
                true
            )
        )
    }

    /**
     * Registers each event name through the bridge so HandleNotification gets called for it.
     */
    private fun registerForNotifications() {
        for (event in mNotifications) {
            progressBridge?.RegisterForNotification(event)
        }
    }

    /**
     * Copies the current map and overwrites only the given ids; for example, ids [401] re-resolve
     * one color while the other 23 keep their values. An empty collection emits nothing.
     */
    internal fun updateColors(ids: Collection<Int>, themeEnum: ReadingModeThemeEnum) {
        if (ids.isNotEmpty()) {

            _settings.update {
                val tempMap = it.colors.toMutableMap()

                ids.forEach { id ->
                    tempMap[id] = colorThemer.GetColorForId(id, themeEnum.id)
                }

                it.copy(
                    colors = tempMap
                )
            }
        }
    }

    /**
     * This and the similar group updaters re-read their whole group; the ids only decide whether
     * any refresh happens.
     */
    private fun updateCopyVerseData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    copyVerseData = getCopyVerseData()
                )
            }
        }
    }

    private fun updateDisplayData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    displayData = getDisplayData()
                )
            }
        }
    }

    /**
     * Unlike the group updaters, only the listed font ids are re-read; the others keep their
     * current values.
     */
    private fun updateFonts(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                val tempMap = it.fonts.toMutableMap()

                ids.forEach { id ->
                    tempMap[id] = readerSettings.getFont(id)
                }

                it.copy(
                    fonts = tempMap
                )
            }
        }
    }

    private fun updateHyperlinkData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    hyperlinkData = getHyperlinkData()
                )
            }
        }
    }

    private fun updateLibraryData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    libraryCoreSetting = getLibraryCoreData()
                )
            }
        }
    }

    private fun updateResourceGuideData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    resourceGuideData = getResourceGuideData()
                )
            }
        }
    }

    private fun updateScrolling(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    scrolling = getScrollData()
                )
            }
        }
    }

    /**
     * Inside each filter, fontIds and colorIds still name the object's sets, because a local is
     * not in scope within its own initializer. Ids matching no group are dropped, and each
     * non-empty group emits its own update. For example, [110, 401, 9999] refreshes font 110 and
     * color 401 in two emissions and ignores 9999.
     */
    private fun updateSettings(ids: MutableList<Int>) {
        val fontIds = ids.filter { fontIds.contains(it) }.toMutableList()
        val colorIds = ids.filter { colorIds.contains(it) }.toMutableList()
        val scrollingCoreIds = ids.filter { ScrollingCoreData.ids.contains(it) }.toMutableList()
        val tocIds = ids.filter { TOCCoreData.ids.contains(it) }.toMutableList()
        val hyperlinkIds = ids.filter { HyperlinkData.ids.contains(it) }.toMutableList()
        val resourceGuideDataIds =
            ids.filter { ResourceGuideData.ids.contains(it) }.toMutableList()
        val displayDataIds = ids.filter { DisplaySettingsData.ids.contains(it) }.toMutableList()
        val copyVerseIds =
            ids.filter { CopyVerseSettingsData.ids.contains(it) }.toMutableList()
        val libraryCoreIds =
            ids.filter { LibraryCoreSetting.ids.contains(it) }.toMutableList()
        val syncCoreIds =
            ids.filter { SyncCoreSetting.ids.contains(it) }.toMutableList()

        updateFonts(fontIds)
        // Changed color ids are resolved for whatever reading mode is current at this moment.
        updateColors(colorIds, ReadingModeUtils.getInstance().readingMode.value)
        updateScrolling(scrollingCoreIds)
        updateTOCData(tocIds)
        updateHyperlinkData(hyperlinkIds)
        updateResourceGuideData(resourceGuideDataIds)
        updateDisplayData(displayDataIds)
        updateCopyVerseData(copyVerseIds)
        updateLibraryData(libraryCoreIds)
        updateSyncCoreData(syncCoreIds)
    }

    private fun updateSyncCoreData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    syncCoreData = getSyncData()
                )
            }
        }
    }

    private fun updateTOCData(ids: MutableList<Int>) {
        if (ids.isNotEmpty()) {
            _settings.update {
                it.copy(
                    tocCoreData = getTOCData()
                )
            }
        }
    }

    /**
     * A JsonArray is reduced to the ints of its TimestampId elements, and other elements are
     * skipped; a lone TimestampId becomes a one-element list. Any other payload, or another event
     * name, is ignored.
     */
    override fun HandleNotification(sender: OTBaseObject?, name: String?, data: OTBaseObject?) {
        if(name == "SettingsChangeEvent"){

            if(data is JsonArray){
                val ids = data.mapNotNull {
                    (it as? TimestampId)?.value?.toInt()
                }.toMutableList()

                updateSettings(ids)
            }else if (data is TimestampId) {
                val ids = mutableListOf(data.value.toInt())

                updateSettings(ids)
            }
        }
    }

    /**
     * Returns the bridge created in init, which the bridging layer uses to deliver notifications.
     */
    override fun getCoreBridge(): OTBridgeObject? {
        return progressBridge;
    }
}
