/*
 * Lists the state model's parent categories as a tappable, depth-indented list and marks the
 * current parent with a check. Tapping a row reports that category to the state model and then
 * calls onBack, so picking one also leaves the screen. The floating button navigates to the
 * category creation or edit screen. The containing window type decides whether this screen draws
 * its own top bar and handles system back. ParentCategoryItem gets the current parent id from the
 * screen and compares it per row, and its press state drives both colour animations.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ParentCategory
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryEditParentCategoryStateModel
import quabevio.melvovio.fragments.annotations.views.common.BasicAddFloatingButton
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun CategoryEditParentCategoryScreen(
    containingWindowEnum: ContainingWindowEnum,
    categoryStateModel: CategoryEditParentCategoryStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
){
    // Back is only intercepted outside the split window, which matches the top bar below being
    // hidden in that mode.
    BackHandler(enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW, onBack = onBack)
    Scaffold(
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            if(containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
                TopBarWithBackArrow(
                    stringResource(R.string.annotations_categories),
                    onBack
                )
            }
        },
        floatingActionButton = {
            BasicAddFloatingButton(
                {
                    onNavigate(AnnotationScreenNavKey.CategoryCreationOrEditScreen(1L))
                }
            )
        }
    ) { scaffoldPadding ->
        LazyColumn(modifier = Modifier.padding(scaffoldPadding)) {
            item {
                // This header row has no click handler and never shows the check mark, so it
                // cannot be picked here.
                Text(stringResource(R.string.top_level_category))
            }
            val allCategories = categoryStateModel.parentCategories
            // Rows are keyed by object id so Compose can keep each row's remembered press state
            // when the list changes; LazyColumn throws if two categories share an id.
            items(
                allCategories,
                key = { parentCategory -> parentCategory.otCategory.GetObjectId() }
            ){ parentCategory ->
                ParentCategoryItem(
                    category = parentCategory,
                    parentCategoryId = categoryStateModel.currentParentCategoryId,
                    onClick = {
                        categoryStateModel.onParentCategorySelected(parentCategory)
                        onBack()
                    }
                )
                // A divider follows every category row, the last one included.
                OTHorizontalDivider()
            }
        }

    }

}


@Composable
private fun ParentCategoryItem(
    category: ParentCategory,
    parentCategoryId: Long,
    onClick: () -> Unit,
) {
    // The same remembered interaction source goes to clickable below, so its press state drives
    // both animated colours; remember keeps it stable across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val pressing = interactionSource.collectIsPressedAsState()
    // While pressed, the row fades to the accent colour at 60% alpha, and it fades back to the
    // surface colour on release.
    val bg by animateColorAsState(
        targetValue = if (pressing.value) QuabeVioTheme.colors.otAccentColor.copy(alpha = 0.6F) else QuabeVioTheme.colors.otLibrarySurface,
        label = "bg_touch_indication"
    )
    val fgColor by animateColorAsState(
        targetValue = if (pressing.value) QuabeVioTheme.colors.homeScreenPressedContentColor else QuabeVioTheme.colors.homeScreenContentColor,
        label = "fgcolor animation"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onClick
            )
            .height(54.dp)
            .background(bg),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A missing name column value falls back to the unknown string. Indentation grows 24 dp
        // per level, plus one level: depth 0 gives 24 dp and depth 2 gives 72 dp.
        Text(
            text = category.otCategory.getStringAtColumnNamed("name")?.value
                ?: stringResource(R.string.unknown),
            modifier = Modifier.absolutePadding(left = ((category.depth + 1) * 24).dp),
            color = fgColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Only the row whose id equals the current parent id gets the check. SpaceBetween pushes
        // the check to the right edge, 16 dp in from it.
        if (category.otCategory.GetObjectId() == parentCategoryId) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otAccentColor,
                modifier = Modifier
                    .absolutePadding(right = 16.dp)
            )
        }
    }
}
