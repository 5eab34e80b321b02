/*
 * Renders the advanced settings overview as a Compose scaffold with a close-button top bar, a
 * scrollable group of setting rows and a bottom account button. Most rows only call onNavigate
 * with a SettingsNavKey, so the caller decides how to show each subpage. The privacy row, and the
 * account button in both its logged-in and logged-out states, start activities directly with the
 * composition's Context. Login state is collected from AccountButtonsViewModel in a
 * lifecycle-aware way. A remembered boolean controls the reset fonts and colors dialog, which
 * calls SettingsManager and logs an analytics event.
 */
package quabevio.melvovio.settings.views.overview

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.LoginOTContainerFragment
import quabevio.melvovio.fragments.accountStatus.AccountStatusLauncher
import quabevio.melvovio.fragments.drawer.viewModels.AccountButtonsViewModel
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIcon
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIconAndArrow
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.ui.settings.ConsentSettingsFragment
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.settings.MelvoVioAccountManager
import unnamed.SettingsManager

/**
 * Apart from the dialog flag, this composable keeps no state of its own: onNavigate receives one
 * key per subpage row, and onFinish is wired only to the top bar's close icon.
 */
@Composable
fun SettingsOverview(
    onNavigate: (SettingsNavKey) -> Unit,
    onFinish: () -> Unit,
) {
    // The Context is captured during composition because the click lambdas below run outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Each of these lambdas wraps a fixed key, which lets every row take a no-argument onClick;
    // they are rebuilt on each recomposition rather than remembered.
    val onNavToFontSettings = { onNavigate(SettingsNavKey.FontSettings) }
    val onNavToColorSettings = { onNavigate(SettingsNavKey.ColorSettings) }
    val onNavToScrollSettings = { onNavigate(SettingsNavKey.ScrollSettings) }
    val onNavToTOCSettings = { onNavigate(SettingsNavKey.TocSettings) }
    val onNavToHyperlinkSettings = { onNavigate(SettingsNavKey.HyperlinkSettings) }
    val onNavToResourceGuideSettings = { onNavigate(SettingsNavKey.ResourceGuideSettings) }
    // Lookup settings reuse the resource guide section screen, titled "Lookup"
    val lookupTitle = stringResource(R.string.lookup)
    // The title is resolved into lookupTitle first because stringResource is composable and cannot
    // be called inside this click lambda; the lambda then passes the already resolved string along
    // with the true flag.
    val onNavToLookupSettings = { onNavigate(SettingsNavKey.ResourceGuideSectionSettings(lookupTitle, true)) }
    val onNavToDisplaySettings = { onNavigate(SettingsNavKey.DisplaySettings) }
    val onNavToCopyVerseSettings = { onNavigate(SettingsNavKey.CopyVerseSettings) }
    val onNavToLibrarySettings = { onNavigate(SettingsNavKey.LibrarySettings) }
    val onNavToSyncSettings = { onNavigate(SettingsNavKey.SyncSettings) }
    val onNavToStorageOptions = { onNavigate(SettingsNavKey.StorageSettings) }
    // This row skips onNavigate and opens ConsentSettingsFragment in an OTFragmentActivity with an
    // empty Bundle, so the caller's navigation never sees this route.
    val onNavToPrivacy = { OTFragmentActivity.launch(context, ConsentSettingsFragment::class.java, Bundle()) }

    // The Scaffold's innerPadding accounts for both the top and bottom bars, and the Column
    // applies it first so the list does not scroll under them.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.settings_advanced_settings),
                onAction = onFinish,
                icon = Icons.Default.Close
            )
        },
        bottomBar = {
            val vm: AccountButtonsViewModel = viewModel()
            val state by vm.accountButtonsStateModel.collectAsStateWithLifecycle()
            val yourAccountTitle = if (state.isLoggedIn()) {
                // Login state comes from the view model, but the text put into the title is read
                // from MelvoVioAccountManager at composition, so it only changes when this bar
                // recomposes.
                stringResource(R.string.settings_account_XSX)
                    .format(MelvoVioAccountManager.getInstance().getUsername())
            } else {
                // When logged out, the button shows the login/register label instead of the
                // formatted account title.
                stringResource(R.string.settings_login_register)
            }
            val onClickAccount =
                onClickAccount@{
                    // Because state is a delegated property, this read happens when the button is
                    // clicked, not when it was composed, so it uses the most recently collected
                    // login state.
                    if (state.isLoggedIn()) {
                        AccountStatusLauncher.launchAccountStatus(context)

                        // The early return keeps a logged-in tap from falling through to the login
                        // launch below.
                        return@onClickAccount
                    }

                    // The bundle tells the launched fragment which container id to use and carries
                    // the "launchsource" string exactly as written here.
                    val bundle = Bundle()
                    bundle.putInt(
                        FragmentTargetContainers.TargetKey,
                        R.id.activity_fragment_container,
                    )
                    bundle.putString("launchsource", "DrawerFragment")
                    // Logged-out users get LoginOTContainerFragment in a new OTFragmentActivity
                    // instead of the account status screen.
                    OTFragmentActivity.launch(
                        context,
                        LoginOTContainerFragment::class.java,
                        bundle
                    )
                }
            OTButton(
                yourAccountTitle,
                onClickAccount,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 5.dp)
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(vertical = 15.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The rows are shown in the order they are listed, with an OTHorizontalDivider between
            // each pair and none after the last row.
            SettingGroup (modifier = Modifier.padding(horizontal = 16.dp)) {
                Column {
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.setting_fonts), onClick = onNavToFontSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.setting_colors), onClick = onNavToColorSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.setting_scrolling), onClick = onNavToScrollSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.setting_go_to_menu), onClick = onNavToTOCSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.setting_hyperlinks), onClick = onNavToHyperlinkSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.resource_guide), onClick = onNavToResourceGuideSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.lookup), onClick = onNavToLookupSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.settings_display), onClick = onNavToDisplaySettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.copy_verse), onClick = onNavToCopyVerseSettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(stringResource(R.string.library), onClick = onNavToLibrarySettings)
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(
                        stringResource(R.string.setting_automatic_sync),
                        onClick = onNavToSyncSettings
                    )
                    OTHorizontalDivider()
                    // The flag is held with remember, so it survives recomposition but not
                    // recreation of this composition, such as after a configuration change.
                    val showResetFontsAndColorsDialog = remember { mutableStateOf(false) }
                    // This row uses the variant without an arrow and passes an empty trailing
                    // content lambda; a tap only sets the flag and does not navigate.
                    BasicSettingItemWithIcon(
                        stringResource(R.string.setting_reset_fonts_and_colors),
                        onClick = { showResetFontsAndColorsDialog.value = true }
                    ) { }
                    OTHorizontalDivider()
                    BasicSettingItemWithIconAndArrow(
                        stringResource(R.string.setting_storage_options),
                        onClick = onNavToStorageOptions
                    )
                    OTHorizontalDivider()
                    // The privacy row also uses the arrowless variant, even though it opens a new
                    // activity through onNavToPrivacy.
                    BasicSettingItemWithIcon(
                        stringResource(R.string.app_consent_privacy_settings),
                        onClick = onNavToPrivacy
                    ) { }
                    // The dialog is composed only while the flag is true, and every exit path
                    // clears the flag, so the dialog disappears on the next recomposition.
                    if (showResetFontsAndColorsDialog.value) {
                        // The confirm button clears the flag, calls saveAndNotifyFonts and then
                        // saveAndNotifyAll on the SettingsManager singleton, and logs
                        // reset_fonts_and_colors with confirmed true. The keep button clears the
                        // flag and logs confirmed false. Dismissing through onDismiss, for example
                        // by tapping outside the dialog, only clears the flag and logs nothing.
                        CustomAlertDialog(
                            onDismiss = { showResetFontsAndColorsDialog.value = false },
                            title = stringResource(R.string.settings_reset_fonts_and_colors),
                            text = stringResource(R.string.settings_reset_font_color_long),
                            onConfirmButton = {
                                OTTextOnlyButton(
                                    text = stringResource(R.string.settings_reset_them),
                                    color = QuabeVioTheme.colors.otDestructiveColor,
                                    onClick = {
                                        showResetFontsAndColorsDialog.value = false
                                        SettingsManager.getInstance().saveAndNotifyFonts()
                                        SettingsManager.getInstance().saveAndNotifyAll()
                                        AnalyticsDelegate.logEvent(
                                            "advanced_settings",
                                            "reset_fonts_and_colors",
                                            AnalyticsParam("confirmed", true),
                                        )
                                    }
                                )
                            },
                            onDismissButton = {
                                OTTextOnlyButton(
                                    text = stringResource(R.string.settings_keep_them),
                                    color = QuabeVioTheme.colors.otPrimaryColor,
                                    onClick = {
                                        showResetFontsAndColorsDialog.value = false
                                        AnalyticsDelegate.logEvent(
                                            "advanced_settings",
                                            "reset_fonts_and_colors",
                                            AnalyticsParam("confirmed", false),
                                        )
                                    }
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}
