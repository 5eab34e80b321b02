/*
 * Shows a single color row for the search results setting. It takes the row's color from the map
 * and uses the theme's transparent color when the entry is missing or null.
 */
package quabevio.melvovio.settings.views.colorSettings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

import unnamed.ColorValue

@Composable
fun SearchResultsColorItem(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (colorId: Int) -> Unit,
) {
    // 405 is the color id of the search results setting
    val color = colors[405]?.let { convertedColor ->
        convertedColor.toColor()
    } ?: QuabeVioTheme.colors.otTransparent

    val label = stringResource(R.string.setting_search_results_color)

    // A click sends the same fixed id, so the chooser edits the entry this row shows.
    ColorSettingItem(
        color = color,
        title = label,
        onClick = { onChooseColor(405) }
    )
}
