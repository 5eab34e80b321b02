/*
 * Builds the scrolling settings screen as a composable with two groups. In the first, two rows
 * choose between vertical and page-style scrolling. In the second, two switches control window
 * link preferences. The scroll rows write a boolean through SettingsManager, and each row's check
 * mark comes from scrollingCoreData.pageScroll, which the caller passes in. The window link
 * switches read their state from WindowLinkRepo flows. Each tap on them logs an analytics event
 * first and then writes the inverted value from a coroutine.
 */
package quabevio.melvovio.settings.views.scrollSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.split.repo.WindowLinkRepo
import quabevio.melvovio.settings.repo.ScrollingCoreData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingFooter
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

import kotlinx.coroutines.launch

import unnamed.SettingsManager

/**
 * Which scroll row shows the check depends only on the scrollingCoreData argument, so the mark
 * moves only when the caller recomposes this screen with updated data.
 */
@Composable
fun ScrollSettings(scrollingCoreData: ScrollingCoreData, onBackPressed: () -> Unit) {
    // The system back gesture and the top bar's back arrow both run the same onBackPressed
    // callback.
    BackHandler(onBack = onBackPressed)

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                stringResource(id = R.string.setting_scrolling_settings),
                onBackPressed
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .padding(horizontal = 16.dp, vertical = 15.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingHeader(
                stringResource(id = R.string.setting_scrolling_method_desc).uppercase(),
                Modifier.padding(bottom = 5.dp)
            )

            SettingGroup {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BasicSettingItemWithTrailingIcon(
                        stringResource(id = R.string.setting_swipe_vert_scrolling),
                        stringResource(id = R.string.setting_flick_scrolling),
                        {
                            // Vertical scrolling
                            AnalyticsDelegate.logEvent(
                                "advanced_settings", "switch_scroll_mode",
                                AnalyticsParam("new_mode", "vertical")
                            )
                            // Both scroll rows write to key 145 with the same trailing argument.
                            // This row writes false, which matches the check mark it shows when
                            // pageScroll is false.
                            SettingsManager.getInstance().setBoolean(145, false, true)
                        },
                        { value ->
                            if (!scrollingCoreData.pageScroll) {
                                Icon(
                                    Icons.Default.Check,
                                    contentDescription = null,
                                    modifier = Modifier.padding(end = 16.dp),
                                    tint = QuabeVioTheme.colors.otAccentColor
                                )
                            }
                        }
                    )

                    OTHorizontalDivider()

                    BasicSettingItemWithTrailingIcon(
                        stringResource(id = R.string.setting_swipe_scrolling),
                        stringResource(id = R.string.setting_page_scrolling),
                        {
                            // Horizontal scrolling
                            AnalyticsDelegate.logEvent(
                                "advanced_settings", "switch_scroll_mode",
                                AnalyticsParam("new_mode", "horizontal")
                            )
                            // This row writes true to the same key, the counterpart of the
                            // vertical row, and it is checked when pageScroll is true.
                            SettingsManager.getInstance().setBoolean(145, true, true)
                        },
                        { value ->
                            if (scrollingCoreData.pageScroll) {
                                Icon(
                                    Icons.Default.Check,
                                    contentDescription = null,
                                    tint = QuabeVioTheme.colors.otAccentColor
                                )
                            }
                        }
                    )
                }
            }

            SettingFooter(
                stringResource(id = R.string.setting_scrolling_method_footer),
                Modifier.padding(horizontal = 16.dp)
            )

            // Adds space between the scroll footer and the window behavior header, which also has
            // 10 dp of top padding of its own.
            Spacer(Modifier.height(10.dp))

            // Window Link preferences section
            val windowLinkRepo = remember { WindowLinkRepo() }
            // Collection starts from null. Until the repo's flow emits, the switch is not drawn
            // and a tap on the row does nothing. With the default lifecycle state, collection
            // pauses while the screen is below STARTED.
            val parallelEnabled = windowLinkRepo.parallelLinkEnabled().collectAsStateWithLifecycle(null).value
            val rgEnabled = windowLinkRepo.rgLinkEnabled().collectAsStateWithLifecycle(null).value
            // This scope is cancelled when the composable leaves composition, so a repo write that
            // is still suspended at that point is cancelled with it.
            val coroutineScope = rememberCoroutineScope()

            // The toggle inverts the value read in this composition. For example, if
            // parallelEnabled is true, it logs new_value false and launches
            // setParallelLinkingEnabled(false). A second tap before the flow emits again inverts
            // the same old value, so it writes false again instead of switching back.
            val onParallelToggle: () -> Unit = {
                parallelEnabled?.let { current ->
                    val newValue = !current
                    AnalyticsDelegate.logEvent(
                        "advanced_settings", "change_window_sync",
                        AnalyticsParam("new_value", newValue),
                        AnalyticsParam("window", "parallel")
                    )
                    // The analytics event has already been logged by the time this write starts,
                    // so the event is recorded whether or not the write completes.
                    coroutineScope.launch {
                        windowLinkRepo.setParallelLinkingEnabled(newValue)
                    }
                }
            }

            // Follows the same read, invert, log, then write pattern as the parallel toggle, but
            // logs the window as resource_guide.
            val onRgToggle: () -> Unit = {
                rgEnabled?.let { current ->
                    val newValue = !current
                    AnalyticsDelegate.logEvent(
                        "advanced_settings", "change_window_sync",
                        AnalyticsParam("new_value", newValue),
                        AnalyticsParam("window", "resource_guide")
                    )
                    coroutineScope.launch {
                        WindowLinkRepo().setResourceGuideLinkingEnabled(newValue)
                    }
                }
            }

            SettingHeader(
                stringResource(R.string.settings_window_behavior).uppercase(),
                Modifier.padding(top = 10.dp, bottom = 5.dp)
            )

            SettingGroup {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Tapping the row and tapping the switch both call onParallelToggle. Either
                    // action inverts the stored value once, based on the current collected state.
                    BasicSettingItemWithTrailingIcon(
                        itemName = stringResource(R.string.window_link_parallel_follow_main),
                        onClick = onParallelToggle,
                        trailingIcon = { isOnClickLayout ->
                            parallelEnabled?.let { enabled ->
                                OTSwitch(
                                    enabled,
                                    { onParallelToggle() }
                                )
                            }
                        }
                    )
                    OTHorizontalDivider()

                    // Shows no switch and ignores taps while rgEnabled is still null, just like
                    // the parallel row.
                    BasicSettingItemWithTrailingIcon(
                        itemName = stringResource(R.string.window_link_rg_follow_main),
                        onClick = onRgToggle,
                        trailingIcon = { isOnClickLayout ->
                            rgEnabled?.let { enabled ->
                                OTSwitch(
                                    enabled,
                                    { onRgToggle() }
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
