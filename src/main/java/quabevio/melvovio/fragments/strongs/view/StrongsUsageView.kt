/*
 * Builds the screen that lists where a Strong's number is used, under a top bar and a row of
 * translation toggle pills. All data and callbacks come from StrongsUsageStateModel: the view
 * reads the loading flag, the number, the translations, the enabled ids, the section ids and each
 * section's entries, and hands user actions back to it. Entries are grouped by section under
 * sticky book-name headers. Each entry shows a tappable reference that opens a copy/open menu, and
 * above it a note rendered as HTML with a typeface resolved from the user's settings.
 */
package quabevio.melvovio.fragments.strongs.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.resolveAsTypeface
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.common.BasicAppTopBarText
import quabevio.melvovio.common.BasicBackNavigation
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.strongs.stateModels.StrongsUsageStateModel
import quabevio.melvovio.fragments.study.views.HtmlText
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import unnamed.BookNameFormatter
import unnamed.StrongsNumber
import unnamed.StrongsTranslation
import unnamed.StrongsUsageEntry

/**
 * Top-level screen; the opt-in is needed because stickyHeader inside the LazyColumn is an
 * experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StrongsUsageView(
    stateModel: StrongsUsageStateModel,
    onBack: () -> Unit,
    finish: () -> Unit,
) = Scaffold(
    topBar = {
        Column {
            // The title shows the formatted number once one is set, and the spinner shows while
            // loading is true.
            StrongsTopNavigation(
                stateModel.loading,
                stateModel.strongsNum,
                onBack,
            )

            // The pills sit inside the top bar, so they stay fixed while the list scrolls beneath
            // them.
            TranslationPills(
                stateModel.translations,
                stateModel.enabledTranslationIds,
                stateModel.onToggleTranslationEnabled,
            )
            Spacer(Modifier.height(10.dp))
        }
    },
    containerColor = QuabeVioTheme.colors.otLibraryBackground,
) { scaffoldPadding ->
    val context = LocalContext.current

    // Collecting with lifecycle awareness recomposes this content whenever the settings flow
    // emits, so a font change reaches the notes without reopening the screen.
    val settings by SettingsCore.settings.collectAsStateWithLifecycle()
    // The map lookup yields null when no font is stored under this key, which sends the next line
    // to the theme default.
    val userFoundFont = settings.fonts[110]
    val quabeVioFont = userFoundFont ?: QuabeVioTheme.typography.GetDefaultFont()
    val font = quabeVioFont.face
    // Maps the face name back to the enum so that its Compose FontFamily can be resolved.
    val quabeVioFontEnum = QuabeVioFontEnum.getEnumFromFontName(font)

    val fontFamilyResolver = LocalFontFamilyResolver.current
    // HtmlText takes an Android Typeface rather than a Compose FontFamily, so the resolver's State
    // is read once here and its current value is passed to every row.
    val androidTypeface = fontFamilyResolver
        .resolveAsTypeface(quabeVioFontEnum.fontFamily).value


    LazyColumn(
        Modifier
            .padding(scaffoldPadding)
            .fillMaxSize(),
    ) {
        // Headers follow the order of sectionIds, not the map's order; an id with no entry in
        // sections, or with an empty list, adds neither a header nor rows.
        for (sectionId in stateModel.sectionIds) {
            // BookNameFormatter takes an Int, so the section id is narrowed before the lookup.
            val titleStr = BookNameFormatter.getBookName(sectionId.toInt(), false)
            val verseRefList = stateModel.sections[sectionId]

            if (!verseRefList.isNullOrEmpty()) {
                // The header stays pinned at the top until the next section's header pushes it
                // off.
                stickyHeader {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(QuabeVioTheme.colors.otBottomBarLight)
                            .padding(QuabeVioTheme.sizes.tinyPadding),
                        contentAlignment = Alignment.Center,
                    ) {
                        val textColor = QuabeVioTheme.colors.otTertiaryForeground
                        val fontSize = getNonScaledSp(14)
                        val fontWeight = FontWeight.SemiBold
                        Text(
                            text = titleStr,
                            color = textColor,
                            fontWeight = fontWeight,
                            fontSize = fontSize,
                        )
                    }
                }

                // The index is ignored; each item gets its own padded Column so that VerseRefItem
                // has a ColumnScope to work in.
                itemsIndexed(verseRefList) { _, item ->
                    Column(
                        Modifier
                            .padding(start = QuabeVioTheme.sizes.tinyPadding, end = QuabeVioTheme.sizes.tinyPadding, bottom = QuabeVioTheme.sizes.mediumPadding)
                    ) {
                        // The Column's receiver is passed explicitly, and the three lambdas close
                        // over the current item, so each menu acts only on its own entry.
                        VerseRefItem (
                            this,
                            item,
                            stateModel.existingFragments,
                            androidTypeface,
                            { stateModel.onCopyVerse(context, item) },
                            {
                                // The state model is told first and the screen is finished after
                                // it; open in split window does not finish, so the list stays
                                // visible.
                                stateModel.onOpenResultInMainWindow(item)
                                finish()
                            },
                            { stateModel.onOpenResultInSplitWindow(item) },
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TranslationPills(
    translations: List<Pair<StrongsTranslation, Long>>,
    enabledTranslationIds: Set<Long>,
    onToggle: (Long) -> Unit,
) {
    // The value is recomputed only when the translations key changes, and it is true only for more
    // than six entries.
    val canCollapse by remember(translations) { mutableStateOf(translations.size > 6) }
    // Not keyed on translations, so an expanded row stays expanded when the list changes.
    var expanded by remember { mutableStateOf(false) }

    // While collapsed, only the first five pills are shown; for example nine translations show
    // five, and the gray pill reads "... (+4)". With six or fewer translations, every pill is
    // shown and there is no gray pill.
    val visibleTranslations = when {
        !canCollapse || expanded -> translations
        translations.size == 6 -> translations.take(6)
        else -> translations.take(5)
    }

    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // Each pair is a translation and the Long id that is toggled and checked against
        // enabledTranslationIds.
        visibleTranslations.forEach { (translation, group) ->
            val enabled = group in enabledTranslationIds
            // Both styles call onToggle with the same id; only the look tells enabled from
            // disabled.
            if (enabled) {
                ActivePill(
                    translation.GetText(),
                    onClick = { onToggle(group) }
                )

            } else {
                InactivePill(
                    translation.GetText(),
                    onClick = { onToggle(group) }
                )
            }
        }
        // When expanded, the label switches to the collapse string, and tapping flips the local
        // expanded state.
        if (canCollapse) {
            GrayPill(
                if (expanded) stringResource(R.string.collapse)
                    else "... (+${translations.size - visibleTranslations.size})",
                onClick = { expanded = !expanded }
            )
        }
    }
}

/**
 * Pill for an enabled translation: accent fill with the on-accent text colour;
 * RoundedCornerShape(50) is a percentage, which gives fully rounded ends.
 */
@Composable
internal fun ActivePill(
    label: String,
    onClick: () -> Unit,
) = Surface(
    modifier = Modifier
        .clickable { onClick() },
    shape = RoundedCornerShape(50),
    color = QuabeVioTheme.colors.otAccentColor,
) {
    val textColor = QuabeVioTheme.colors.otForegroundForAccentBg
    val fontSize = getNonScaledSp(12)
    val fontFamily = QuabeVioTheme.typography.sourceSansPro
    Text(
        text = label,
        modifier = Modifier
            .padding(horizontal = 5.dp),
        color = textColor,
        fontSize = fontSize,
        fontFamily = fontFamily,
    )
}

/**
 * Neutral pill used for the expand/collapse control: tertiary fill with a tertiary-foreground
 * outline and text.
 */
@Composable
internal fun GrayPill(
    label: String,
    onClick: () -> Unit,
) = Surface(
    modifier = Modifier
        .clickable { onClick() },
    shape = RoundedCornerShape(50),
    border = BorderStroke(1.dp, QuabeVioTheme.colors.otTertiaryForeground),
    color = QuabeVioTheme.colors.otTertiaryBackground,
) {
    val textColor = QuabeVioTheme.colors.otTertiaryForeground
    val fontSize = getNonScaledSp(12)
    val fontFamily = QuabeVioTheme.typography.sourceSansPro
    Text(
        text = label,
        modifier = Modifier
            .padding(horizontal = 5.dp),
        color = textColor,
        fontSize = fontSize,
        fontFamily = fontFamily,
    )
}

/**
 * Pill for a disabled translation: an outline and text in the accent colour on a tertiary fill,
 * the inverse of ActivePill.
 */
@Composable
internal fun InactivePill(
    label: String,
    onClick: () -> Unit,
) = Surface(
    modifier = Modifier
        .clickable { onClick() },
    shape = RoundedCornerShape(50),
    border = BorderStroke(1.dp, QuabeVioTheme.colors.otAccentColor),
    color = QuabeVioTheme.colors.otTertiaryBackground,
) {
    val textColor = QuabeVioTheme.colors.otAccentColor
    val fontSize = getNonScaledSp(12)
    val fontFamily = QuabeVioTheme.typography.sourceSansPro
    Text(
        text = label,
        modifier = Modifier
            .padding(horizontal = 5.dp),
        color = textColor,
        fontSize = fontSize,
        fontFamily = fontFamily,
    )
}


/**
 * Top bar with a back arrow, the formatted number as its title and an optional spinner; all six
 * colour slots use the library background, so the bar looks the same scrolled or not.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun StrongsTopNavigation(
    loading: Boolean,
    strongsNum: StrongsNumber?,
    onBack: () -> Unit,
) = CenterAlignedTopAppBar(
    title = {
        BasicAppTopBarText(
            strongsNum?.let {
                // The resource string is used as a String.format pattern with the number as its
                // one argument; with no number the title is an empty string.
                stringResource(R.string.strongs_usage_colon).format(strongsNum)
            } ?: "",
        )
    },
    navigationIcon = {
        BasicBackNavigation(
            Icons.AutoMirrored.Filled.ArrowBack,
            onBack,
        )
    },
    actions = {
        if (loading) LoadingSpinner(
            QuabeVioTheme.colors.otAccentColor,
            Modifier
                .size(24.dp)
                .align(Alignment.CenterVertically)
        )
    },
    colors = TopAppBarColors(
        QuabeVioTheme.colors.otLibraryBackground,
        QuabeVioTheme.colors.otLibraryBackground,
        QuabeVioTheme.colors.otLibraryBackground,
        QuabeVioTheme.colors.otLibraryBackground,
        QuabeVioTheme.colors.otLibraryBackground,
        QuabeVioTheme.colors.otLibraryBackground,
    )
)


/**
 * Draws one usage entry: the reference text that opens the action menu, and the note found for the
 * entry's object id.
 */
@Composable
internal fun VerseRefItem(
    columnScope: ColumnScope,
    verseRef: StrongsUsageEntry,
    verseToStudyNoteTextMap: Map<Long, Spanned>,
    androidTypeface: Typeface,
    onCopyResult: () -> Unit,
    onOpenInMainWindow: () -> Unit,
    onOpenInSplitWindow: () -> Unit,
) {
    // The menu flag belongs to this row's composition, so opening one row's menu leaves the others
    // closed.
    val showMenu = remember { mutableStateOf(false) }

    with(columnScope) {
        // A reference whose text comes back null shows as an empty string instead of failing.
        val verse = verseRef.getVerseLocation().toText(true).text.orEmpty()

        // Looked up by the entry's object id; an id missing from the map gives null, which is
        // rendered as empty HTML below.
        val studyNote = verseToStudyNoteTextMap[verseRef.GetObjectId()]

        Box {
            Text(
                text = verse,
                modifier = Modifier.clickable {
                    // Tapping the reference only opens the menu; the actions run from the menu
                    // items.
                    showMenu.value = true
                },
                color = QuabeVioTheme.colors.otLinkColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
            )

            // The menu is composed only while the flag is set, and dismissing it clears the flag.
            if (showMenu.value) {
                CommonDropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false },
                ) {
                    // Copying runs the state model's copy callback with the screen's context and
                    // this entry.
                    CommonDropDownMenuItem(
                        stringResource(R.string.copy),
                        Icons.Default.ContentCopy,
                        onCopyResult,
                    )
                    // This action also finishes the screen after the state model opens the
                    // location.
                    CommonDropDownMenuItem(
                        stringResource(R.string.go_to_location_in_main_window),
                        painterResource(QuabeVioTheme.icons.otOpenBook),
                        onOpenInMainWindow,
                    )
                    // Opens the location in the split window and leaves this screen open.
                    CommonDropDownMenuItem(
                        stringResource(R.string.go_to_location_in_split_window),
                        painterResource(QuabeVioTheme.icons.otOpenParallel),
                        onOpenInSplitWindow,
                    )
                }
            }
        }

        // A missing note is passed as an empty builder so HtmlText always gets a Spanned; the
        // theme colour is converted with toArgb because HtmlText takes an int colour.
        HtmlText(
            htmlContent = studyNote ?: SpannableStringBuilder(""),
            fontSize = 16.sp,
            typeface = androidTypeface,
            color = QuabeVioTheme.colors.otTertiaryForeground.toArgb(),
            4,
        )
    }
}
