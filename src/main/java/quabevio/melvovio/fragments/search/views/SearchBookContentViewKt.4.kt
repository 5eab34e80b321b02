package quabevio.melvovio.fragments.search.views

import android.text.SpannableStringBuilder
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.resolveAsTypeface
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.fragments.study.views.HtmlText
import quabevio.melvovio.fragments.study.views.loadHtmlTextFragment
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import unnamed.SearchResultItem

@Composable
private fun SearchResultItem(
    item: SearchResultItem,
    onCopyResult: () -> Unit,
    onClick: () -> Unit,
    onOpenResultInMainWindow: () -> Unit,
    onOpenResultInSplitWindow: () -> Unit,
    rightPadding: Dp
) {
    val context = LocalContext.current
    // Keyed on item, so the verse location is resolved once per result rather than on every
    // recomposition. It is null when the item has no first hit or that hit has no verse location,
    // and then an empty label is shown.
    val fullLocation = remember(item) {
        val locationId = item.firstHit()?.wordLocation?.verseLocation
            ?.let { it.resolveTextEntry(true).text }
        locationId
    }
    // Parsing the HTML fragment is also cached per item. A null result falls back to an empty
    // SpannableStringBuilder below.
    val content = remember(item) {
        loadHtmlTextFragment(item.GetHtmlFragment(), context)
    }
    var expanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .absolutePadding(
                right = rightPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                fullLocation ?: "",
                modifier = Modifier.clickable {
                    expanded = true
                },
                textAlign = TextAlign.Center,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                color = QuabeVioTheme.colors.otLinkColor,
                fontSize = 14.sp
            )
            // The menu is only composed while open. Dismissing it resets expanded so the next tap
            // on the label can reopen it.
            if (expanded) {
                CommonDropdownMenu(expanded = expanded, { expanded = false }) {
                    CommonDropDownMenuItem(
                        stringResource(R.string.copy),
                        Icons.Default.ContentCopy,
                        onCopyResult
                    )
                    CommonDropDownMenuItem(
                        stringResource(R.string.go_to_location_in_main_window),
                        painterResource(QuabeVioTheme.icons.otOpenBook),
                        onOpenResultInMainWindow
                    )
                    CommonDropDownMenuItem(
                        stringResource(R.string.go_to_location_in_split_window),
                        painterResource(QuabeVioTheme.icons.otOpenParallel),
                        onOpenResultInSplitWindow
                    )
                }
            }

        }
        // Collecting settings as state makes the result text recompose with the new font when the
        // font setting changes.
        val settings =
            SettingsCore.settings.collectAsStateWithLifecycle()
                .value
        // Falls back to the theme's default font when the settings have no font stored under key
        // 110.
        val fontFace = (settings.fonts.get(110)
            ?: QuabeVioTheme.typography.GetDefaultFont()).face

        val font = QuabeVioFontEnum.getEnumFromFontName(fontFace).fontFamily
        val typeface = LocalFontFamilyResolver.current.resolveAsTypeface(font).value

        HtmlText(
            content ?: SpannableStringBuilder(""),
            16.sp, typeface, QuabeVioTheme.colors.otTertiaryForeground.toArgb(), 4
        )
    }
}

@Composable
private fun SearchResultSection(sectionName: String) {
    // Uses the surrounding background colour when one is provided, otherwise the library
    // background.
    val bgColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            sectionName,
            modifier = Modifier
                .background(QuabeVioTheme.colors.otAccentColor66)
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 3.dp),
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 18.sp
        )
    }
}
