/*
 * Keeps the main view's popup state in one state flow that the UI collects, driven by events from
 * the shared popup event bus. A coroutine started at construction collects open and close events
 * on the IO dispatcher and turns them into state changes, keeping MainViewBackHandler.inPopup in
 * step with them. The UI hands a navigation controller back through the state's callback. That
 * controller is used to move inside a popup that is already open. Every state write goes through
 * updateListenerStateModel.
 */
package quabevio.melvovio.fragments.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.main.data.CloseMainPopupView
import quabevio.melvovio.fragments.main.data.IOpenMainViewPopup
import quabevio.melvovio.fragments.main.data.IOpenMainViewPopupWithTarget
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.reader.models.dataModels.MainViewPopupListenerStateModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update

class MainViewPopupListenerViewModel : ViewModel() {

    /**
     * Set only through the state's onUpdateNav3Controller callback, so navigation inside an open
     * popup does nothing until the UI has supplied a controller.
     */
    internal var nav3Controller: Nav3Controller? = null

    /**
     * The initial state starts hidden with window id -1. Its dismiss callback cleans up web view
     * data, hides the popup and clears the back handler flag, the same steps a close event takes.
     */
    internal val _popupListenerStateModel: MutableStateFlow<MainViewPopupListenerStateModel> = MutableStateFlow(
        MainViewPopupListenerStateModel(
            showPopup = false,
            data = null,
            launchedFromWindowId = - 1,
            onDismissPopup = {

                //clean up any web view data
                BibleWebViewRepo.cleanupWebViewDataForWindow(3)
                updateListenerStateModel(
                    showPopup = false,
                    data = null
                )

                MainViewBackHandler.inPopup = false

            },
            onUpdateNav3Controller = { nav3Controller = it }
        )
    )
    val popupListenerStateModel: StateFlow<MainViewPopupListenerStateModel> = _popupListenerStateModel.asStateFlow()


    init {


        //popup Events
        listenForPopupEvents()
    }

    private fun listenForPopupEvents() {
        // Collection runs on IO, so any UI-bound work below has to switch back to Main.
        viewModelScope.launch(Dispatchers.IO) {




            // collectLatest cancels an unfinished handler when a newer event arrives.
            // IOpenMainViewPopupWithTarget passes this filter but matches neither branch below.
            MainViewPopupRepo.popupMainViewEventBus.
            filter { it is IOpenMainViewPopupWithTarget || it is IOpenMainViewPopup || it is CloseMainPopupView }.
            collectLatest { events ->

                if(events is CloseMainPopupView){

                    // Null arguments keep the current values, so a close only sets showPopup to
                    // false. The data and launchedFromWindowId keep their last values.
                    updateListenerStateModel(
                        showPopup = false,
                        data = null,
                        launchedFromWindowId = null
                    )

                    MainViewBackHandler.inPopup = false


                    return@collectLatest
                }

                if(events is IOpenMainViewPopup) {

                    // This flag is set before the check below, so it ends up true on both the
                    // navigate path and the open path.
                    MainViewBackHandler.inPopup = true

                    // popup already shown: navigate inside it instead of reopening
                    if(_popupListenerStateModel.value.showPopup){

                        // The controller callback is invoked on the main thread because this
                        // coroutine runs on IO.
                        withContext(Dispatchers.Main){
                           nav3Controller?.onNavigate?.invoke(events.startNavKey)
                        }

                        return@collectLatest
                    }


                    updateListenerStateModel(
                        showPopup = true,
                        data = events,
                        launchedFromWindowId = events.launchedFromWindowId
                    )

                }


            }



        }
    }








    /**
     * Each argument that is null keeps the current field. For example, calling it with
     * showPopup=true and nothing else flips only showPopup. A field therefore cannot be set back
     * to null through this method.
     */
    internal fun updateListenerStateModel(
        showPopup: Boolean? = null,
        data: Any? = null,
        launchedFromWindowId: Int? = null,
    ) {
        _popupListenerStateModel.update { model -> model.copy(
            showPopup = showPopup ?: model.showPopup,
            data = data ?: model.data,
            launchedFromWindowId = launchedFromWindowId ?: model.launchedFromWindowId,
        ) }
    }

}
