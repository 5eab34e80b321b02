/*
 * Holds the state of the first-run interests screen. The init block loads the offered interests
 * from the repo into a state flow. Each toggle flips an interest's own selection state and then
 * recomputes the flow's atLeastOneSelected flag. Finishing stores the picked ids and groups,
 * chooses a tutorial and records in the data store that interests were gathered. "Maybe later" is
 * also stored there, and GatherInterestRepo reads both flags to decide whether to offer the screen
 * again.
 */
package quabevio.melvovio.firstRun.viewModels

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.firstRun.models.IFirstRunInterest
import quabevio.melvovio.firstRun.repos.IFirstRunRepo
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil

/**
 * Loads the offered interests from the repo once, keeps the user's picks and stores them when the
 * screen is finished.
 */
class GatherInterestViewModel(private val firstRunRepo: IFirstRunRepo) : ViewModel(), IGatherInterestViewModel {

    /**
     * Starts with offeredInterests null, meaning still loading, which the screen can tell apart
     * from an empty list.
     */
    private val _gatherInterestStateFlow = MutableStateFlow(
        IGatherInterestViewModel.GatherInterestState(offeredInterests = null, atLeastOneSelected = false)
    )
    override val gatherInterestStateFlow: StateFlow<IGatherInterestViewModel.GatherInterestState> =
        _gatherInterestStateFlow.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed download gives an empty list, so the screen skips itself.
            val interests = firstRunRepo.getInterests() ?: emptyList()
            // The flag is derived from the loaded items themselves rather than assumed false.
            _gatherInterestStateFlow.value = IGatherInterestViewModel.GatherInterestState(
                offeredInterests = interests,
                atLeastOneSelected = interests.any { it.isSelected.value }
            )
        }
    }

    override fun interestSelected(interest: IFirstRunInterest) {
        // The interest's own state holder flips first, so the any() below already sees the new
        // value; unticking the only ticked interest gives false.
        interest.isSelected.value = !interest.isSelected.value
        val state = _gatherInterestStateFlow.value
        _gatherInterestStateFlow.value = state.copy(
            atLeastOneSelected = state.offeredInterests?.any { it.isSelected.value } ?: false
        )
    }

    override fun finishInterestSelection() {
        // A list still null gives no selection. Ids are stored as strings, interests with a null
        // id or group are left out of those sets, and duplicate groups collapse into one.
        val selected = _gatherInterestStateFlow.value.offeredInterests?.filter { it.isSelected.value } ?: emptyList()
        FirstRunUtil.storeInterests(selected.mapNotNull { it.parsedInterest.id?.toString() }.toSet())
        FirstRunUtil.storeInterestGroups(selected.mapNotNull { it.parsedInterest.group }.toSet())
        FirstRunUtil.chooseAppropriateFirstRunTutorial(selected)
        val context = QuabeVioApplication.getInstance()
        viewModelScope.launch {
            // Written asynchronously after the interests are stored; once true,
            // GatherInterestRepo.shouldGatherInterest returns false.
            context.getQuabeVioDataStore().edit { it[QuabeVioDataStore.HAS_GATHERED_INTERESTS] = true }
        }
    }

    override fun maybeLaterSelected(context: Context) {
        // Only the application context is captured by the coroutine below, not the caller's screen
        // context.
        val appContext = context.applicationContext
        viewModelScope.launch {
            // Once set, GatherInterestRepo stops offering the screen until
            // resetHasGatheredInterests clears it.
            appContext.getQuabeVioDataStore().edit { it[QuabeVioDataStore.INTERESTS_MAYBE_LATER_SELECTED] = true }
        }
    }
}
