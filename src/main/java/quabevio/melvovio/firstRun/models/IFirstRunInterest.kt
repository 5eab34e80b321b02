package quabevio.melvovio.firstRun.models

import androidx.compose.runtime.MutableState

/**
 * An interest offered on the first-run interests screen: the server's item and whether the user
 * picked it.
 */
interface IFirstRunInterest {
    val parsedInterest: FirstRunInterestGSON
    val isSelected: MutableState<Boolean>
}
