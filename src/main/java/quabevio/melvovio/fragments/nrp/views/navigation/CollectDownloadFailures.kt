/*
 * Collects the view model's download failure events, showing a toast for each one while this call
 * stays suspended.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import android.content.Context

import quabevio.melvovio.fragments.nrp.viewmodels.DRTemplateDetailViewModel

internal suspend fun DRTemplateDetailViewModel.collectDownloadFailures(context: Context) {
    downloadFailed.collect(DailyReadingTemplateDetailDownloadCollector(context))
}
