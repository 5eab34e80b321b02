/*
 * Runs the screen where a reading plan's preferred translation is chosen and saved. The init block
 * registers a download listener and calls load, which builds the translation groups on the IO
 * dispatcher and publishes them with a starting selection through the state flow. The state model
 * also carries onContinue and onSelectProduct, so the UI calls back into this class. onContinue
 * saves the choice and leaves through one of the three constructor callbacks. onCleared removes
 * the listener that init registered.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.audioV2.AudioActivity
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo
import quabevio.melvovio.fragments.nrp.stateModels.DRPreferredTranslationsStateModel
import quabevio.melvovio.fragments.nrp.stateModels.DRTranslationGroup
import quabevio.melvovio.fragments.nrp.stateModels.DRTranslationProduct
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes

import core.otBook.library.otLibrary
import core.otFoundation.application.otNotificationCenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import quabevio.melvovio.util.ActivityManager

import quabevio.melvovio.activities.QuabeVioMainActivity

import unnamed.TextString
import unnamed.OTBaseObject
import unnamed.ServiceUrls
import unnamed.Spine
import unnamed.ReadingPlan2
import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry

/**
 * isEditing decides the exit: onFinishedEditing after saving while editing, otherwise onFinish for
 * an already started plan or onContinueToNext for one that has not started.
 */
class DRPreferredTranslationsViewModel(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String,
    private val isEditing: Boolean = false,
    private val onContinueToNext: (planId: Long, templateId: Long, heroUrl: String) -> Unit,
    private val onFinishedEditing: () -> Unit = {},
    private val onFinish: () -> Unit = {},
) : ViewModel() {

    companion object{
        /**
         * Id of the extra row that opens the audio store: onSelectProduct opens the store instead
         * of selecting it, load never enables Continue for it, and onContinue returns early on it.
         */
        const val AUDIO_STORE_LINK_ID : Long = -2
        /**
         * Used when nothing is selected: the plan is missing, or the first group has no products.
         */
        private const val NO_SELECTION: Long = -1
    }

    // Starts in the loading state with no groups and Continue disabled until load publishes real
    // data.
    private val _stateModel = MutableStateFlow(
        DRPreferredTranslationsStateModel(
            loading = true,
            heroUrl = heroUrl,
            groups = emptyList(),
            selectedProductId = NO_SELECTION,
            continueEnabled = false,
            onContinue = ::onContinue,
            onSelectProduct = ::onSelectProduct,
            continueButtonTextRes = if(isEditing) R.string.ok else R.string.settings_continue,
        )
    )
    val stateModel: StateFlow<DRPreferredTranslationsStateModel> = _stateModel.asStateFlow()

    private var plan: ReadingPlan2? = null

    // Any "ProductDownloadFinished" notification reruns load, which rebuilds every group and may
    // reset the selection.
    private val productDownloadListener = object : OTBaseObject() {
        override fun HandleNotification(sender: OTBaseObject?, notificationName: String?, notificationData: OTBaseObject?) {
            if (notificationName == "ProductDownloadFinished") {
                load() // Reload translations when download finishes
            }
        }
    }

    init {
        // Paired with the unregistration in onCleared, which uses the same listener and name.
        otNotificationCenter.Instance().RegisterObjectForNotification(productDownloadListener,"ProductDownloadFinished")
        load()
    }

    override fun onCleared() {
        otNotificationCenter.Instance().UnregisterObjectForNotification(productDownloadListener,"ProductDownloadFinished")
        super.onCleared()
    }

    private fun load() {
        viewModelScope.launch {
            _stateModel.update { it.copy(loading = true, heroUrl = heroUrl) }
            val app = QuabeVioApplication.getInstance()

            // The plan, template and groups are looked up off the main thread; the Pair result is
            // applied back on viewModelScope's dispatcher.
            val (groups, selectedId) = withContext(Dispatchers.IO) {
                val loadedPlan = ReadingPlan2.findById(planId)
                this@DRPreferredTranslationsViewModel.plan = loadedPlan

                val loadedTemplate = ReadingTemplateEntry.loadById(templateId)
                DailyReadingManager.getInstance()
                val rawGroups = DailyReadingManager.getProductGroups(loadedTemplate)

                // The saved id from the plan is kept only if a listed Spine matches it; see the
                // fallback below.
                var activeId = if (loadedPlan != null) loadedPlan.getInt64AtColumnNamed("preferred_product_id") else NO_SELECTION
                var idFoundInList = false

                var listContainsAudio = false
                val drGroups = mutableListOf<DRTranslationGroup>()

                rawGroups.forEach { rawGroup ->
                    val drProducts = mutableListOf<DRTranslationProduct>()
                    for (i in 0 until rawGroup.items.size) {
                        // Items that are not Spine are skipped.
                        val item = rawGroup.get(i) as? Spine ?: continue

                        // Track whether the saved ID is among the listed products
                        if (item.spineId == activeId) {
                            idFoundInList = true
                        }

                        // The same documentType test of 2 is used by startFirstAssignment when
                        // choosing the audio player.
                        val isAudio = item.documentType == 2
                        if (isAudio) listContainsAudio = true
                        val title = item.getTitle() ?: ""
                        drProducts.add(DRTranslationProduct(title, item.spineId, isAudio))
                    }
                    drGroups.add(
                        DRTranslationGroup(
                            title = rawGroup.title ?: app.getString(R.string.plan_recommended),
                            products = drProducts
                        )
                    )
                }

                // Audio Store Link
                if (!listContainsAudio && drGroups.isNotEmpty()) {
                    val lastGroup = drGroups.removeAt(drGroups.lastIndex)
                    val updatedProducts = lastGroup.products + DRTranslationProduct(
                        app.getString(R.string.dr_list_with_an_audio_bible),
                        AUDIO_STORE_LINK_ID,
                        true,
                        isAudioStoreLink = true
                    )
                    drGroups.add(lastGroup.copy(products = updatedProducts))
                }

                // Example: the saved id is 500 but the first group lists ids 10 and 11, so 10 is
                // selected. If the first group is empty, the result is NO_SELECTION even when
                // later groups have products. If the first group holds only the store row, the
                // result is AUDIO_STORE_LINK_ID and Continue stays disabled.
                if (!idFoundInList) {
                    activeId = drGroups.firstOrNull()?.products?.firstOrNull()?.productId ?: NO_SELECTION
                }

                Pair(drGroups, activeId)
            }

            _stateModel.update {
                it.copy(
                    loading = false,
                    groups = groups,
                    selectedProductId = selectedId,
                    continueEnabled = selectedId != NO_SELECTION && selectedId != AUDIO_STORE_LINK_ID
                )
            }
        }
    }

    // Ignores the call unless a real product is selected.
    private fun onContinue() {
        val selectedId = _stateModel.value.selectedProductId
        if (selectedId == NO_SELECTION || selectedId == AUDIO_STORE_LINK_ID) return

        viewModelScope.launch(Dispatchers.IO) {
            // Reuses the plan cached by load; if load has not set it yet, the plan is fetched
            // again.
            val loadedPlan = plan ?: ReadingPlan2.findById(planId)
            loadedPlan?.putInt64AtColumnNamed("preferred_product_id", selectedId)
            loadedPlan?.Save()

            // In editing mode only the saved id changes: the plan is never reset or started.
            if(isEditing){
                withContext(Dispatchers.Main){
                    onFinishedEditing()
                }
                return@launch
            }

            // The reset is saved as a separate step after the preferred id has been saved.
            if(loadedPlan?.needsReset() == true){
                loadedPlan.reset()
                loadedPlan.Save()
            }
            // The callbacks and activity launches run on the main thread.
            withContext(Dispatchers.Main) {

                if(loadedPlan?.isStarted() == true){
                    startFirstAssignment(loadedPlan)
                    onFinish()
                }
                else {
                    // Passes on the constructor's own ids and hero URL unchanged.
                    onContinueToNext(planId, templateId, heroUrl)
                }
            }
        }
    }

    private fun onSelectProduct(productId: Long) {
        if (productId == AUDIO_STORE_LINK_ID) {
            openAudioStore()
        } else {
            // Any id other than the store link enables Continue, without checking that it is in
            // the groups.
            _stateModel.update { it.copy(selectedProductId = productId, continueEnabled = true) }
        }
    }

    private fun openAudioStore() {
        val app = QuabeVioApplication.getInstance()
        val productListExtraData = ServiceUrls.getCategoryUrl(262)
        val productListDetailRoute = StoreScreenRoutes.StoreProductListPage
        // The store URL is the category URL with "?productForms=audio" appended, joined with an
        // empty separator.
        val routeWithArgs = productListDetailRoute.withArgs(
            TextString.joinAll("",
                productListExtraData,
                "?productForms=audio"
            ),
            false,
            ProductDetailSourceEnum.READING_PLAN_LISTEN_WITH_AUDIO.analyticName,
            null, null
        )

        // The navigation tabs are hidden, and the source string tags this launch as coming from
        // this list.
        StoreLauncher.launchStore(
            app!!,
            routeWithArgs,
            hideNavigationTabs = true,
            storeButtonSource = "reading_plan_translations_list",
        )
    }

    private fun startFirstAssignment(plan: ReadingPlan2) {

        // Reads back the id that onContinue has just saved and looks the document up in the
        // library; a missing document falls through to text reading.
        val preferredProductId = plan.getInt64AtColumnNamed("preferred_product_id")
        val audioProduct = otLibrary.getInstance().getDocument(preferredProductId)
        val isAudio = (audioProduct != null && audioProduct.getDocumentType() == 2)

        // The main toolbar is hidden before either the audio or the text reading flow is launched.
        MainToolbarRepo().setToolbarVisibilityJavaCompat(false)

        if(isAudio) {
            AudioActivity.launchPlan(
                ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>(),
                plan.GetObjectId(),
                preferredProductId,
                "reading_plan_preferred_translations"
            )
        } else {
            DailyReadingManager.getInstance().startReading(plan.GetObjectId())
        }
    }

}
