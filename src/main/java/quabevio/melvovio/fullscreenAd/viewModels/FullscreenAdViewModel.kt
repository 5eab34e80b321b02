/*
 * Decides whether the fullscreen ad for a numeric location may be shown, exposes that decision as
 * a state flow, and logs show, link-tap and dismiss analytics. The dialog state is computed once
 * at construction; onDismiss turns it off and writes the device UTC time into last_shown on the
 * ad's details row for this location. onAdShow must run first for taps or user dismissals to be
 * logged, because both need timeFirstShown to be set.
 */
package quabevio.melvovio.fullscreenAd.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fullscreenAd.models.FullscreenAdLogging
import quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo
import core.otFoundation.device.otDevice
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import unnamed.QueryBuilder
import unnamed.FullscreenAdDetails
import unnamed.FullscreenAdRecord
import unnamed.TimestampId
import unnamed.WhereClauseBuilder

class FullscreenAdViewModel(private val location: Int) : ViewModel() {
    /**
     * Retrieve the ad, or null if none exists
     */
    val ad = FullscreenAdRepo.getAdForLocation(location)
    val adId = ad?.GetObjectId()

    private val canShowAtLocation = FullscreenAdRepo.canShowAtLocation(location)
    /**
     * Starts true only when the repo allows this location and the ad is either "web" with a
     * non-null url or "image" with a non-null img_url; a missing ad or any other type gives false.
     */
    private val _showDialog = MutableStateFlow(
        canShowAtLocation && (
                (ad?.getStringAtColumnNamed("type")?.value == "web" && ad.getStringAtColumnNamed("url")?.value != null) ||
                        (ad?.getStringAtColumnNamed("type")?.value == "image" && ad.getStringAtColumnNamed("img_url")?.value != null)
                        )
    )
    val showDialog: StateFlow<Boolean> = _showDialog.asStateFlow()
    /**
     * -1 means not yet shown; onAdShow replaces it with wall-clock milliseconds.
     */
    private var timeFirstShown: Long = -1


    /**
     * Location name is used for analytics
     */
    private val locationName: String = FullscreenAdRepo.getLocationNameFromInt(location)

    /**
     * Returns the time difference between two times (in milliseconds), in seconds, as a long
     */
    private fun getTimeDifferenceInSeconds(timeEnd: Long, timeBegin: Long): Long {
        val diff = timeEnd - timeBegin
        // toSeconds truncates, so a 2999 ms difference gives 2.
        return TimeUnit.MILLISECONDS.toSeconds(diff)
    }

    fun onAdLinkTapped(tappedLink: String?) {
        if (tappedLink == null) return
        // Taps that come before onAdShow are dropped without logging.
        if (timeFirstShown != -1L) {
            val timeDifference = getTimeDifferenceInSeconds(System.currentTimeMillis(), timeFirstShown)
            // A null ad id is logged as 0.
            FullscreenAdLogging.onAdClicked(locationName, timeDifference, tappedLink, adId ?: 0)
        }
    }

    fun onAdShow() {
        timeFirstShown = System.currentTimeMillis()
        adId?.let { FullscreenAdLogging.onAdShow(it, locationName) }
    }

    fun onDismiss(userInitiated: Boolean = false) {
        // The flag is cleared before the lookup, so the dialog hides even when no details row is
        // found or saved.
        _showDialog.value = false
        // Save the last shown time on the ad's details record for this location
        if (ad != null) {
            // Make query
            val adDetails = ad.dataContext?.let dataContext@{ storeManager ->
                val dc = storeManager.GetManagedDataContext() ?: return@dataContext null
                // column of the details table that refers to the ad record
                val query = storeManager.GetMappingTableStringsForTables(
                    FullscreenAdRecord.TableName(),
                    FullscreenAdDetails.TableName()
                ).columnName

                // Matches the details rows whose mapping column equals this ad's object id and
                // whose location column equals this location.
                val ctxAds = WhereClauseBuilder()
                ctxAds.whereOperator(ad.GetObjectId(), query, " == ")
                ctxAds.whereOperator(location.toLong(), "location", " == ")
                val opsAdDetails = QueryBuilder(FullscreenAdDetails.TableName())
                opsAdDetails.whereClause = ctxAds
                val qrAds = dc.query(opsAdDetails, false)
                // Only the first matching row gets updated; with no match or no managed data
                // context, nothing is saved.
                if (qrAds.items.size > 0) {
                    // get the first element
                    val adDetailsServerId = (qrAds[0] as TimestampId).value
                    val local = FullscreenAdDetails(adDetailsServerId, storeManager)
                    return@dataContext local
                }
                return@dataContext null
            }
            adDetails.let {
                it?.putInt64AtColumnNamed(
                    "last_shown",
                    otDevice.Instance().GetUTCTime()
                )
                it?.Save()
            }
        }

        // Only user-initiated dismissals after onAdShow are logged, with the whole seconds since
        // the ad was shown.
        if (userInitiated && adId != null && timeFirstShown != -1L) {
            val timeDifference = getTimeDifferenceInSeconds(System.currentTimeMillis(), timeFirstShown)
            FullscreenAdLogging.onAdDismiss(adId, locationName, timeDifference)
        }
    }
}
