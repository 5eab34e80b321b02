/*
 * A settings screen that lets the user switch the block cache on or off, move app data between
 * internal and external storage, and clear content caches. The cache switch reads its value from
 * the app's preferences DataStore as a Flow and writes changes back through a coroutine scope tied
 * to this composition. The move and clear rows only set a remembered flag that opens a
 * confirmation dialog. Confirming records the pending action in storageStates and starts
 * QuabeVioMainActivity with a rescan extra, so the screen itself never moves or deletes files.
 */
package quabevio.melvovio.settings.views.storageSettings

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIcon
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.util.FileSystemUtil
import com.melvovio.bible.util.storageStates
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Stateless apart from the remembered dialog flags; onBackPressed is called from the top bar's
 * action.
 */
@Composable
fun StorageSettings(onBackPressed:() -> Unit ) {
    val context = LocalContext.current
    // Coroutines launched here are cancelled when this composable leaves the composition, so an
    // unfinished DataStore edit started from the switch is tied to the screen's lifetime.
    val scope = rememberCoroutineScope()

    // Registered with enabled = false, so this handler never intercepts the system back gesture
    // and back presses are handled elsewhere.
    BackHandler (
        enabled = false,
        onBack = { onBackPressed() }
    )

    val settingScreenBgColor = QuabeVioTheme.colors.otLibraryBackground

    // The chained paddings add up: innerPadding from the Scaffold, then 15dp top and bottom, then
    // 16dp left and right, before the content becomes scrollable.
    Scaffold(
        topBar = { BasicTopBarWithDivider(title = stringResource(id = R.string.setting_storage_options),
            onAction = { onBackPressed() })},
        containerColor = settingScreenBgColor,
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(vertical = 15.dp, horizontal = 0.dp)
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .verticalScroll(rememberScrollState())
            ) {

                SettingGroup {
                    // The block cache counts as enabled until it is switched off
                    val isBlockCacheEnabledFlow =  context.getQuabeVioDataStore().data
                        .map { prefs -> prefs[QuabeVioDataStore.BLOCK_CACHE_MANAGER_ENABLED] ?: true }
                    // Starting at null means nothing is drawn until DataStore delivers its first
                    // value, so the switch never shows a guessed position that then flips.
                    val isBlockCacheEnabledFlowState = isBlockCacheEnabledFlow.collectAsStateWithLifecycle(initialValue = null)
                    val isBlockCacheEnabledFlowStateValue = isBlockCacheEnabledFlowState.value

                    // The cache row is left out entirely while the value is still loading.
                    if (isBlockCacheEnabledFlowStateValue != null) {


                        val boolFlowValue = isBlockCacheEnabledFlowStateValue

                        val subTitle = if (boolFlowValue== true) {
                            stringResource(R.string.setting_cache_currently_enabled)
                        } else {
                            stringResource(R.string.setting_cache_currently_disabled)

                        }

                        // Each toggle launches its own edit; the new value comes back through the
                        // DataStore Flow and recomposes the subtitle and the switch, so the switch
                        // position always follows the stored preference rather than local state.
                        fun onBlockCacheManagerEnableChanged(enabled:Boolean) {
                            scope.launch {
                                context.getQuabeVioDataStore().edit { prefs ->
                                    prefs[QuabeVioDataStore.BLOCK_CACHE_MANAGER_ENABLED] = enabled
                                }
                            }
                        }

                        // The row itself does nothing on click; only the trailing switch changes
                        // the setting.
                        BasicSettingItemWithTrailingIcon(
                            itemName = stringResource(id = R.string.setting_enable_cache),
                            secondaryText = subTitle,
                            onClick = { },
                            trailingIcon = {

                                val otSwitchVal:Boolean = boolFlowValue ?: false

                                OTSwitch(otSwitchVal, ::onBlockCacheManagerEnableChanged)
                            }
                        )

                    }

                }

                SettingHeader(
                    header = stringResource(id = R.string.setting_read_prog_disp_combined),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )

                // These flags live only as long as the composition; because they use remember
                // rather than rememberSaveable, an open dialog closes on a configuration change
                // such as rotation.
                val moveStorageAlertShowing =  remember { mutableStateOf(false)
                }
                val clearCachesAlertShowing =  remember { mutableStateOf(false) }

                SettingGroup {

                    Column() {

                        // The storage location row and its divider appear only when FileSystemUtil
                        // reports external storage, while the clear caches row is always shown.
                        if( FileSystemUtil.getInstance().hasExternal()){
                            BasicSettingItemWithIcon(
                                itemName = stringResource(id = R.string.setting_storage_location),
                                secondaryText = stringResource(id = R.string.setting_move_data_desc),
                                onClick = {
                                    moveStorageAlertShowing.value = true
                                }
                            ) { }

                            OTHorizontalDivider()
                        }

                        BasicSettingItemWithIcon(
                            itemName = stringResource(id = R.string.setting_clear_content_caches),
                            secondaryText = stringResource(id = R.string.setting_clear_content_caches_desc),
                            onClick = {
                                clearCachesAlertShowing.value = true
                            }
                        ) { }
                    }

                }

                if (moveStorageAlertShowing.value) {
                    // True when data currently sits on external storage, which picks the "external
                    // to internal" question below.
                    val moving = storageStates.Instance().isExternal()
                    // When a move is already pending, the dialog only reports the transfer and
                    // offers no confirmation.
                    val needMove = storageStates.Instance().needsMoving()
                    val title = stringResource(id = R.string.setting_storage_location)
                    val message =
                        if (needMove) {
                            stringResource(id = R.string.storage_transfer_in_progress)
                        } else {
                            if (moving)
                                stringResource(id = R.string.move_from_external_to_internal_question)
                            else
                                stringResource(id = R.string.move_from_internal_to_external_question)

                        }


                    // With needMove true the confirm slot renders nothing, leaving Dismiss as the
                    // only button.
                    CustomAlertDialog(
                        onDismiss = {
                            moveStorageAlertShowing.value = false
                        },
                        title = title,
                        text = message,
                        onConfirmButton = { if (!needMove) {
                            // The move state is set up before startActivity, so it is already
                            // recorded when the main activity starts again.
                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // QuabeVioMainActivity in the task and hands it this intent. The
                            // extra's key comes from a string resource and its value is true.
                            OTTextOnlyButton(
                                text = stringResource(id = R.string.ok),
                                color = QuabeVioTheme.colors.otTextButtonColor,
                                onClick = {
                                    moveStorageAlertShowing.value = false
                                    val intent = Intent(context, QuabeVioMainActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra(context.getString(R.string.reading_template_rescan_reboot), true)
                                    storageStates.Instance().setupMoveState()
                                    context.startActivity(intent)
                                }
                            ) }
                        },


                        onDismissButton = {
                            OTTextOnlyButton(
                                text = stringResource(id = R.string.dismiss),
                                color = QuabeVioTheme.colors.otTextButtonColor,
                                onClick = {
                                    moveStorageAlertShowing.value = false
                                }
                            )                        },
                    )
                }

                // The dialog reuses the row's description as its message, so the user confirms
                // against the same text they tapped.
                if (clearCachesAlertShowing.value) {

                    val title = stringResource(id = R.string.setting_clear_content_caches)
                    val message = stringResource(id = R.string.setting_clear_content_caches_desc)



                    // Unlike the move dialog, this OK button is always shown; confirming marks the
                    // cache for clearing after the restart and then starts the main activity with
                    // the same flag and extra as the move flow.
                    CustomAlertDialog(
                        onDismiss = {
                            clearCachesAlertShowing.value = false
                        },
                        title = title,
                        text = message,
                        onConfirmButton = {
                            OTTextOnlyButton(
                                text = stringResource(id = R.string.ok),
                                color = QuabeVioTheme.colors.otTextButtonColor,
                                onClick = {
                                    clearCachesAlertShowing.value = false
                                    storageStates.Instance().setClearCacheAfterReboot()
                                    val intent = Intent(context, QuabeVioMainActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.putExtra(context.getString(R.string.reading_template_rescan_reboot), true)
                                    context.startActivity(intent)
                                }
                            ) },

                        onDismissButton = {
                            OTTextOnlyButton(
                                text = stringResource(id = R.string.dismiss),
                                color = QuabeVioTheme.colors.otTextButtonColor,
                                onClick = {
                                    clearCachesAlertShowing.value = false
                                }
                            )                        },
                    )
                }
            }
        }
    )
}
