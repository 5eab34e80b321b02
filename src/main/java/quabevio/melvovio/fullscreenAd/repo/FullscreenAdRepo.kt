/*
 * Picks which stored fullscreen ad, if any, to show at a numeric location, and tracks which
 * locations may show ads. getAdForLocation first returns null when a settings flag is set or when
 * the latest last_shown across all ad details falls on today. It then walks that location's ad
 * details by ascending priority and returns the first one inside its valid dates and due under its
 * frequency. fetchAndProcessFeed loads ads through StoreManager once, after which the
 * fetchCompleted flag makes it answer immediately. The canShowLocations map is separate state that
 * callers set and query, and getAdForLocation does not read it.
 */
package quabevio.melvovio.fullscreenAd.repo

import org.apache.commons.lang3.StringUtils

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

import unnamed.QueryBuilder
import unnamed.DateTimeValue
import unnamed.FullscreenAdDetails
import unnamed.FullscreenAdRecord
import unnamed.JsonArray
import unnamed.SettingsManager
import unnamed.StoreManager
import unnamed.TextString
import unnamed.TimestampId
import unnamed.WhereClauseBuilder

object FullscreenAdRepo {

    /**
     * Set only after the loader callback fires, so until then each collection starts another load.
     */
    internal var fetchCompleted: Boolean = false

    /**
     * Locations 1, 16 and 17 start allowed, and any other location reads as false until it is set.
     */
    private val canShowLocations: MutableMap<Int, Boolean> = initializeCanShowLocations()

    private fun initializeCanShowLocations(): MutableMap<Int, Boolean> {
        val locations = mutableMapOf<Int, Boolean>()
        locations[1] = true
        locations[16] = true
        locations[17] = true
        return locations
    }

    fun setCanShowAtLocation(location: Int, show: Boolean) {
        canShowLocations[location] = show
    }

    fun canShowAtLocation(location: Int): Boolean {
        return canShowLocations[location] ?: false
    }

    fun cleanupExitingStore() {
        // Allow the store location to show ads again on the next visit
        canShowLocations[16] = true
    }

    /**
     * Runs the full selection, including both database queries, just to test whether a result
     * exists.
     */
    fun anyAdToShowForLocation(location: Int): Boolean {
        return getAdForLocation(location) != null
    }

    fun getAdForLocation(location: Int): FullscreenAdRecord? {
        // When setting 1369 reads true, no ad is returned at all.
        if (SettingsManager.getInstance().getBoolean(1369, false)) {
            return null
        }
        // skip all ads if one was already shown today
        val seen = StoreManager.getInstance().GetManagedDataContext()?.run {
            val query = QueryBuilder(FullscreenAdDetails.TableName())
            query.setFilter(TextString.format("SELECT MAX(%1\$s) FROM %2\$s", "last_shown", FullscreenAdDetails.TableName().value), null)
            val result = this.query(query, false)

            if (result.items.size > 0) {
                val count = result.get(0) as TimestampId
                DateTimeValue.isSameDay(Calendar.getInstance(), DateTimeValue(count.value.toDouble(), 2).calendar)
            }
            else {
                false
            }
        } ?: false
        if (seen) {
            return null
        }

        // get fullscreen ads for this location, ordered by priority
        val records: JsonArray? = StoreManager.getInstance().GetManagedDataContext()?.run {
            val where = WhereClauseBuilder()
            where.whereOperator(location.toLong(), "location", " == ")
            val query = QueryBuilder(FullscreenAdDetails.TableName())
            query.whereClause = where
            query.setOrderBy(*arrayOf(String.format("%1\$s ASC", "priority")))
            val qr = this.query(query, false)
            val adRecords = JsonArray(qr.items.size)

            for (i in 0 until qr.items.size) {
                // Each row is a record id, wrapped as a details object, and the array keeps the
                // priority order from the query.
                val recordId = (qr.get(i.toLong()) as TimestampId).value

                adRecords.addItem(FullscreenAdDetails(recordId, StoreManager.getInstance()))
            }
            adRecords
        }

        // Names the details column that holds the linked FullscreenAdRecord id, which is used to
        // build the returned record.
        val recordIdColumnName = StoreManager.getInstance().GetMappingTableStringsForTables(FullscreenAdRecord.TableName(), FullscreenAdDetails.TableName()).columnName

        if (records == null) {
            return null
        }

        // return ads in order by priority that match criteria
        for (i in 0 until records.items.size) {

            val ad = records.get(i.toLong()) as FullscreenAdDetails

            //region validate

            val endValidDate = ad.getInt64AtColumnNamed("end_valid_date")
            // now is taken per ad, and an ad whose end_valid_date lies in the past is skipped.
            val now = DateTimeValue()
            if (now.epochSeconds() > endValidDate) {
                continue
            }

            // don't show ads for location 1 on Sundays
            if (ad.getInt64AtColumnNamed("location").toInt() == 1) {
                val day = now.calendar.get(Calendar.DAY_OF_WEEK)
                // Only the Sunday result of 1 is tested. For example, a Sunday gives days = 1 and
                // the ad is skipped, while every other day falls through.
                val days = when (day) {
                    Calendar.SUNDAY -> 1
                    Calendar.MONDAY -> 2
                    Calendar.TUESDAY -> 4
                    Calendar.WEDNESDAY -> 8
                    Calendar.THURSDAY -> 16
                    Calendar.FRIDAY -> 32
                    Calendar.SATURDAY -> 64
                    else -> 64
                }
                if (days == 1) continue
            }

            val start_valid_date = ad.getInt64AtColumnNamed("start_valid_date")
            if (now.epochSeconds() < start_valid_date) {
                continue
            }

            //endregion

            //region check frequency

            val last_shown: Long = ad.getInt64AtColumnNamed("last_shown")
            // A zero last_shown is treated as never shown, and the ad is returned at once whatever
            // its frequency.
            if (last_shown == 0L) {
                return FullscreenAdRecord(ad.getInt64AtColumnNamed(recordIdColumnName), StoreManager.getInstance())
            }

            // From here last_shown is nonzero, so only a daily ad can still be returned. Any other
            // frequency moves on to the next ad.
            val frequency: String? = ad.getStringAtColumnNamed("frequency")?.value
            if (frequency == "once" || StringUtils.equals(frequency, "once")) {
                if (last_shown == 0L) {// never seen
                    return FullscreenAdRecord(ad.getInt64AtColumnNamed(recordIdColumnName), StoreManager.getInstance())
                }
            }
            if (frequency == "daily" || StringUtils.equals(frequency, "daily")) {
                // show it again once at least one day has passed since it was last seen
                val lastSeenDate = DateTimeValue(last_shown.toDouble(), 2)
                // For example, a result of 0 on the same day skips the ad, while 1 or more returns
                // it.
                val daysPassed: Long = now.daysSince(lastSeenDate).toLong()
                if (daysPassed >= 1) {
                    return FullscreenAdRecord(ad.getInt64AtColumnNamed(recordIdColumnName), StoreManager.getInstance())
                }
            }

            //endregion
        }

        // Reached when the location has no ads or none passed the checks.
        return null
    }

    /**
     * Emits true once ads are available: right away if an earlier load finished, otherwise from
     * the loader callback on the IO dispatcher. It emits nothing more and stays open until the
     * collector cancels.
     */
    fun fetchAndProcessFeed(): Flow<Boolean> = callbackFlow {
        CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
            if (fetchCompleted) {
                trySend(true)
            }
            else {
                StoreManager.getInstance().loadFullscreenAds { _ ->
                    trySend(true)
                    fetchCompleted = true
                }
            }
        }
        awaitClose { }
    }

    /**
     * Gives the names used for analytics, where 0, 17 and any unlisted location all map to
     * unknown.
     */
    fun getLocationNameFromInt(location: Int): String {
        return when(location) {
            0 -> "unknown"
            1 -> "startup"
            16 -> "store"
            else -> "unknown"
        }
    }

}
