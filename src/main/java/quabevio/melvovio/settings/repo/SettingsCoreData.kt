/*
 * Bundles the settings groups into one value with read-only fields; fonts and colors map Int keys
 * to values that may be null, and each remaining group has its own type.
 */
package quabevio.melvovio.settings.repo

import unnamed.ColorValue
import unnamed.TextFont

data class SettingsCoreData(
        val fonts: Map<Int, TextFont?>,
        val colors: Map<Int, ColorValue?>,
        val scrolling: ScrollingCoreData,
        val tocCoreData: TOCCoreData,
        val hyperlinkData: HyperlinkData,
        val resourceGuideData: ResourceGuideData,
        val displayData: DisplaySettingsData,
        val copyVerseData: CopyVerseSettingsData,
        val libraryCoreSetting: LibraryCoreSetting,
        val syncCoreData: SyncCoreSetting
)
