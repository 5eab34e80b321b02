/*
 * Shows the resource guide settings screen: a switch for store links, and a list of
 * related-content sections that can be opened or, in reorder mode, dragged into a new order.
 * ResourceGuideSettings loads the sections into one snapshot state list. It passes that list to
 * Sections, whose drag callback moves items within the same list. Sort indices are saved only when
 * the top-bar button turns reorder mode off. getDrawableId picks each row's icon by comparing the
 * section title with localized section names.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.DraggableItem
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.dragContainer
import quabevio.melvovio.common.rememberDragDropState
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.repo.ResourceGuideData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIconAndTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.application.otNotificationCenter
import core.otRelatedContent.config.RCSectionConfig
import core.otRelatedContent.config.RCUserQueryProvider
import core.otRelatedContent.query.IRCQuerySection

import unnamed.SettingsManager

/**
 * Hosts the screen and owns both pieces of state: the loaded section list and the reorder flag.
 * Sections only reads these and reports moves back through its callback.
 */
@Composable
fun ResourceGuideSettings(
    resourceGuideData : ResourceGuideData,
    onNavToRCSubSetting: (String) -> Unit,
    onBackPressed: () -> Unit
) {

    // Keyed on Unit, so the event is logged once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { AnalyticsDelegate.logEvent("advanced_settings", "open_resource_guide") }
    // Routes the system back gesture to the same callback as the top bar's back action.
    BackHandler(onBack = onBackPressed)

    // A snapshot state list, so adding, clearing or moving items makes the LazyColumn recompose
    // without a new list being built.
    val sections = remember { mutableStateListOf<IRCQuerySection>() }
    // Clears before filling so a rerun of this effect does not duplicate sections. The cast throws
    // ClassCastException if any returned element does not implement IRCQuerySection.
    LaunchedEffect(Any()) {
        sections.clear()
        RCUserQueryProvider.Instance().GetSections().forEach {
            sections.add(it as IRCQuerySection)
        }
    }

    // This one flag drives the button label, the drag container, the trailing icon and whether a
    // row click navigates.
    val isReordering = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            BasicTopBarWithDividerAndActionButton(
                {},
                onBackPressed,
                trailing = {
                    val actionLabel =
                        if (isReordering.value) stringResource(R.string.done) else stringResource(R.string.rg_reorder)
                    OTTextOnlyButton(
                        actionLabel,
                        QuabeVioTheme.colors.otNewFeatureColor,
                        onClick = {
                            isReordering.value = !isReordering.value
                            if (!isReordering.value) {
                                // Each section's current position becomes its sort index. For
                                // example, a section dragged from position 3 to 0 gets index 0,
                                // and the sections that were at 0 to 2 get 1 to 3. Only
                                // RCSectionConfig instances are saved; any other section keeps its
                                // new place only in this in-memory list.
                                sections.forEachIndexed { index, section ->
                                    if (section is RCSectionConfig) {
                                        section.SetSortIndex(index.toLong())
                                        section.Save()
                                    }
                                }
                                AnalyticsDelegate.logEvent("advanced_rg_settings", "reorder_sections")
                                // Posted after every save in the loop, so listeners of this event
                                // run after the new sort indices are written.
                                otNotificationCenter.Instance().PostNotification(null, "RelatedContentConfigurationChangedEvent")
                            }
                        }
                    )
                }
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The switch's checked value comes from resourceGuideData.showStoreLinks, while a
            // change is written straight through SettingsManager. The displayed state follows only
            // what resourceGuideData reports.
            SettingGroup { Column {
                BasicSettingItemWithIconAndTrailingIcon(
                    itemName = stringResource(R.string.rg_show_store_links),
                    onClick = {},
                    leadingIcon = {},
                    trailingIcon = {
                        OTSwitch(
                            checked = resourceGuideData.showStoreLinks,
                            onCheckedChanged = { SettingsManager.getInstance().setBooleanSetting(1296,it,true) },
                        )
                    }
                )
            } }
            Spacer(Modifier.height(15.dp))



            SettingGroup {
                // Kotlin evaluates arguments left to right, so the clamp uses lastIndex from
                // before removeAt. In [A,B,C,D], moving 1 to 3 clamps 3 to 3, removes B to leave
                // [A,C,D], then inserts at 3 to give [A,C,D,B]. An index past the end is clamped
                // to the last slot.
                Sections(sections,isReordering.value,onNavToRCSubSetting) { fromIndex, toIndex ->
                    sections.add(toIndex.coerceIn(0, sections.lastIndex), sections.removeAt(fromIndex))
                }
            }

        }
    }
}

/**
 * Stateless list of section rows. Reordering happens only through onSectionMoved, and navigation
 * only through onNavToRCSubSetting.
 */
@Composable
fun Sections(sections: SnapshotStateList<IRCQuerySection>, isReordering: Boolean,onNavToRCSubSetting: (String) -> Unit, onSectionMoved: (Int, Int) -> Unit) {
    val haptics = LocalHapticFeedback.current
    // The same list state goes to both the drag-drop state and the LazyColumn, so both refer to
    // one scroll position.
    val listState = rememberLazyListState()

        val dragDropState = rememberDragDropState(listState, onSectionMoved)
        // Drag gestures are attached only in reorder mode; a long press that starts a drag gives
        // haptic feedback.
        val modifier =
            if (isReordering) Modifier.dragContainer(dragDropState, onLongPress = { haptics.performHapticFeedback(HapticFeedbackType.LongPress) })
            else Modifier

        LazyColumn(
            modifier = modifier,
            state = listState,
        ) {
            itemsIndexed(
                sections,
                key = { _, section -> section.GetTitle() } // Ensure key is stable and unique
            ) { index, section ->
                DraggableItem(dragDropState, index, enabled = isReordering) {
                    // The secondary text and its colour both follow IsEnabled: the styled colour
                    // for enabled sections, the destructive colour for disabled ones.
                    BasicSettingItemWithIconAndTrailingIcon(
                        itemName = section.GetTitle(),
                        onClick = {
                            if (!isReordering) {
                                // The title is the only identifier handed to the sub-setting
                                // screen. Clicks are ignored while reordering, so a tap made while
                                // arranging rows does not navigate away.
                                onNavToRCSubSetting(section.GetTitle())
                            }
                        },
                        secondaryText = if (section.IsEnabled()) stringResource(R.string.section_enabled) else stringResource(R.string.section_disabled),
                        color = if (section.IsEnabled()) QuabeVioTheme.colors.otStyledBackground else QuabeVioTheme.colors.otDestructiveColor, // Color for enabled/disabled text
                        leadingIcon = { iconIsSelected ->
                            val drawableRes = getDrawableId(section.GetTitle()) // Get icon based on title

                            Icon(
                                painter = painterResource(id = drawableRes),
                                contentDescription = section.GetTitle(),
                                tint = if (iconIsSelected) QuabeVioTheme.colors.otSelectedIconColor else QuabeVioTheme.colors.otIconColor
                            )
                        },
                        trailingIcon = {
                            if (isReordering) {
                                // The drag handle has no content description, since the row's
                                // title already describes the item.
                                Icon(Icons.Default.DragHandle, contentDescription = null,
                                    tint = if(it) QuabeVioTheme.colors.otSelectedIconColor else QuabeVioTheme.colors.otIconColor
                                )
                            }
                            else {
                                // The chevron marks the row as a link into that section's own
                                // settings.
                                Icon(Icons.Default.ChevronRight, contentDescription = section.GetTitle(),
                                    tint = if(it) QuabeVioTheme.colors.otSelectedIconColor else QuabeVioTheme.colors.otIconColor)
                            }
                        },
                    )
                    // Dividers go between rows only, so none is drawn after the last one.
                    if (index != sections.lastIndex) {
                        OTHorizontalDivider()
                    }
                }
            }
        }
}

/**
 * Composable only because stringResource needs a composition. Both sides are lowercased, so a
 * title that differs only in case from a localized name still matches. The first matching branch
 * wins, and any unknown title gets the generic content icon.
 */
@Composable
fun getDrawableId(sectionTitle: String): Int {
    return when {
        sectionTitle.lowercase() == stringResource(R.string.rg_section_bibles).lowercase() -> R.drawable.rg_bibles_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_commentaries).lowercase() -> R.drawable.rg_commentaries_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_content).lowercase() -> R.drawable.rg_content_icon
        // Cross references and related verses are separate titles that map to one drawable.
        sectionTitle.lowercase() == stringResource(R.string.rg_section_cross_references).lowercase() -> R.drawable.rg_related_verses_icon // Same as Related Verses
        sectionTitle.lowercase() == stringResource(R.string.rg_section_related_verses).lowercase() -> R.drawable.rg_related_verses_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_introductions).lowercase() -> R.drawable.rg_introductions_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_maps).lowercase() -> R.drawable.rg_maps_icon
        // Borrows a drawable from the My Stuff set rather than an rg_ icon.
        sectionTitle.lowercase() == stringResource(R.string.rg_section_my_notes).lowercase() -> R.drawable.my_stuff_notes_icon // Reusing My Stuff icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_outlines).lowercase() -> R.drawable.rg_outlines_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_people).lowercase() -> R.drawable.rg_people_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_places).lowercase() -> R.drawable.rg_places_icon
        // Like notes above, tags borrow a My Stuff drawable.
        sectionTitle.lowercase() == stringResource(R.string.rg_section_tags).lowercase() -> R.drawable.my_stuff_tags_icon // Reusing My Stuff icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_topics).lowercase() -> R.drawable.rg_topics_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_videos).lowercase() -> R.drawable.rg_videos_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_sermons).lowercase() -> R.drawable.rg_sermons_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_charts).lowercase() -> R.drawable.rg_charts_icon
        sectionTitle.lowercase() == stringResource(R.string.rg_section_images).lowercase() -> R.drawable.rg_images_icon
        else -> R.drawable.rg_content_icon // Fallback
    }
    }
