/*
 * Draws the body of the manage-audio-downloads screen inside a scaffold's padding: a spinner while
 * loading, the downloads list when data exists, or a generic error otherwise. The list's download
 * callbacks ask AudioUtil whether downloading is allowed and call the LibraryViewModel when it is;
 * otherwise they set the caller-owned showCannotDownloadAudioDialog flag. While that flag is true,
 * a dialog is drawn after the box. It is a no-internet dialog when the application reports no
 * network, or else a cellular-download warning with settings and OK buttons. Cancel and offload
 * callbacks go straight to the view model.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.NoInternetErrorDialog
import quabevio.melvovio.fragments.library.models.ManageAudioData
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageTextAndSubtext
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Every value is fixed at construction, so a change in loading or data needs a new instance; only
 * the dialog flag is mutable, and it is shared with the dialog buttons.
 */
class ManageAudioDownloadsScreenContent(
    private val showCannotDownloadAudioDialog: MutableState<Boolean>,
    private val loading: Boolean,
    private val manageAudioData: ManageAudioData?,
    private val variant: ManageAudioLayoutVariantEnum,
    private val context: Context,
    private val libraryViewModel: LibraryViewModel,
    private val productId: Long,
    private val onNavToLibrarySettings: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(scaffoldPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // Loading takes precedence: even when data is non-null, only the spinner shows until
            // loading is false.
            if (loading) {
                LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
            } else if (manageAudioData != null) {
                ManageAudioDownloads(
                    data = manageAudioData,
                    variant = variant,
                    onDownloadAll = remember(context, libraryViewModel) {
                        {
                            // The check runs at click time rather than at composition, so each tap
                            // uses the current download permission.
                            if (AudioUtil.allowedToDownloadAudio(context)) {
                                libraryViewModel.manageAudioDownloadAll()
                            } else {
                                // A refused tap only raises the flag; the dialog chosen below
                                // explains why.
                                showCannotDownloadAudioDialog.value = true
                            }
                        }
                    },
                    onTrackDownload = remember(context, libraryViewModel) {
                        { item ->
                            if (AudioUtil.allowedToDownloadAudio(context)) {
                                libraryViewModel.manageAudioDownloadItem(item)
                            } else {
                                showCannotDownloadAudioDialog.value = true
                            }
                        }
                    },
                    onCancelAll = remember(libraryViewModel) { cancelAllDownloads(libraryViewModel) },
                    onTrackCancel = remember(libraryViewModel) { { item -> libraryViewModel.manageAudioCancelDownload(item) } },
                    onOffloadAll = remember(libraryViewModel, manageAudioData, productId) {
                        {
                            // manageAudioData is a remember key, so this lambda offloads the
                            // resource of the data currently shown rather than one captured
                            // earlier; the storage refresh for productId is requested after the
                            // offload call.
                            libraryViewModel.onOffloadResource(manageAudioData.resource)
                            libraryViewModel.refreshManageAudioStorageData(productId)
                        }
                    },
                    onVariantSelected = remember(libraryViewModel) { { item, variant -> libraryViewModel.manageAudioOffloadItem(item, variant) } }
                )
            } else if (manageAudioData == null) {
                // display an error
                LibrarySimpleFillScreenWithMessageTextAndSubtext(
                    message = stringResource(R.string.something_went_wrong),
                    subtext = stringResource(R.string.please_try_again_later)
                )
            }
        }

        if (showCannotDownloadAudioDialog.value) {
            // Network state is read when the dialog composes: with no connection the no-internet
            // dialog is shown instead of the cellular warning.
            if (!QuabeVioApplication.getInstance().networkConnected()) {
                // Remembered with no keys, so the dismiss lambda is built once and keeps the state
                // object passed on first composition.
                val hideCannotDownloadDialog = remember { dismissNoInternetDialog(showCannotDownloadAudioDialog) }
                NoInternetErrorDialog(onDismiss = hideCannotDownloadDialog)
            } else {
                val hideCannotDownloadDialog = remember { dismissCannotDownloadDialog(showCannotDownloadAudioDialog) }
                // The OK button clears the flag; the settings button receives the same flag and
                // the navigation callback.
                CustomAlertDialog(
                    onDismiss = hideCannotDownloadDialog,
                    title = stringResource(R.string.audio_cellular_download_warning_title),
                    text = stringResource(R.string.audio_cellular_download_warning),
                    onDismissButton = {
                        ManageAudioDownloadsSettingsButton(
                            onNavToLibrarySettings = onNavToLibrarySettings,
                            showCannotDownloadAudioDialog = showCannotDownloadAudioDialog
                        )(this)
                    },
                    onConfirmButton = ManageAudioDownloadsScreenOkButton(
                        showCannotDownloadAudioDialog = showCannotDownloadAudioDialog,
                    )
                )
            }
        }
    }

    /**
     * These factories build lambdas that capture only their argument, not the screen instance.
     */
    companion object {
        private fun dismissNoInternetDialog(showCannotDownloadAudioDialog: MutableState<Boolean>) = { showCannotDownloadAudioDialog.value = false }
        private fun dismissCannotDownloadDialog(showCannotDownloadAudioDialog: MutableState<Boolean>) = { showCannotDownloadAudioDialog.value = false }
        private fun cancelAllDownloads(libraryViewModel: LibraryViewModel) = { libraryViewModel.manageAudioCancelAllDownload() }
    }
}
