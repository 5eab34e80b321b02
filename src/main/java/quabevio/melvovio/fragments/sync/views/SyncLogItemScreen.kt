/*
 * Shows a sync log detail screen in a Compose scaffold and picks one of three states from a single
 * nullable list. A null list shows a loading spinner, an empty list shows a centered no-results
 * message, and a non-empty list shows a lazy column of entries with dividers between them. The
 * private row composable draws each entry as the event message above a line holding the date and
 * the status. The system back gesture and the top bar action both call the same onBack callback.
 */
package quabevio.melvovio.fragments.sync.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.sync.data.SyncableLogItem
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SyncLogItemScreen(
    syncLogItems: List<SyncableLogItem>?,
    onBack: () -> Unit
) {
    // Sends the system back press to onBack, so it does the same thing as the top bar action.
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(id = R.string.sync_sync_log_detail),
                onAction = onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddings ->
        Box(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The safe call combined with == true treats null as not matching, so a null list
            // falls through to the spinner branch and is not counted as empty.
            if (syncLogItems?.isNotEmpty() == true) {
                LazyColumn {
                    itemsIndexed(syncLogItems) { index, item ->
                        SyncableLogItem(item)
                        // Dividers go only between entries. With three items, indices 0 and 1 each
                        // get one, so no divider is drawn below the last item.
                        if (index != syncLogItems.lastIndex) {
                            OTHorizontalDivider()
                        }
                    }
                }
            } else if (syncLogItems?.isEmpty() == true) {
                // The Box scope align puts this message in the center, while the Box otherwise
                // places its content at the top start.
                Text(
                    text = stringResource(R.string.no_results),
                    modifier = Modifier.align(Alignment.Center),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            } else {
                // No list yet: still loading
                LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

/**
 * Every text here uses the same font family. The message is 16sp in the main color, and the date
 * and status are 14sp in the tertiary color.
 */
@Composable
private fun SyncableLogItem(syncableLogItem: SyncableLogItem) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = syncableLogItem.eventMessage,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Spacer(modifier = Modifier.height(7.dp))
        // SpaceBetween across the full width puts the date at the left edge and the status at the
        // right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = syncableLogItem.date,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            Text(
                text = syncableLogItem.logStatus,
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}
