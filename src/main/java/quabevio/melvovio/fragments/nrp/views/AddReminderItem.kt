/*
 * Builds the list row for adding a new daily reading reminder: a divider, then a centred
 * full-width "+" label whose click goes to the state model.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Returns the row as a lambda with a LazyItemScope receiver instead of emitting it directly, and
 * captures the state model when the lambda is built. The clickable modifier comes before padding,
 * so the 18 dp vertical padding is part of the touch target.
 */
internal fun addReminderItem(stateModel: DRRemindersStateModel): @Composable LazyItemScope.() -> Unit = {
    OTHorizontalDivider()
    Text(
        text = "+ " + stringResource(R.string.add_reminder),
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = stateModel.onAddReminder)
                .padding(horizontal = 0.dp, vertical = 18.dp),
        color = QuabeVioTheme.colors.readingPlanColors.otRPProgress,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center,
    )
}
