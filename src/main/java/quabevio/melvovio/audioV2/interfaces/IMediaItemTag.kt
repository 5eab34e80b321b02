package quabevio.melvovio.audioV2.interfaces

/**
 * The tag a queued media item carries (MediaItem.setTag): what the player runs when the item has
 * played to its end, and what it tells of the playing position (ms within the item).
 */
interface IMediaItemTag {
    val endItemCallback: (() -> Unit)?
    val progressUpdate: ((Long) -> Unit)?
}
