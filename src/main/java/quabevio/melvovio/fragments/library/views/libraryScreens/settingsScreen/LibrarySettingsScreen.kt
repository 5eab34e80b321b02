/*
 * Builds the library settings screen in Compose. LibrarySettingsScreen refreshes the view model's
 * settings data and logs an analytics event once when it enters composition, then places the
 * content under a top bar inside a Scaffold. LibrarySettingsContent holds no state of its own:
 * each switch is a Boolean value paired with a callback, so a toggle only shows a change once the
 * caller passes back a new value. The sections run in order: books, audio, display, then resource
 * management.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.models.LibraryStorage
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.settings.views.common.BasicSettingItemWithArrow
import quabevio.melvovio.settings.views.common.SettingFooter
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale

/**
 * Lays out all setting groups from plain values. Of hiddenResourcesCount only the list's size and
 * emptiness are used, never its items.
 */
@Composable
internal fun LibrarySettingsContent(
    autoDownloadBooks: Boolean,
    onToggleAutoDownloadBooks: () -> Unit,
    autoDownloadDocsOverCellData: Boolean,
    toggleAutoDownloadDocsOverCellData: () -> Unit,
    showFurthestLocationPopup: Boolean,
    onToggleFurthestLocationPopup: () -> Unit,
    audioUseCellularData: Boolean,
    onToggleAudioUseCellularData: () -> Unit,
    displayOptionEnabled: Boolean,
    onToggleDisplayOption: () -> Unit,
    syncResourcesEnabled: Boolean,
    onToggleSyncResources: () -> Unit,
    navigateToManageStorage: () -> Unit,
    storage: LibraryStorage?,
    navigateToUnhideResources: () -> Unit,
    hiddenResourcesCount: List<ILibraryItem>
) {
    // The padding comes before verticalScroll, so the margins stay fixed around the scrolling area
    // instead of scrolling with the content.
    Column(
        Modifier
            .padding(horizontal = 16.dp)
            .padding(vertical = 15.dp) // vertical spacing outter
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        SettingHeader(stringResource(R.string.library_book_settings),
            modifier = Modifier
                .padding(bottom = 5.dp)
        )
        SettingGroup {
            AutoDownloadDocsItemContent(autoDownloadBooks, onToggleAutoDownloadBooks)
        }
        SettingFooter(
            stringResource(R.string.setting_automatically_download_books_description),
            modifier = Modifier
                .padding(horizontal = 16.dp)
        )


        Spacer(
            modifier = Modifier
                .height(5.dp)
        )

        // The cellular auto-download option only matters when book auto-download is on. When
        // autoDownloadBooks turns false, its group, footer and spacer animate out together, and
        // the inner Column keeps them stacked as one block.
        AnimatedVisibility(visible = autoDownloadBooks) {
            Column {
                SettingGroup {
                    CellularAutoDownloadsItemContent(autoDownloadDocsOverCellData, toggleAutoDownloadDocsOverCellData)
                }
                SettingFooter(
                    stringResource(R.string.setting_cellular_for_auto_downloads_description),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                )

                Spacer(
                    modifier = Modifier
                        .height(5.dp)
                )
            }
        }


        SettingGroup {
            FurthestLocationPopupItemContent(showFurthestLocationPopup, onToggleFurthestLocationPopup)
        }
        SettingFooter(
            stringResource(R.string.setting_show_furthest_location_popup_description),
            modifier = Modifier
                .padding(horizontal = 16.dp)
        )

        SettingHeader(stringResource(R.string.library_audio_settings),
            modifier = Modifier
                .padding(top = 10.dp, bottom = 5.dp)
        )

        SettingGroup(){
            UseCellForAudioItemContent(audioUseCellularData, onToggleAudioUseCellularData)
        }

        SettingFooter(
            text = stringResource(R.string.setting_audio_use_cellular_data_description),
            modifier = Modifier
                .padding(horizontal = 16.dp)
        )


        // Only this header is uppercased, using the device's default locale; the other headers
        // show their string resources unchanged.
        SettingHeader(stringResource(R.string.settings_display).uppercase(Locale.getDefault()),
            modifier = Modifier
                .padding(top = 10.dp, bottom = 5.dp)
        )

        SettingGroup {
            // A new item object is built on each recomposition and its Content() is drawn at once,
            // so it always reflects the current flag.
            LibrarySettingsSubscriptionDocsItem(displayOptionEnabled, onToggleDisplayOption).Content()
        }

        Spacer(Modifier.height(10.dp))

        SettingGroup {
            LibrarySettingsStoreSearchItem(syncResourcesEnabled, onToggleSyncResources).Content()
        }

        SettingHeader(stringResource(R.string.manage_resources),
            modifier = Modifier
                .padding(top = 10.dp, bottom = 5.dp)
        )

        // subtext is null while storage is null. The format string takes the formatted total
        // library storage first and the app name second.
        val subtext = storage?.let {
            stringResource(R.string.storage_used_by_app)
                .format(it.libraryTotalStorageFormatted, stringResource(R.string.app_name))
        }

        SettingGroup {
            BasicSettingItemWithArrow(
                itemName = stringResource(R.string.manage_storage),
                secondaryText = subtext.orEmpty(),
                onClick = navigateToManageStorage
            )
        }

        Spacer(Modifier.height(10.dp))

        SettingGroup {
            BasicSettingItemWithArrow(
                itemName = stringResource(R.string.hidden_resources),
                secondaryText = stringResource(R.string.number_of_hidden_resources).format(hiddenResourcesCount.size),
                onClick = navigateToUnhideResources,
                enabled = !hiddenResourcesCount.isEmpty()
            )
        }
    }
}

@Composable
fun LibrarySettingsScreen(
    libraryViewModel: LibraryViewModel,
    onNavToLibraryStorage: () -> Unit,
    onNavToLibraryUnhide: () -> Unit,
    onBackPressed: () -> Unit
) {
    // The constant key makes this effect run once when the screen enters composition and never on
    // recomposition. Leaving the screen and coming back runs it again.
    LaunchedEffect(key1 = true) {
        libraryViewModel.refreshSettingsScreenData()
        AnalyticsDelegate.logEvent("library", "open_settings")
    }

    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                stringResource(R.string.library_settings),
                onBackPressed
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) {
        // LibrarySettingsScaffoldContent returns a function that is then called with the
        // Scaffold's inner padding (it), so the content can keep clear of the top bar.
        LibrarySettingsScaffoldContent(libraryViewModel, onNavToLibraryStorage, onNavToLibraryUnhide)(it)
    }
}
