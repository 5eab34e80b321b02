/*
 * Holds the lookup screen's state as one immutable LookupStateModel in a StateFlow. The model
 * carries its own callbacks, so the view reports query edits, scroll position and tutorial
 * dismissal back here. Every change goes through updateLookupStateModel, which copies the current
 * model with only the given fields replaced. On creation it loads entities for the empty query and
 * decides in the background whether to show the tutorial.
 */
package quabevio.melvovio.fragments.study.viewModels

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.study.models.LookupStateModel
import quabevio.melvovio.fragments.study.repos.LookupRepo
import quabevio.melvovio.util.ActivityManager
import core.otRelatedContent.entity.RCEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LookupViewModel : ViewModel() {
    private val lookupRepo = LookupRepo()

    /**
     * A query change first stores the query, then replaces the entity list with the repo's results
     * for that query.
     */
    private val _lookupStateModel: MutableStateFlow<LookupStateModel> = MutableStateFlow(
        LookupStateModel(
            query = "",
            entities = listOf(),
            lastItemIndex = 0,
            showLookupTutorial = false,
            onTutorialShown = {
                viewModelScope.launch(Dispatchers.IO) {
                    // Persisting false makes later reads in shouldShowLookupTutorial return false,
                    // so the tutorial is not offered again.
                    QuabeVioApplication.getInstance().getQuabeVioDataStore().edit {
                        it[QuabeVioDataStore.LOOKUP_SHOW_TUTORIAL] = false
                    }
                    updateLookupStateModel(showLookupTutorial = false)
                }
            },
            onQueryChanged = { query ->
                updateLookupStateModel(query = query)
                reloadEntitiesList(query)
            },
            onLastItemIndexChanged = { updateLookupStateModel(itemIndex = it) }
        )
    )

    val lookupStateModel: StateFlow<LookupStateModel> = _lookupStateModel.asStateFlow()

    init {
        reloadEntitiesList(query = "")
        shouldShowLookupTutorial()
    }

    private fun reloadEntitiesList(query: String) {
        updateLookupStateModel(entities = lookupRepo.getLookupEntitiesForQuery(query))
    }

    private fun shouldShowLookupTutorial() {
        viewModelScope.launch(Dispatchers.IO) {
            val showTutorial = QuabeVioApplication.getInstance().getQuabeVioDataStore().data
                .map {
                    // A stored value wins, and only a never-written key falls back to the
                    // first-install check, so a dismissed tutorial stays hidden.
                    it[QuabeVioDataStore.LOOKUP_SHOW_TUTORIAL]
                        ?: ActivityManager.isPackageManagerFirstInstall(QuabeVioApplication.getInstance())
                }.firstOrNull()

            // The result is a nullable Boolean, and only true changes state, so a missing emission
            // leaves the default false.
            if (showTutorial == true) {
                updateLookupStateModel(showLookupTutorial = true)
            }
        }
    }

    private fun updateLookupStateModel(
        query: String? = null,
        entities: List<RCEntity>? = null,
        itemIndex: Int? = null,
        showLookupTutorial: Boolean? = null
    ) {
        // update retries the lambda if another writer changed the value meanwhile, so updates from
        // IO and from callers don't drop each other's fields; a null argument keeps the current
        // value.
        _lookupStateModel.update { model ->
            model.copy(
                query = query ?: model.query,
                entities = entities ?: model.entities,
                lastItemIndex = itemIndex ?: model.lastItemIndex,
                showLookupTutorial = showLookupTutorial ?: model.showLookupTutorial,
            )
        }
    }
}
