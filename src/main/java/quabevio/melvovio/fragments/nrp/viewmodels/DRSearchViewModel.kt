/*
 * Drives a template search screen. Text set through the state model's callback feeds a flow that
 * runs repository searches and publishes the loading flag and results as one state. A listener
 * registered in init and removed in onCleared adds day counts to listed results when a template
 * install completes.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.repo.DRSearchRepo
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.stateModels.DRSearchStateModel

import core.otFoundation.application.otNotificationCenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

import unnamed.OTBaseObject
import unnamed.TimestampId

class DRSearchViewModel : ViewModel() {

    private val searchRepo = DRSearchRepo()

    private val _searchText = MutableStateFlow("")
    private val searchText = _searchText.asStateFlow()

    /**
     * The state exposes the read-only text flow and two callbacks: one writes new text into the
     * search flow, the other asks the repository for a shown item's day count.
     */
    private val _stateModel = MutableStateFlow(
        DRSearchStateModel(
            false,
            searchText,
            emptyList(),
            { _searchText.value = it },
            ::onResultDisplayed
        )
    )

    private fun onResultDisplayed(item: DRTemplateItem) {
        searchRepo.ensureDayCountDownload(item)
    }

    val stateModel: StateFlow<DRSearchStateModel> = _stateModel.asStateFlow()

    private val installListener = object : OTBaseObject() {
        override fun HandleNotification(sender: OTBaseObject?, notificationName: String?, notificationData: OTBaseObject?) {
            // Only install-complete notifications with a TimestampId payload and a known local day
            // count go on; the id's value is matched against templateId.
            if (notificationName != "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION") return
            val installed = OTBaseObject.asType(notificationData, TimestampId::class.java) ?: return
            val day = DRTemplateItem.localDayCount(installed.value) ?: return

            _stateModel.update { state ->
                // Only update if this template is actually in the current results
                val current = state.results
                // The unchanged state is returned when the installed template is not among the
                // current results, so no new list is built.
                if (current.none { it.templateId == installed.value }) return@update state
                state.copy(results = current.map { item ->
                    if (item.templateId == installed.value) item.copy(totalNumDays = day)
                    else item
                })
            }
        }
    }

    init {
        AnalyticsDelegate.logEvent("daily_reading", "open_search")

        otNotificationCenter.Instance().RegisterObjectForNotification(installListener, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION")

        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest cancels the block still running for older text once newer text
            // arrives.
            _searchText.collectLatest { text ->
                if (text.isBlank()) {
                    // Blank or whitespace-only text clears results and the loading flag without
                    // calling the repository.
                    _stateModel.update { it.copy(loading = false, results = emptyList()) }
                    return@collectLatest
                }

                _stateModel.update { it.copy(loading = true) }

                searchRepo.search(text).let { searchResults ->
                    _stateModel.update {
                        it.copy(
                            loading = false,
                            results = searchResults
                        )
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // This undoes the registration made in init, so the notification center stops calling this
        // listener once the view model is cleared.
        otNotificationCenter.Instance().UnregisterObjectForNotification(installListener, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION")
        super.onCleared()
    }
}
