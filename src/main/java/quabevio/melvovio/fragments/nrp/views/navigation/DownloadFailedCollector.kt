/*
 * Collects Unit events from a flow and answers each one with a long toast showing the
 * download_failed string.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import android.content.Context
import android.widget.Toast
import quabevio.melvovio.R
import kotlinx.coroutines.flow.FlowCollector

/** Shows the download-failed toast for each emitted event. */
internal class DownloadFailedCollector(private val context: Context) : FlowCollector<Unit> {
    /**
     * The Unit value carries nothing; only the fact that something was emitted matters.
     */
    override suspend fun emit(value: Unit) {
        Toast.makeText(
            context,
            context.getString(R.string.download_failed),
            Toast.LENGTH_LONG
        ).show()
    }
}
