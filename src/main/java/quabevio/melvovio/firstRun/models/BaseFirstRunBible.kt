package quabevio.melvovio.firstRun.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Selection and download state shared by built-in and store Bibles: unselected, not removed, not
 * downloading.
 */
abstract class BaseFirstRunBible : IFirstRunBible {
    override val isSelected: MutableState<Boolean> = mutableStateOf(false)
    override var wasRemoved: Boolean = false
    override val isDownloading: MutableState<Boolean> = mutableStateOf(false)
    override val downloadProgress: MutableState<Float> = mutableStateOf(0f)
}
