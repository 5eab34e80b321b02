/*
 * Renders a settings screen with three switches that control what is included when a verse is
 * copied. Each switch shows its state from the passed copyVerseData and, when toggled, writes the
 * new value to SettingsManager under that row's setting id. The screen keeps no state of its own,
 * so a switch only moves once the caller supplies updated data.
 */
package quabevio.melvovio.settings.views.copyVerseSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.settings.repo.CopyVerseSettingsData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.SettingsManager

/**
 * Both system back and the top bar's back action call onBack, so leaving the screen is entirely up
 * to the caller.
 */
@Composable
fun CopyVerseSettings(
	copyVerseData: CopyVerseSettingsData,
	onBack: () -> Unit,
) {
	// Routes the system back gesture to the same onBack as the top bar, so both exits behave
	// alike.
	BackHandler(onBack = onBack)

	// The scaffold padding is applied first so the content clears the top bar. verticalScroll
	// comes after the extra 15dp and 16dp padding, so that spacing stays fixed around the
	// scrolling area.
	Scaffold (
		modifier = Modifier,
		topBar = {BasicTopBarWithDivider(stringResource(R.string.copy_verse), onBack)},
		containerColor = QuabeVioTheme.colors.otLibraryBackground,
		content = { scaffoldPadding: PaddingValues ->
			Column(
				modifier = Modifier.padding(scaffoldPadding).padding(vertical = 15.dp).padding(
					horizontal = 16.dp
				).verticalScroll(rememberScrollState()),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				//Include Verse Numbers
				SettingGroup(content = {
					Column(
						verticalArrangement = Arrangement.Top,
						horizontalAlignment = Alignment.Start
					) {
						// The row's onClick is empty, so tapping the label does nothing and only
						// the switch changes the setting.
						BasicSettingItemWithTrailingIcon(
							stringResource(R.string.setting_include_verse_numbers),
							onClick = { },
							trailingIcon = {
								OTSwitch(
									copyVerseData.includeVerseNumbers,
									// 1292: setting id for including verse numbers
									onCheckedChanged = { SettingsManager.getInstance().setBoolean(1292, it, true) }
								)
							}
						)

						// Dividers sit only between rows, so none appears after the last one.
						OTHorizontalDivider()

						//Include Translation
						BasicSettingItemWithTrailingIcon(
							stringResource(R.string.setting_incl_trans_in_citation),
							onClick = { },
							trailingIcon = {
								OTSwitch(
									copyVerseData.includeTranslation,
									// 1293: setting id for including the translation
									onCheckedChanged = { SettingsManager.getInstance().setBoolean(1293, it, true) }
								)
							}
						)

						// Each row passes its own setting id, so a copied row needs a new id and
						// data field.
						OTHorizontalDivider()

						//Include Verse Reference
						BasicSettingItemWithTrailingIcon(
							stringResource(R.string.setting_include_verse_reference),
							onClick = { },
							trailingIcon = {
								OTSwitch(
									copyVerseData.includeVerseReference,
									// 1374: setting id for including the verse reference
									onCheckedChanged = { SettingsManager.getInstance().setBoolean(1374, it, true) }
								)
							}
						)
					}
				})
			}
		}
	)
}
