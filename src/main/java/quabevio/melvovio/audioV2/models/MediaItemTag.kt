package quabevio.melvovio.audioV2.models

import quabevio.melvovio.audioV2.interfaces.IMediaItemTag

/**
 * A media item's tag with the callbacks set by whoever queued it (reading-plan headers, clips and
 * footers); either may be left null.
 */
class MediaItemTag(
    override var endItemCallback: (() -> Unit)? = null,
    override var progressUpdate: ((Long) -> Unit)? = null
) : IMediaItemTag
