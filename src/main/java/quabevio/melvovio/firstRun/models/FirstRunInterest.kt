package quabevio.melvovio.firstRun.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * An offered interest, not selected at first.
 */
class FirstRunInterest(override val parsedInterest: FirstRunInterestGSON) : IFirstRunInterest {
    override val isSelected: MutableState<Boolean> = mutableStateOf(false)
}
