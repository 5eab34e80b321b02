/*
 * Exposes the annotation updater's progress to the UI as a StateFlow. The state starts with both
 * fields null. A coroutine on the IO dispatcher then collects the repo's count flow, and each
 * emitted count triggers a fresh query of whether the updater is running. Both values are merged
 * into the state.
 */
package quabevio.melvovio.fragments.help.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.help.repos.AnnotationUpdaterRepo
import quabevio.melvovio.fragments.help.stateModels.AnnotationUpdaterStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AnnotationUpdaterViewModel : ViewModel() {
  private val updaterRepo = AnnotationUpdaterRepo()

  /**
   * Both fields stay null until the first count arrives, so observers can treat null as not yet
   * known.
   */
  private val _updaterStateModel = MutableStateFlow(AnnotationUpdaterStateModel(null, null))
  val updateStateModel: StateFlow<AnnotationUpdaterStateModel> = _updaterStateModel.asStateFlow()

  init {
    // collectLatest cancels the handling of an older count if a newer one is emitted before it
    // finishes.
    viewModelScope.launch(Dispatchers.IO) {
      updaterRepo.getUpdateCount().collectLatest { newCount ->
        val updaterWorking = updaterRepo.isAnnotationUpdaterCurrentlyWorking()
        updateStateModel(annotationsLeftToUpdate = newCount, annotationUpdaterWorking = updaterWorking)
      }
    }
  }

  // Null arguments keep the current values.
  private fun updateStateModel(annotationsLeftToUpdate: Int? = null, annotationUpdaterWorking: Boolean? = null) {
    // update retries the lambda if another writer changes the value at the same moment, so no
    // concurrent change is lost.
    _updaterStateModel.update { it.copy(
      annotationsLeftToUpdate = annotationsLeftToUpdate ?: it.annotationsLeftToUpdate,
      annotationUpdaterWorking = annotationUpdaterWorking ?: it.annotationUpdaterWorking
    ) }
  }
}
