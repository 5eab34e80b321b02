/*
 * Renders the sync log list for one data set, choosing between three states from a single nullable
 * sorted map: null shows a loading spinner, an empty map shows a "no results" message, and a
 * non-empty map becomes a lazy list. In that list each map entry yields one day header followed by
 * one pressable row per log, in the map's own key order. Tapping a row passes a navigation key
 * built from the data set id and the log id to onNavigate. Both system back and the top bar's back
 * action call the same onBack callback.
 */
package quabevio.melvovio.fragments.sync.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.sync.data.SyncableLog
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.DateUtils

import java.util.SortedMap

@Composable
fun SyncLogListScreen(
    syncableDataSetLabel: String,
    syncableDataSetId: Int,
    syncLogMap: SortedMap<String, List<SyncableLog>>?,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // System back is intercepted and sent to the same onBack the top bar uses, so both exits
    // behave identically.
    BackHandler(onBack = onBack)

    Scaffold(
        topBar = { BasicTopBarWithDivider("${stringResource(R.string.sync_log)} - $syncableDataSetLabel", onBack) },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding).fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // isNullOrEmpty smart-casts syncLogMap to non-null inside this branch, which lets
            // forEach run without a null check.
            if (!syncLogMap.isNullOrEmpty()) {
                LazyColumn {
                    // Each map entry adds two kinds of lazy items: one unkeyed header item,
                    // tracked by position, and one keyed item per log.
                    syncLogMap.forEach { daySection ->
                        item {
                            Column {
                                OTHorizontalDivider()
                                Spacer(modifier = Modifier.height(7.dp))
                                // The header text comes only from the first log's timestamp, so
                                // every day list must be non-empty, because first() throws on an
                                // empty list.
                                DaySection(DateUtils.formatToYesterdayOrToday(daySection.value.first().timestamp))
                                Spacer(modifier = Modifier.height(10.dp))
                            }
                        }

                        // Log ids are used as lazy keys, so they must be unique across every
                        // section of this one LazyColumn; Compose rejects duplicate keys.
                        itemsIndexed(
                            items = daySection.value,
                            key = { _, syncableLog: SyncableLog -> syncableLog.id }
                        ) { index, syncableLog: SyncableLog ->
                            Column {
                                // The click lambda captures this row's log id, so each row
                                // navigates to its own detail key.
                                SyncableLog(syncableLog) {
                                    onNavigate(
                                        SyncScreenNavKey.SyncLogItemScreen(
                                            syncableDataSetId,
                                            syncableLog.id
                                        )
                                    )
                                }
                                Spacer(modifier = Modifier.height(5.dp))
                                // Dividers appear only between rows of the same day; for 3 logs,
                                // dividers follow indices 0 and 1 but not 2, because the next
                                // header draws its own divider.
                                if (index != daySection.value.lastIndex) {
                                    OTHorizontalDivider()
                                }
                                Spacer(modifier = Modifier.height(5.dp))
                            }
                        }
                    }
                }
            }
            else if (syncLogMap?.isEmpty() == true) {
                Text(
                    text = stringResource(R.string.no_results),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            else {
                // The remaining case is a null map, which shows a spinner instead of the
                // empty-state text.
                LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

/**
 * A single interaction source is shared by clickable and collectIsPressedAsState, so a press
 * drives all three color animations and inverts the row: the background takes the accent color and
 * both text lines take the main background color.
 */
@Composable
private fun SyncableLog(syncableLog: SyncableLog, onClick: () -> Unit) {
    // remember keeps the same source across recompositions; a fresh one each time would drop the
    // press state partway through a touch.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val backgroundColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otMainBackground,
        label = "touch-bg-color"
    )

    val foregroundColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.otMainBackground else QuabeVioTheme.colors.otMainForeground,
        label = "fgcolor animation"
    )

    val dateColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.otMainBackground else QuabeVioTheme.colors.otTertiaryForeground,
        label = "fgcolor animation"
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onClick)
            .background(backgroundColor)
    ) {
        // The status is clipped to one ellipsized line and indented 32dp, twice the day header's
        // 16dp, so rows sit nested under their header.
        Text(
            text = syncableLog.logStatus,
            color = foregroundColor,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.absolutePadding(left = 32.dp)
        )

        Spacer(modifier = Modifier.height(5.dp))

        Text(
            text = syncableLog.date,
            color = dateColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.absolutePadding(left = 32.dp)
        )
    }
}

/**
 * Draws a day header label in semi-bold at a 16dp left indent, keeping it to the left of the log
 * rows.
 */
@Composable
private fun DaySection(text: String) {
    Text(
        text = text,
        color = QuabeVioTheme.colors.otMainForeground,
        fontWeight = FontWeight.SemiBold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        fontSize = 14.sp,
        modifier = Modifier.absolutePadding(left = 16.dp)
    )
}
