package quabevio.melvovio.firstRun.viewModels

import android.content.Context
import kotlinx.coroutines.flow.StateFlow
import quabevio.melvovio.firstRun.models.IFirstRunInterest

/**
 * The interests screen of first run (and its stand-alone form), as the screens see it.
 */
interface IGatherInterestViewModel {

    val gatherInterestStateFlow: StateFlow<GatherInterestState>

    /** Toggles the interest's selection. */
    fun interestSelected(interest: IFirstRunInterest)

    /** Stores the chosen interests and picks the tutorial that fits them. */
    fun finishInterestSelection()

    /** Records that the user put the question off. */
    fun maybeLaterSelected(context: Context)

    /**
     * offeredInterests stays null until the list is loaded; an empty list means there is nothing
     * to ask.
     */
    data class GatherInterestState(
        val offeredInterests: List<IFirstRunInterest>?,
        val atLeastOneSelected: Boolean
    )
}
