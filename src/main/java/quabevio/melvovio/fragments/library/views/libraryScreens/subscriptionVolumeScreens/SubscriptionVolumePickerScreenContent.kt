/*
 * Renders the body of the subscription volume picker. While volumeProducts is null it shows only a
 * full-screen spinner. Otherwise it shows a lazy list with a header, one row per volume and an
 * optional trailing spinner, plus an overlay spinner while the model is loading. When the last
 * list item is visible, it asks the state model for more products. The lock-in result in
 * chosenVolumesLockedInSuccess decides what follows: true navigates back, false shows an error
 * dialog whose OK button also navigates back.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.LoadingSpinnerLazyListScope
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Implements the composable function type taking PaddingValues, so an instance can be passed
 * wherever such a content lambda is expected.
 */
class SubscriptionVolumePickerScreenContent(
    private val pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
    private val onBackPressed: () -> Unit,
    private val navToStore: ( productId: Long, productForm: ProductFormEnum ) -> Unit
): @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(contentPadding: PaddingValues) {
        // A null list means the first load has not finished, so nothing else in this branch is
        // shown.
        if(pickerStateModel.volumeProducts == null){
            LoadingSpinnerFillSizeAndCenter(
                color = QuabeVioTheme.colors.otAccentColor
            )
        }else{
            val state = rememberLazyListState()
            val volumesLockedIn = pickerStateModel.volumesLockedIn
            // The rows only need to test membership by product id, so the locked-in products are
            // reduced to a set of ids.
            val volumesAlreadyLockedIn = volumesLockedIn.map { it.productId }.toSet()
            val volumesChosen = pickerStateModel.volumesChosen

            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(contentPadding),
                    state = state
                ) {
                    populateVolumeItems(
                        model = pickerStateModel,
                        volumesAlreadyLockedIn = volumesAlreadyLockedIn,
                        volumesChosen = volumesChosen,
                        navToStore = navToStore
                    )
                }
                if(pickerStateModel.loading){
                    LoadingSpinnerInBoxScope(
                        color = QuabeVioTheme.colors.otAccentColor
                    )
                }
            }

            // derivedStateOf makes this value change only when the boolean flips, not on every
            // scroll. For example, with a header and 10 volumes there are 11 items. The value
            // becomes true once index 10 is the last visible item. If the list has no items,
            // lastOrNull is null and never equals -1, so the value is false.
            val isAtEnd =remember { derivedStateOf {
                state.layoutInfo.visibleItemsInfo.lastOrNull()?.index == (state.layoutInfo.totalItemsCount - 1)
            } }

            // The request is made during composition whenever the value is true, so the model is
            // relied on to ignore repeated requests while a load is running.
            if(isAtEnd.value){
                pickerStateModel.onRequestMoreProducts()
            }
        }

        // Keyed on the flag, so the effect runs again only when the lock-in result changes, and
        // only true triggers navigation.
        LaunchedEffect(pickerStateModel.chosenVolumesLockedInSuccess) {
            // if successfully updated
            if(pickerStateModel.chosenVolumesLockedInSuccess == true ) {
                // navigate back
                onBackPressed()
            }
        }

        // chosen volumes were not locked in
        if(pickerStateModel.chosenVolumesLockedInSuccess == false ) {
            // show the pop up
            var showLockInFailedDialog = remember { {} }
            // The dialog stays up for as long as the flag is false, and the OK button leaves the
            // screen through onBackPressed.
            CustomAlertDialog(
                onDismiss = showLockInFailedDialog,
                title = stringResource(R.string.error),
                text = stringResource(R.string.something_went_wrong),
                onConfirmButton = null,
                onDismissButton = { with(SubscriptionVolumeOkButton(onBackPressed)) { Content() } },
            )
        }
    }

    companion object {
        fun LazyListScope.populateVolumeItems(
            model: LibrarySubscriptionVolumePickerStateModel,
            volumesAlreadyLockedIn: Set<Long>,
            volumesChosen: SnapshotStateMap<Long, ILibraryProduct>,
            navToStore: ( productId: Long, productForm: ProductFormEnum ) -> Unit,
        ) {

            item {  with(VolumePickerItemHeader(model)) { invoke() } }

            // The !! depends on the caller invoking this only after volumeProducts is non-null, as
            // invoke checks first.
            val volumeList = model.volumeProducts!!

            // Each row gets the whole list and its index rather than the element, so
            // VolumeItemContent looks the product up itself.
            itemsIndexed(volumeList) { idx, _ ->
                with(VolumeItemContent(
                    items = volumeList,
                    volumesLockedIn = volumesAlreadyLockedIn,
                    volumesChosen = volumesChosen,
                    navToStore = navToStore,
                    pickerStateModel = model
                )) { Content(idx) }
            }

            // The trailing spinner adds one item, which raises totalItemsCount and moves the
            // end-of-list index used by isAtEnd.
            if (model.loadingMoreItems) {
                item {
                    LoadingSpinnerLazyListScope(
                        color = QuabeVioTheme.colors.otAccentColor
                    )
                }
            }

        }
    }
}
