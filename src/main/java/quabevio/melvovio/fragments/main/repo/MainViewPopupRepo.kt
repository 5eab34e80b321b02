package quabevio.melvovio.fragments.main.repo

import quabevio.melvovio.fragments.main.data.CloseMainPopupView
import quabevio.melvovio.fragments.main.data.IOpenMainViewPopupEvents
import quabevio.melvovio.fragments.main.data.OpenDialogMainPopupView
import quabevio.melvovio.fragments.main.data.OpenMainViewPopup
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Requests to show or close the popup over the main view (readers, annotations, the Resource
 * Guide, search, ...). MainViewPopupListenerViewModel listens and shows what was asked for.
 */
object MainViewPopupRepo {

    // Buffered so requests from code that cannot suspend are kept while the listener is busy.
    private val _popupMainViewEventBus = MutableSharedFlow<IOpenMainViewPopupEvents>(extraBufferCapacity = 16)
    val popupMainViewEventBus: SharedFlow<IOpenMainViewPopupEvents> = _popupMainViewEventBus.asSharedFlow()

    /**
     * A popup centred over the main view.
     */
    fun openMainViewPopup(openMainViewPopup: OpenMainViewPopup) {
        _popupMainViewEventBus.tryEmit(openMainViewPopup)
    }

    /**
     * A popup with an arrow pointing at its target (a toolbar button, a link in a reader).
     */
    fun openMainViewPopupPointingToTarget(openMainViewPopup: OpenMainViewPopupPointingToTarget) {
        _popupMainViewEventBus.tryEmit(openMainViewPopup)
    }

    fun openMainViewDialog(openDialog: OpenDialogMainPopupView) {
        _popupMainViewEventBus.tryEmit(openDialog)
    }

    fun closeMainViewPopup() {
        _popupMainViewEventBus.tryEmit(CloseMainPopupView())
    }
}
