/*
 * Composables for the annotation overview list: plain title rows, an empty-category row, the
 * screen that puts a header, an add button and a list into a Scaffold, and the category and
 * annotation rows. The screen builds one addCategory callback and hands it to both the add button
 * helper and the list helper. Each row keeps two local flags, menuShown and
 * showDeleteConfirmDialog. The overflow icon opens the menu, and the menu is given the delete
 * flag. When that flag is set, the row closes its menu and shows a confirm dialog whose delete
 * button clears the flag before calling the row's delete action.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTCheckBox
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil
import quabevio.melvovio.themes.QuabeVioTheme
import core.otBook.library.otLibrary

/**
 * Title row of an annotation list: the heading of the list's annotation type ("My notes", ...).
 */
@Composable
fun AnnotationHeader(annotationTypeEnum: AnnotationTypeEnum) {
    // The text comes from a string resource id that AnnotationsUtil picks for the given type, so
    // every list of one type shares the same heading.
    Text(
        text = stringResource(AnnotationsUtil.getHeaderAnnotationTypeStringResource(annotationTypeEnum)),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 20.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}

/**
 * Row shown in a list that has no categories: adds a category when tapped, except while the list is
 * being edited.
 */
@Composable
fun EmptyCategoryItem(addCategory: () -> Unit, inEditMode: Boolean) {
    // Because clickable comes before padding in the modifier chain, the whole padded row is the
    // touch target; in edit mode the row ignores taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !inEditMode) { addCategory() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative (null contentDescription); the text beside it carries the
        // meaning.
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otAddCategoryIcon),
            contentDescription = null,
            tint = QuabeVioTheme.colors.addCategoryIconColor
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = stringResource(R.string.add_category),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/**
 * Title row over one document's ribbons: the document's title, empty when the library does not
 * hold the document.
 */
@Composable
fun DocumentHeader(documentId: Long) {
    // The library lookup runs on every recomposition of this header; a missing document or a null
    // title shows as an empty string.
    Text(
        text = otLibrary.getInstance().getDocument(documentId)?.GetTitle() ?: "",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}

/**
 * The annotation overview screen: the list header (title, edit toggle, sort tabs, search), the add
 * button and the list of the current annotation type. backstackSize is the list's level; adding a
 * category creates one under the category shown.
 */
@Composable
fun AnnotationOverview(
    containingWindowEnum: ContainingWindowEnum,
    annotationOverviewModel: AnnotationOverviewStateModel,
    annotationFABModel: AnnotationsFABStateModel,
    backstackSize: Int,
    navigateToKeyCallback: (NavKey) -> Unit,
    navigateBackCallback: () -> Unit,
) {
    // The lambda is rebuilt only when categoryId or the navigate callback changes. The same
    // instance reaches both the add button and the list, so either one opens the creation screen
    // under the category currently shown.
    val addCategory: () -> Unit = remember(annotationOverviewModel.categoryId, navigateToKeyCallback) {
        { navigateToKeyCallback(AnnotationScreenNavKey.CategoryCreationOrEditScreen(annotationOverviewModel.categoryId)) }
    }
    // These helper objects are created anew on each recomposition and only hold the arguments;
    // their composable content runs inside the Scaffold slots below.
    val header = AnnotationOverviewContent(containingWindowEnum, annotationOverviewModel, navigateBackCallback)
    val fab = AnnotationOverviewFabContent(annotationOverviewModel, annotationFABModel, addCategory, containingWindowEnum, navigateToKeyCallback)
    // The list helper also gets backstackSize as the current level and the shared addCategory
    // callback.
    val list = AnnotationOverviewScaffoldContent(annotationOverviewModel, containingWindowEnum, backstackSize, addCategory, navigateToKeyCallback)
    // When no LocalBackgroundColor is provided (null), the library background colour is used. The
    // list receives the Scaffold's inner padding so it is laid out clear of the top bar.
    Scaffold(
        topBar = { header.Content() },
        floatingActionButton = { fab.Content() },
        containerColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground,
        content = { padding -> list(padding) }
    )
}

/**
 * One category row of an annotation list: its name and how many annotations it shows. A tap opens
 * the category (not in edit mode); the menu edits, moves or deletes it, deleting after a confirm.
 */
@Composable
fun CategoryItem(
    annotationType: AnnotationTypeEnum,
    item: Category2,
    currentWindow: ContainingWindowEnum,
    currentLevel: Int,
    openCategory: () -> Unit,
    editCategory: () -> Unit,
    moveCategory: () -> Unit,
    categoryOverviewAction: () -> Unit,
    inEditMode: Boolean,
) {
    // A missing "name" column value becomes an empty string, which is also the text of the delete
    // dialog.
    val name = item.otCategory.getStringAtColumnNamed("name")?.value ?: ""
    // Both flags are remembered without keys: they survive recomposition but reset to false when
    // the row leaves composition, for example when it scrolls out of a lazy list.
    val menuShown = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    // Only the row tap is turned off in edit mode; the overflow icon below keeps its own
    // clickable, so the menu still opens while editing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !inEditMode) { openCategory() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otDrawerCategoryIcon),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the name all the width the icon, count and menu icon leave over,
        // pushing them to the end of the row.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // The count is shown as a plain number, so a category with nothing visible shows "0".
        Text(
            text = item.numberOfVisibleAnnotations.toString(),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // The Box wraps the icon so the dropdown menu is anchored to the overflow icon rather than
        // to the row.
        Box {
            Icon(
                painter = painterResource(id = R.drawable.ic_more_vert_24dp),
                contentDescription = stringResource(R.string.more),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clickable { menuShown.value = true }
            )
            // The menu is composed only while the flag is set. The edit and move handlers clear
            // the flag before running their action, so the menu is gone when the action navigates.
            if (menuShown.value) {
                val menu = CategoryItemDropdownContent(
                    { menuShown.value = false; editCategory() },
                    { menuShown.value = false; moveCategory() },
                    showDeleteConfirmDialog
                )
                // expanded is fixed to true because the surrounding if already controls
                // visibility; dismissing the menu just clears the flag.
                CommonDropdownMenu(
                    expanded = true,
                    onDismissRequest = { menuShown.value = false },
                    content = { with(menu) { Content() } }
                )
            }
        }
    }
    // The dialog sits outside the Row, so it takes no part in the row's layout.
    if (showDeleteConfirmDialog.value) {
        // With Unit as key, this runs once each time the dialog enters composition and closes the
        // menu that raised it; it does not rerun while the dialog stays up.
        LaunchedEffect(Unit) { menuShown.value = false }
        // Confirming clears the flag first and then runs categoryOverviewAction. The cancel button
        // is given the same flag so it can hide the dialog.
        CustomAlertDialog(
            onDismiss = { showDeleteConfirmDialog.value = false },
            title = stringResource(R.string.delete),
            text = name,
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.delete).uppercase(),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = {
                        showDeleteConfirmDialog.value = false
                        categoryOverviewAction()
                    }
                )
            },
            onDismissButton = { HideDeleteDialogCancelButton(showDeleteConfirmDialog) }
        )
    }
}

/**
 * One annotation row: its icon, short description and the title of its book. In edit mode a tap
 * toggles the row's edit selection; otherwise it goes to the annotation's reference, or, when the
 * book is not downloaded, asks for the download (deselectAnnotation). The menu goes to the
 * reference the same way, edits, moves or deletes (after a confirm).
 */
@Composable
fun AnnotationItem(
    item: AnnotationItem,
    containingWindowEnum: ContainingWindowEnum,
    filterByTag: Long?,
    currentLevel: Int,
    selectAnnotation: () -> Unit,
    deselectAnnotation: () -> Unit,
    editAnnotation: () -> Unit,
    onMoveAnnotation: () -> Unit,
    onDeleteAnnotation: () -> Unit,
    withinEditMode: Boolean,
    onEditSelectedChange: () -> Unit,
) {
    // Both flows are collected only while the lifecycle is at least STARTED. imageId is a drawable
    // resource id, and editSelected drives the checkbox.
    val imageId by item.imageDrawable.collectAsStateWithLifecycle()
    val editSelected by item.editSelected.collectAsStateWithLifecycle()
    val menuShown = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    // Remembered per item and callbacks. The row tap and the menu's go-to entry both use it, so
    // both treat a book that is not downloaded the same way. isBookDownloaded is read when the
    // lambda runs, not when it is built.
    val goToReferenceCheck: () -> Unit = remember(item, selectAnnotation, deselectAnnotation) {
        { if (item.isBookDownloaded) selectAnnotation() else deselectAnnotation() }
    }
    // Unlike CategoryItem, this row stays clickable in edit mode, where a tap toggles the
    // selection instead of navigating.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { if (withinEditMode) onEditSelectedChange() else goToReferenceCheck() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox calls the same toggle as the row, so tapping either one flips editSelected
        // once.
        if (withinEditMode) {
            OTCheckBox(checked = editSelected, onCheckedChanged = { onEditSelectedChange() }, checkedColor = QuabeVioTheme.colors.otWhiteOrBlack)
            Spacer(Modifier.width(8.dp))
        }
        // Color.Unspecified leaves the drawable's own colours untouched.
        Icon(
            painter = painterResource(id = imageId),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            // The description wraps to at most two lines and is then cut with an ellipsis; the
            // book title below gets one line.
            Text(
                text = item.shortDescription,
                color = QuabeVioTheme.colors.otBlackOrWhite,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The second line appears only when the item has a book title (non-null).
            item.goToBookTitle?.let {
                Text(
                    text = it,
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // In edit mode the overflow icon is not composed, so the menu cannot open while rows are
        // being selected.
        if (!withinEditMode) {
            Box {
                Icon(
                    painter = painterResource(id = R.drawable.ic_more_vert_24dp),
                    contentDescription = stringResource(R.string.more),
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .clickable { menuShown.value = true }
                )
                if (menuShown.value) {
                    // The menu receives the item and three handlers, each of which closes the menu
                    // before acting. It also receives the delete flag, which raises the dialog
                    // below.
                    val menu = AnnotationItemMenuContent(
                        item,
                        { menuShown.value = false; goToReferenceCheck() },
                        { menuShown.value = false; editAnnotation() },
                        { menuShown.value = false; onMoveAnnotation() },
                        showDeleteConfirmDialog
                    )
                    // As in CategoryItem, expanded is always true here, and the if above decides
                    // whether the menu exists at all.
                    CommonDropdownMenu(
                        expanded = true,
                        onDismissRequest = { menuShown.value = false },
                        content = { with(menu) { Content() } }
                    )
                }
            }
        }
    }
    if (showDeleteConfirmDialog.value) {
        // The menu's delete item only raises the dialog flag; the menu closes with it.
        LaunchedEffect(Unit) { menuShown.value = false }
        // The dialog names the annotation by its short description. Confirming clears the flag
        // before onDeleteAnnotation runs; the dismiss button content receives the same flag.
        CustomAlertDialog(
            onDismiss = { showDeleteConfirmDialog.value = false },
            title = stringResource(R.string.delete),
            text = item.shortDescription,
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.delete).uppercase(),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = {
                        showDeleteConfirmDialog.value = false
                        onDeleteAnnotation()
                    }
                )
            },
            onDismissButton = { with(AnnotationItemDeleteButtonContent(showDeleteConfirmDialog)) { Content() } }
        )
    }
}
