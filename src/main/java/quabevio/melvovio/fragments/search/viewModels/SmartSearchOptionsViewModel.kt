/*
 * Exposes the smart search settings: whether the feature is on and how much of the daily token
 * allowance has been used. The enabled flag is not copied into the state but kept there as a flow
 * over the preferences datastore, which defaults to true when the key is unset. A toggle written
 * through the datastore therefore reaches the UI through that flow. Usage figures come from the
 * repo request started in init and are merged into the state.
 */
package quabevio.melvovio.fragments.search.viewModels

import quabevio.melvovio.fragments.search.data.AICustomerUsage
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.search.repo.AIQueryRepo
import quabevio.melvovio.fragments.search.stateModels.SmartSearchOptionsStateModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

class SmartSearchOptionsViewModel: ViewModel() {
    private val datastore = QuabeVioApplication.getInstance().getQuabeVioDataStore()
    private val _smartSearchOptionsStateModel = MutableStateFlow(
        SmartSearchOptionsStateModel(
            smartSearchEnabled = datastore.data.map { it[QuabeVioDataStore.SMART_SEARCH_ENABLED] ?: true },
            usagePercent = null,
            resetDate = null,
            onSmartSearchEnabledChanged = ::onSmartSearchEnabledChanged
        )
    )
    val smartSearchOptionsStateModel = _smartSearchOptionsStateModel.asStateFlow()

    init {
        AIQueryRepo().getUsageStats { usage -> onUsageStatsLoaded(usage) }
    }

    fun onUsageStatsLoaded(usage: AICustomerUsage?) {
        val limit = usage?.aiTokensUsage?.inputTokens
        val totalUsed = usage?.aiTokensUsage?.outputTokens
        val max = usage?.userLimits?.maxTokensPerDay
        // Adds input and output tokens, divides by the daily maximum and truncates the result, so
        // 300 input plus 200 output with a max of 1000 gives 50. A missing figure, or a max of
        // zero or less, leaves the percent null.
        val usagePercent = if(limit != null && totalUsed != null && max != null && max > 0) {
            (((totalUsed + limit).toDouble() / max.toDouble()) * 100).toInt()
        } else {
            null
        }

        updateStateModel(
            usagePercent = usagePercent,
            resetDate = usage?.aiTokensUsage?.resets?.let { formatIso8601Date(it) }
        )
    }

    private fun onSmartSearchEnabledChanged(isEnabled: Boolean) {
        viewModelScope.launch {
            datastore.edit { it[QuabeVioDataStore.SMART_SEARCH_ENABLED] = isEnabled }
        }
    }

    /**
     * Null values keep the earlier ones, so missing usage or an unparsable date never clears what
     * is already shown.
     */
    private fun updateStateModel(usagePercent: Int?, resetDate: String?) {
        _smartSearchOptionsStateModel.update {
            it.copy(
                usagePercent = usagePercent ?: it.usagePercent,
                resetDate = resetDate ?: it.resetDate
            )
        }
    }

    /**
     * Returns null for a string the ISO parser rejects instead of letting the exception escape to
     * the usage callback.
     */
    private fun formatIso8601Date(isoString: String): String? {
        return try {
            ISODateTimeFormat.dateTimeParser().parseDateTime(isoString)
                .toString(DateTimeFormat.forPattern("MMM d, yyyy h:mm a"))
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
