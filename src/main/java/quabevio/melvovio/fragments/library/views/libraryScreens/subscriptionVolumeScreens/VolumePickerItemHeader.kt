/*
 * Renders the header item of the picker's lazy list and picks its text from the filter state. With
 * no filter items chosen it shows the available-volumes title; once any filter item is chosen, it
 * shows the filtered-results title.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel

internal class VolumePickerItemHeader(
    private val pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        ListHeader(stringResource(
            if (pickerStateModel.filterItemsChosen.isEmpty())
                R.string.subscription_available_volumes
            else
                R.string.subscription_filtered_commentary_results
        ))
    }
}
