/*
 * Builds and holds the screen state for the templates of one tag category. On creation it logs an
 * analytics event, subscribes to install-complete notifications and loads the templates on the IO
 * dispatcher, then publishes loading, the list and an unavailable flag through a read-only
 * StateFlow. An install notification patches the day count of one matching item in place instead
 * of reloading. The listener registered in init is unregistered in onCleared, so the two must stay
 * paired.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.repo.DRTagTemplatesRepo
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.stateModels.DRTagTemplatesStateModel
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.application.otNotificationCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.OTBaseObject
import unnamed.TimestampId

/**
 * ViewModel listing all templates of a tag category.
 *
 * Fetches all templates for a given tag category via a coroutine and exposes them
 * as [DRTagTemplatesStateModel].
 *
 * Day-count downloads are triggered lazily by [onItemDisplayed] as items are displayed.
 */
class DRTagTemplatesViewModel(
    private val tagId:  Long,
    private val title:  String,
) : ViewModel() {

    internal val repo = DRTagTemplatesRepo()

    /**
     * Starts with loading set to true, so the UI shows a loading state before the fetch coroutine
     * runs.
     */
    private val _stateModel = MutableStateFlow(emptyState())
    val stateModel: StateFlow<DRTagTemplatesStateModel> = _stateModel.asStateFlow()

    // Listens for TEMPLATE_INSTALL_COMPLETE_NOTIFICATION and updates the local day count
    // of the matching item without a full reload.
    private val installListener = object : OTBaseObject() {
        override fun HandleNotification(sender: OTBaseObject?, notificationName: String?, notificationData: OTBaseObject?) {
            // The name must match exactly; every other notification is ignored.
            if (notificationName != null && notificationName.compareTo("TEMPLATE_INSTALL_COMPLETE_NOTIFICATION") == 0) {
                // Returns silently if the payload is not a TimestampId or if no local day count
                // exists for that template.
                val data = OTBaseObject.asType(notificationData, TimestampId::class.java)
                    ?: return
                val templateId = data.value
                val freshCount = DRTemplateItem.localDayCount(templateId) ?: return
                _stateModel.update { current ->
                    val list = current.templates
                    // Leaves the state untouched when the installed template is not on this
                    // screen.
                    if (list.none { it.templateId == templateId }) return@update current
                    // For example, with items 5 and 7 and a notification for 7 whose count is 30,
                    // only item 7 gets totalNumDays 30 and item 5 is kept as is.
                    val refreshed = list.map { item ->
                        if (item.templateId == templateId) item.copy(totalNumDays = freshCount) else item
                    }
                    current.copy(templates = refreshed)
                }
            }
        }
    }

    init {
        AnalyticsDelegate.logEvent(
            "daily_reading",
            "tap_see_all",
            *arrayOf(AnalyticsParam("category_id", tagId)),
        )

        otNotificationCenter.Instance().RegisterObjectForNotification(
            installListener,
            "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION",
        )

        viewModelScope.launch {
            // Resets the loading and unavailable flags before each fetch.
            _stateModel.update { it.copy(loading = true, showUnavailable = false) }

            // The repository call runs off the main thread, and the state updates resume in
            // viewModelScope afterwards.
            val items = withContext(Dispatchers.IO) {
                repo.fetchTemplates(tagId)
            }

            _stateModel.update {
                it.copy(
                    loading = false,
                    templates = items,
                    showUnavailable   = items.isEmpty(),
                )
            }
        }
    }

    /**
     * Passing onItemDisplayed as a function reference lets the UI start day-count downloads
     * through the state without holding the ViewModel.
     */
    private fun emptyState() = DRTagTemplatesStateModel(
        loading          = true,
        title              = title,
        templates          = emptyList(),
        showUnavailable            = false,
        onItemDisplayed    = ::onItemDisplayed,
    )

    // Called when an item is displayed; asks the repository to download its day count.
    private fun onItemDisplayed(item: DRTemplateItem) {
        repo.ensureDayCountDownload(item)
    }

    override fun onCleared() {
        // Uses the same listener and name as the registration in init, so the listener stops
        // receiving notifications once the ViewModel is cleared.
        otNotificationCenter.Instance().UnregisterObjectForNotification(
            installListener,
            "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION",
        )
        super.onCleared()
    }
}
