/*
 * Renders a first-run screen that lists the view model's recommended Bibles, each with a cover,
 * title, description and sample verse, and lets the user toggle each one. HelpMeChooseScreen keeps
 * three remembered values: whether any tap happened, when the screen was first composed, and
 * whether the list was scrolled. It hands those values to onBackPressed from both the system back
 * gesture and the top bar's back action. BibleExplanation draws each row, and
 * BibleHelpMeChooseImage draws its cover. Taps go back up to the screen, which logs an analytics
 * event and calls productSelected on the view model.
 */
package quabevio.melvovio.firstRun.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.models.BuiltInFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import core.otFoundation.analytics.AnalyticsParam

@Composable
fun HelpMeChooseScreen(
    bibleChooserViewModel: IBibleChooserViewModel,
    onBackPressed: (hasSelected: Boolean, activatedTime: Long, didScrollDescriptions: Boolean) -> Unit
) {
    // Set to true on any tap, whether it selects or deselects, so it records that the user
    // interacted rather than that something is currently selected.
    var hasSelected = remember { mutableStateOf(false) }
    // Captured once at first composition because of remember, so the back callback gets the time
    // the screen opened, not the time back was pressed.
    var analyticsFirstTime = remember { mutableStateOf(System.currentTimeMillis()) }
    // Only ever set to true here, never reset, so one scroll is enough for the whole visit.
    var didScrollDescriptions = remember { mutableStateOf(false) }
    // Both back paths pass the same three values, so the caller cannot tell the system gesture
    // from the top bar button.
    BackHandler {
        onBackPressed(
            hasSelected.value,
            analyticsFirstTime.value,
            didScrollDescriptions.value
        )
    }

    Scaffold(
        topBar = {
            BasicTopBarWithDivider("Help Me Choose",
                { onBackPressed(hasSelected.value, analyticsFirstTime.value, didScrollDescriptions.value) })
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) {
        val state = rememberScrollState()
        // Reading isScrollInProgress during composition makes this scope recompose when scrolling
        // starts, which is when the flag flips; once true it stays true.
        if (state.isScrollInProgress) {
            didScrollDescriptions.value = true
        }
        Column(
            modifier=Modifier
                .padding(it)
                .padding(horizontal = 16.dp)
                .verticalScroll(state)
        ) {
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                "The Bible was originally written in Hebrew and Greek. Modern translations vary in their translation approach, ranging from word-for-word to phrase-by-phrase to thought-by-thought.",
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
            Spacer( modifier = Modifier.height(20.dp))

            // Called again on every recomposition of this column, and the rows below are built
            // from whatever list it returns.
            var recommendedBibles = bibleChooserViewModel.getHelpMeChooseBibles()
            // Keyed on Unit, so the open event is logged once each time the screen enters
            // composition. For example, if two of the returned bibles already have isSelected
            // true, selected_bible_count is 2. showed_more_bibles is true only when moreItems is
            // non-null and not empty.
            LaunchedEffect(Unit) {
                AnalyticsDelegate.logEvent(
                    "first_run", "open_help_me_choose", true,
                    AnalyticsParam("selected_bible_count",recommendedBibles.filter { it.isSelected.value }.size),
                    AnalyticsParam("showed_more_bibles", bibleChooserViewModel.bibleChooserStateFlow.value.moreItems!=null && !bibleChooserViewModel.bibleChooserStateFlow.value.moreItems!!.isEmpty())
                )
            }
            // Rows keep the order of the returned list, and the index is used only to decide where
            // dividers go.
            recommendedBibles.forEachIndexed { index, bible ->
                BibleExplanation(
                    bible = bible,
                    onClick = {
                        hasSelected.value = true
                        if (bible.isSelected.value == true) {
                            // The branch reads isSelected before productSelected runs, so a tap on
                            // a selected bible logs a deselect and a tap on an unselected one logs
                            // a select.
                            AnalyticsDelegate.logEvent(
                                "first_run", "help_me_choose_deselect_bible", true,
                                AnalyticsParam("product_id", bible.productId)
                            )
                        } else {
                            AnalyticsDelegate.logEvent(
                                "first_run", "help_me_choose_select_bible", true,
                                AnalyticsParam("product_id", bible.productId)
                            )
                        }
                        bibleChooserViewModel.productSelected(item = bible)
                    },
                    bibleDescription = bible.getBibleDescriptionForBuiltInProductId(),
                    verseRef = bible.getBibleVerseRefForBuiltInProductId(),
                    verseText = bible.getBibleVerseForBuiltInProductId()
                )
                // Dividers go only between rows: three bibles give two dividers, and a single
                // bible gives none.
                if (index != recommendedBibles.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 8.dp),
                        color = QuabeVioTheme.colors.otDrawerDivider
                    )
                }
            }
        }
    }
}

@Composable
fun BibleExplanation(
    bible: BuiltInFirstRunBible,
    onClick: () -> Unit,
    bibleDescription: String,
    verseRef: String,
    verseText: String
) {
    // The whole block is clickable, so a tap on the cover, the title, the description or the verse
    // fires the same onClick.
    Column(modifier = Modifier.clickable { onClick() })
    {
        // The cover sits to the left of the title and description, while the verse reference and
        // text below span the full width.
        Row() {
            BibleHelpMeChooseImage(bible)
            Spacer( Modifier.width(5.dp))
            Column(){
                Text(
                    bible.title,
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
                Text(
                    bibleDescription,
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
            }
        }
        Spacer( modifier = Modifier.height(5.dp))
        Text(
            verseRef,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 16.sp,
            fontStyle = FontStyle.Italic,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        Text(
            verseText,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 16.sp,
            fontStyle = FontStyle.Italic,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}

@Composable
private fun BibleHelpMeChooseImage(
    bible: BuiltInFirstRunBible,
){
    // Holds the bible's state object rather than its current value, so reading selected.value
    // below makes this image recompose when the selection toggles.
    var selected = bible.isSelected
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 2dp accent border is drawn only around a selected cover; an unselected cover uses a
        // plain Modifier.
        Box(
            modifier = when {
                selected.value -> Modifier
                    .border(
                        BorderStroke(2.dp, QuabeVioTheme.colors.otAccentColor)
                    )
                else -> Modifier
            },
            contentAlignment = Alignment.Center
        ) {
            // The memory cache is keyed by the productId string, so the same cover is reused
            // across recompositions. The generic missing-cover drawable shows until the thumbnail
            // loads or if it fails.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(bible.getThumbnailData)
                    .memoryCacheKey(bible.productId.toString())
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = bible.title,
                modifier = Modifier.height(120.dp),
                placeholder = painterResource(id = R.drawable.generic_missing_book_cover),
                contentScale = ContentScale.Fit
            )
            // Non-audio Bibles get the store overlay drawn on top of the cover
            if (!bible.isAudio) {
                // Drawn in the same Box at the same 120dp height, so it stacks on top of the
                // cover. It shares one cache entry keyed by the drawable's resource id.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(
                            R.drawable.store_book_overlay
                        )
                        .memoryCacheKey(R.drawable.store_book_overlay.toString())
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .build(),
                    contentDescription = "",
                    modifier = Modifier.height(120.dp),
                    placeholder = painterResource(id = R.drawable.generic_missing_book_cover),
                    contentScale = ContentScale.Fit
                )
            }
            // Declared last in the Box, so the check badge at the top-end corner draws above both
            // the cover and the overlay.
            if (selected.value) {
                Surface(modifier = Modifier
                    .size(28.dp)
                    .align(Alignment.TopEnd), color = QuabeVioTheme.colors.otAccentColor) {
                    Icon(
                        Icons.Default.Check,
                        contentDescription = null
                    )
                }
            }
        }
    }
}
