/*
 * Draws the form for creating a new category or editing an existing one: a name field, a row that
 * opens the parent-category picker, cancel and confirm buttons, and a delete-confirmation dialog.
 * All form state lives in CategoryCreationOrEditStateModel, so the screen reads its fields and
 * sends edits, confirmation and deletion back through its methods. Leaving the screen is left to
 * the caller through onBack and onNavigate. When shown in a split window, the top bar and the
 * back-press interception are both left out.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditTextField
import quabevio.melvovio.fragments.annotations.views.common.ConfirmCategoryDelete
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale
import unnamed.AnnotationManager
import unnamed.OTBaseObject

/**
 * containingWindowEnum decides whether the screen owns back handling and its top bar, and
 * categoryStateModel.isCreation switches the titles and the confirm label between create and edit.
 */
@Composable
fun CategoryCreationOrEditScreen(containingWindowEnum: ContainingWindowEnum,
                                 categoryStateModel: CategoryCreationOrEditStateModel,
                                 onNavigate: (NavKey) -> Unit, onBack: () -> Unit) {

    // The model commits the changes before onBack is called, so the save runs even though the
    // screen is being left.
    val onConfirmChanges : () -> Unit = {
        categoryStateModel.onConfirmChanges()
        onBack()
    }

    // In a split window this handler is disabled, so a system back press there is not handled by
    // this screen.
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = {
            onBack()
        }
    )

    // In a split window the top bar stays empty, so the delete icon is also missing there.
    Scaffold(topBar = {
        if(containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
            // Creation gets a plain back-arrow bar, because there is no saved category yet that
            // could be deleted.
            if (categoryStateModel.isCreation) {
                TopBarWithBackArrow(
                    header = stringResource(R.string.annotations_create_category),
                    onBackPressed = onBack
                )
            } else {
                // In edit mode the trailing delete icon does not delete anything itself; it only
                // sets the model flag that shows the confirmation dialog further down.
                TopBarWithBackArrowAndTrailingIcon(
                    header = stringResource(R.string.annotations_manage_category),
                    onBackPressed = onBack,
                    trailingIcon = {
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = null,
                            modifier = Modifier.clickable(
                                onClick = {
                                    categoryStateModel.updateShowDeleteConfirmDialog(true)
                                }
                            ),
                            tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                        )
                    }
                )
            }
        }
    },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // Every keystroke goes straight to the model through updateCategoryName, and the field
            // shows the model's categoryName back.
            AnnotationEditTextField(text = categoryStateModel.categoryName,
                onTextChange = categoryStateModel.updateCategoryName,
                placeholder = stringResource(R.string.annotations_tap_to_edit_title),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                )

            Spacer(modifier = Modifier.height(5.dp))

            // select a parent category
            Column(
                modifier = Modifier.clickable(
                    onClick = {
                        onNavigate(
                            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                                optCategoryId = categoryStateModel.category.otCategory.GetObjectId()
                            )
                        )
                    }
                ).padding(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.select_a_parent_category),
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The parent's name is looked up on every recomposition from the stored
                // parent_category_id column, not kept in the model.
                val otCategory = categoryStateModel.category.otCategory
                // If the category has no database, or getCategory finds nothing, or the name is
                // null, parentName ends up null and the "none" string is shown instead.
                val parentName = otCategory.database?.let {
                    // The database object is viewed as an AnnotationManager so it can resolve the
                    // parent id into a category object.
                    OTBaseObject.asType(it, AnnotationManager::class.java)
                        .getCategory(otCategory.getInt64AtColumnNamed("parent_category_id"))
                }
                    ?.getStringAtColumnNamed("name")?.value
                Text(
                    text = parentName ?: stringResource(R.string.setting_none),
                    color = QuabeVioTheme.colors.otRedSecondTextLineColor,
                    fontSize = 12.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                OTHorizontalDivider()
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Arrangement.End pushes the two buttons to the right edge, with cancel on the left
            // and confirm on the right.
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top) {
                // Cancel only navigates back, so any name typed is not passed to the model's
                // confirm step.
                OTTextOnlyButton(
                    text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = onBack
                )
                Spacer(modifier = Modifier.padding(10.dp))
                // The confirm label is the create-category string when creating and the save
                // string when editing; both labels are uppercased with the default locale.
                OTTextOnlyButton(
                    text = (if (categoryStateModel.isCreation) stringResource(R.string.annotations_create_category) else stringResource(
                        R.string.annotations_save
                    )).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = onConfirmChanges
                )
            }
        }
    }

    // The dialog is shown from the model's flag, so it stays open across recompositions until a
    // callback clears that flag.
    if (categoryStateModel.showDeleteConfirmDialog) {
        // On confirm, the flag is cleared and onBack is called before onDeleteCategory, so the
        // screen is left first and the category is deleted afterwards.
        ConfirmCategoryDelete(
            category = categoryStateModel.category,
            onDismiss = {
                categoryStateModel.updateShowDeleteConfirmDialog(false)
            },
            onConfirm = {
                categoryStateModel.updateShowDeleteConfirmDialog(false)
                onBack()
                categoryStateModel.onDeleteCategory()
            }
        )
    }
}
