package quabevio.melvovio.fragments.library.stateModels

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import unnamed.Subscription2

/**
 * The subscription's locked-in volumes and open selection slots, as shown by the subscription volumes screen.
 * timerExpiredReadyForNewSelection reloads the volumes once the selection timer has run out.
 */
data class LibrarySubscriptionVolumesStateModel(
    val librarySub: Subscription2?,
    val volumesLockedIn: List<ILibraryItem>,
    val loading: Boolean,
    val openSlots: Long,
    val subExpired: Boolean,
    val isGrid: Boolean,
    val libraryViewMode: LibraryViewModeEnum,
    val timerExpiredReadyForNewSelection: () -> Unit
)
