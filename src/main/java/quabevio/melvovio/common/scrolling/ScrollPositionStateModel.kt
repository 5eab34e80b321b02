package quabevio.melvovio.common.scrolling

/**
 * What KeepScrollPosition needs from a screen's view model: the index of the first visible item
 * to scroll back to, and where to report it when the screen pauses or leaves.
 */
interface IRememberScrollPositionStateModel {
    val lastItemIndex: Int
    val onLastItemIndexChanged: (Int?) -> Unit
}

data class ScrollPositionStateModel(
    override val lastItemIndex: Int,
    override val onLastItemIndexChanged: (Int?) -> Unit
) : IRememberScrollPositionStateModel
