package quabevio.melvovio.fragments.library.models

/**
 * What the manage-audio-downloads screen shows for one audio resource: the resource and its
 * tracks with their download states.
 */
data class ManageAudioData(
    val audioBookItems: List<AudioBookDownloadItem>,
    val resource: Resource2
)
