/*
 * Shows a screen of store categories from a state model, choosing between a no-results message, a
 * divided list or a loading spinner. The back gesture and the top bar's close icon both call
 * finish, while the search icon and each row pass clicks to the caller's callbacks. Each row keeps
 * its own press state in a remembered interaction source, which drives animated background and
 * text colours.
 */
package quabevio.melvovio.store.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.store.data.StoreCategory
import quabevio.melvovio.store.stateModels.StoreCategoriesStateModel
import quabevio.melvovio.store.views.common.StoreSearchIcon
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StoreCategoriesView(
	categoriesStateModel: StoreCategoriesStateModel,
	onSearchClicked: () -> Unit,
	onCategoryClicked: (StoreCategory) -> Unit,
	finish: () -> Unit
) {
	// System back presses call finish, the same callback as the top bar's close button.
	BackHandler { finish() }

	Scaffold(
		topBar = {
			BasicTopBarWithDividerAndActionButton(
				title = stringResource(R.string.store_categories),
				onBackArrow = {
					finish()
				},
				icon = Icons.Default.Close,
				trailing = {
					StoreSearchIcon(
						onSearchClicked,
						modifier = Modifier.align(Alignment.CenterEnd).absolutePadding(right = 16.dp)
					)
				}
			)
		},
		containerColor = QuabeVioTheme.colors.otLibraryBackground
	) { scaffoldPadding ->
		Box(
			modifier = Modifier
				.padding(scaffoldPadding)
				.background(QuabeVioTheme.colors.otLibraryBackground)
				.fillMaxSize()
		) {
			// Branches run in order: not loading and empty shows the message, not loading with
			// items shows the list, and any loading state shows the spinner even if categories
			// already holds items. For example, loading true with five categories still shows only
			// the spinner.
			if (!categoriesStateModel.loading && categoriesStateModel.categories.isEmpty()) {
				Text(
					text = stringResource(R.string.no_results),
					color = QuabeVioTheme.colors.otDisplaySettingsForeground,
					fontSize = 18.sp,
					fontFamily = QuabeVioTheme.typography.sourceSansPro,
					textAlign = TextAlign.Center,
					modifier = Modifier.align(Alignment.Center)
				)
			} else if (!categoriesStateModel.loading) {
				LazyColumn {
					// The index is needed only for the divider check below; the item is captured
					// so a row's click passes its own category.
					itemsIndexed(categoriesStateModel.categories) { index, item ->
						CategoryItem(item) {
							onCategoryClicked(item)
						}
						// Divider between rows, none after the last one
						if (index != categoriesStateModel.categories.lastIndex) {
							OTHorizontalDivider(Modifier.absolutePadding(left = 16.dp))
						}
					}
				}
			} else {
				LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
			}
		}
	}
}

@Composable
private fun CategoryItem(
	category: StoreCategory,
	onClick: () -> Unit
) {
	// Categories without a title or link are not shown
	if (category.title == null || category.url == null) return

	// Remembered so the same source survives recomposition. The clickable modifier writes press
	// events into it and collectIsPressedAsState reads them back.
	val interactionSource = remember { MutableInteractionSource() }
	// True only while a press is in progress on this row, and false again on release or cancel.
	val isPressed by interactionSource.collectIsPressedAsState()

	// Animates toward the pressed colour or back to transparent rather than switching at once.
	val backgroundColor by animateColorAsState(
		targetValue = when {
			isPressed -> QuabeVioTheme.colors.buttonPressed
			else -> QuabeVioTheme.colors.transparent
		},
		label = "bg_indicator"
	)
	// Only the title text uses this colour; the chevron below keeps a fixed tint whether pressed
	// or not.
	val foregroundColor by animateColorAsState(
		targetValue = when {
			isPressed -> QuabeVioTheme.colors.buttonTextPressed
			else -> QuabeVioTheme.colors.otDisplaySettingsForeground
		},
		label = "fgcolor animation"
	)

	// The background and clickable come before padding, so the pressed colour and touch area cover
	// the full width, including the 16 dp horizontal and 7 dp vertical padding.
	Row(
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.Start,
		modifier = Modifier
			.fillMaxWidth()
			.background(backgroundColor)
			.clickable(
				interactionSource = interactionSource,
				indication = LocalIndication.current
			) { onClick() }
			.padding(
				horizontal = 16.dp,
				vertical = 7.dp
			)
	) {
		// Weight 1f lets the title take all width left after the 24 dp chevron, which pushes the
		// icon to the row's end.
		Text(
			modifier = Modifier.weight(1f),
			text = category.title,
			color = foregroundColor,
			fontSize = 16.sp,
			fontFamily = QuabeVioTheme.typography.sourceSansPro
		)
		// The null content description leaves the icon unnamed for accessibility, so only the
		// title text describes the row.
		Icon(
			imageVector = Icons.Default.ChevronRight,
			contentDescription = null,
			modifier = Modifier.size(24.dp),
			tint = QuabeVioTheme.colors.otDisplaySettingsForeground
		)
	}
}
