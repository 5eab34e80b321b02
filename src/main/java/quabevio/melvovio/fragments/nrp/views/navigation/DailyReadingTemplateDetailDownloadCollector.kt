/*
 * Flow collector that shows a long toast with the download failure text for each event it
 * receives.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import android.content.Context
import android.widget.Toast

import quabevio.melvovio.R

import kotlinx.coroutines.flow.FlowCollector

internal class DailyReadingTemplateDetailDownloadCollector(
    private val context: Context
) : FlowCollector<Unit> {
    /**
     * The Unit value carries no data, so only the emission itself matters.
     */
    override suspend fun emit(value: Unit) {
        Toast.makeText(
            context,
            context.getString(R.string.download_failed),
            Toast.LENGTH_LONG
        ).show()
    }
}
