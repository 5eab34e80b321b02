/*
 * Creates a DRTagTemplatesViewModel from the given tag id and title, whatever model class is
 * requested, by an unchecked cast.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DRTagTemplatesViewModelFactory(
    private val tagId:  Long,
    private val title:  String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DRTagTemplatesViewModel(tagId, title) as T
}
