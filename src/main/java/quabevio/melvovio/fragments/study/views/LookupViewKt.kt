/*
 * Renders a searchable lookup screen: the search bar in the scaffold's top bar sends the query to
 * LookupStateModel, and the model's entities are listed in a lazy column. Tapping a row logs a
 * drill-in analytics event, then navigates to a related-content screen for the entity's title. The
 * search bar's window bounds are recorded on each layout and reused to place a tutorial popup,
 * which shows while the model's flag is set. A header-visibility state is shared between
 * KeepScrollPosition, which writes it through a callback, and HideUntilScrolled, which reads it
 * and can set it false.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.scrolling.HideUntilScrolled
import quabevio.melvovio.common.scrolling.KeepScrollPosition
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.views.common.SearchBar
import quabevio.melvovio.fragments.study.models.LookupStateModel
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.tutorials.common.StandAloneTutorialLabel

import core.otFoundation.analytics.AnalyticsParam
import core.otRelatedContent.entity.RCEntity

import java.util.Locale

/**
 * Hosts the tutorial label in a focusable popup; back press, a click outside and the label's own
 * callback all call onTutorialShown.
 */
@Composable
private fun LookupTutorial(
    searchBarRect: Rect,
    onTutorialShown: () -> Unit
) {
    Popup(
        onDismissRequest = onTutorialShown,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            excludeFromSystemGesture = true
        )
    ) {
        // Fills the popup so the label has the whole area in which to place itself at the search
        // bar's center point.
        Box(Modifier.fillMaxSize()) {
            // The label points at the center of the search bar.
            StandAloneTutorialLabel(
                stringResource(R.string.tutorial_split_lookup_search),
                searchBarRect.center,
                onTutorialShown
            )
        }
    }
}

@Composable
fun LookupView(
    lookupStateModel: LookupStateModel,
    onNavigate: (NavKey) -> Unit
) {
    // Window bounds of the search bar, used to place the tutorial label.
    val searchBarRect = remember { mutableStateOf(Rect.Zero) }
    val backgroundColor = QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            SearchBar(
                lookupStateModel.query,
                lookupStateModel.onQueryChanged,
                Modifier
                    .onGloballyPositioned { layoutCoordinates ->
                        if (layoutCoordinates.isAttached) {
                            // Bounds are read only while attached; until the first layout the rect
                            // stays Rect.Zero, so an early tutorial would point at the origin.
                            searchBarRect.value = layoutCoordinates.boundsInWindow()
                        }
                    },
                QuabeVioTheme.colors.composeBottomBarColors.backgroundColor
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->
        val lazyListState = rememberLazyListState()
        // Keyed on lastItemIndex, so a change in the result count creates a fresh state that
        // starts visible; for example, going from 10 results to 5 resets the header to shown.
        val headerVisible = remember(lookupStateModel.lastItemIndex) { mutableStateOf(true) }
        // Remembered per state object, so KeepScrollPosition gets a stable lambda that is rebuilt
        // whenever the state is recreated, and it never writes to a discarded state.
        val callback = remember(headerVisible) {
            { visible: Boolean -> headerVisible.value = visible }
        }
        KeepScrollPosition(lookupStateModel, lazyListState, callback)
        Box {
            LazyColumn(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                state = lazyListState
            ) {
                // Keying rows by object id keeps each row's remembered click lambda with its
                // entity when the list changes; Compose requires these keys to be unique.
                itemsIndexed(
                    lookupStateModel.entities,
                    key = { _, entity -> entity.GetObjectId() }
                ) { index, entity ->
                    val entityDrillInClick = remember(entity, onNavigate) {
                        {
                            // Turns the entity type code into an analytics label; for example,
                            // type 3 logs as "thing", and any code outside 1–5 logs as "unknown".
                            val entityTypeName = when (entity.GetEntityType()) {
                                1 -> "people"
                                2 -> "places"
                                3 -> "thing"
                                4 -> "event"
                                5 -> "topics"
                                else -> "unknown"
                            }
                            // The event is logged before navigating, and item_id is the object id
                            // prefixed with "e", so id 42 logs as "e42".
                            AnalyticsDelegate.logEvent(
                                "study_center",
                                "drill_in",
                                AnalyticsParam("tab", "lookup"),
                                AnalyticsParam("type", entityTypeName),
                                AnalyticsParam("item_id", String.format(Locale.getDefault(), "e%d", entity.GetObjectId())),
                                AnalyticsParam("level", "1"),
                            )
                            // The related-content screen is addressed by the entity's title, not
                            // by its id.
                            onNavigate(ResourceGuideNavKey.RelatedContentScreen(topic = entity.GetTitle()))
                        }
                    }
                    Column {
                        EntityItem(entity, entityDrillInClick)
                        // Dividers go only between rows; with 3 entities, rows 0 and 1 get one and
                        // the last row gets none.
                        if (index != lookupStateModel.entities.lastIndex) {
                            HorizontalDivider(
                                modifier = Modifier.fillMaxWidth(),
                                color = QuabeVioTheme.colors.otResourceGuideDividerColor
                            )
                        }
                    }
                }
            }
            // Placed after the list in the Box so it draws on top; its lambda hides the header by
            // setting the shared state to false.
            HideUntilScrolled(
                headerVisible.value,
                QuabeVioTheme.colors.composeBottomBarColors.backgroundColor,
                remember(headerVisible) { { headerVisible.value = false } }
            )
        }
    }
    // Drawn after the Scaffold, using the most recent search-bar bounds.
    if (lookupStateModel.showLookupTutorial) {
        LookupTutorial(searchBarRect.value, lookupStateModel.onTutorialShown)
    }
}

/**
 * One lookup result: the entity's title over its subtitle (the subtitle only when it has one); a
 * tap anywhere on the row drills into the entity.
 */
@Composable
private fun EntityItem(entity: RCEntity, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area also responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // A null title renders as an empty line, so the row keeps its height and stays tappable.
        Text(
            text = entity.GetTitle() ?: "",
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 17.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        val subtitle = entity.GetSubtitle()
        // Null and empty subtitles both skip the second line.
        if (!subtitle.isNullOrEmpty()) {
            Text(
                text = subtitle,
                color = QuabeVioTheme.colors.otGrayedOutColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}
