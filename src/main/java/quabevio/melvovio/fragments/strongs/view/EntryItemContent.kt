/*
 * Draws one clickable row for a Strong's usage entry, looking the entry up in items by the index
 * the lazy list passes in. A tap on the row opens the entry in the current window, and
 * VerseRefItem carries the copy, open-in-main-window and open-in-split-window actions. Every open
 * action calls the state model first and then finish. Dividers separate the rows.
 */
package quabevio.melvovio.fragments.strongs.view

import android.content.Context
import android.graphics.Typeface

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.strongs.stateModels.StrongsUsageStateModel

import unnamed.StrongsUsageEntry

class EntryItemContent(
    private val items: List<StrongsUsageEntry>,
    private val stateModel: StrongsUsageStateModel,
    private val finish: () -> Unit,
    private val fontTypeFace: Typeface,
    private val context: Context,
    private val entries: List<StrongsUsageEntry>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val entry = items[i]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // A single tap opens the result in the current window
                    stateModel.onOpenResultInCurrentWindow(entry)
                    finish()
                }
                .padding(start = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The arguments are positional, so the three lambdas must stay in the order copy, open
            // in main window, open in split window.
            VerseRefItem(
                this,
                entry,
                stateModel.existingFragments,
                fontTypeFace,
                { stateModel.onCopyVerse(context, entry) },
                {
                    stateModel.onOpenResultInMainWindow(entry)
                    finish()
                },
                {
                    stateModel.onOpenResultInSplitWindow(entry)
                    finish()
                }
            )
            // The last-row test uses entries, not items: with three entries, indices 0 and 1 get a
            // divider below them and index 2 does not.
            if (i != entries.lastIndex) {
                OTHorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            }
        }
    }
}
