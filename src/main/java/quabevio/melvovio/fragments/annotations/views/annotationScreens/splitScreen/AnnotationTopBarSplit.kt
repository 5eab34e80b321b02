/*
 * Chooses and draws the top bar for the annotation screens in split view, based on the destination
 * at the top of the navigation back stack and the type of the ViewModel passed in. The public
 * entry point matches the last back-stack key against the annotation nav keys. It hands off to a
 * private bar for the overview, note-editor, tag and category screens, or to a plain titled
 * back-arrow bar for the simpler screens. The private bars read their state by collecting the
 * ViewModel's state flows, so they redraw when a new state object is emitted. They send user
 * actions back to those state models, to the navigation callback, or to the shared back handler.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen

import android.content.Intent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationTypeStringConverter
import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel
import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModel
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.MoreNotesOptionsIconSplit
import quabevio.melvovio.fragments.annotations.views.common.AnnotationSplitTopBarTabs
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.main.util.MainViewBackHandler
import quabevio.melvovio.fragments.study.views.RGToolbar
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.TextUtils

import core.otFoundation.analytics.AnalyticsParam
import core.otBook.annotations.otManagedAnnotation

/**
 * Draws nothing when the back stack is empty. The bar is recomputed on each recomposition from the
 * current last key, so pushing or popping a destination swaps the bar. For the overview, note
 * editor, tag and category edit screens, both the key type and the model type must match. A
 * matching key with a model of another type, or a null model, falls through to the final else
 * branch.
 */
@Composable
fun AnnotationSplitTopBar(
    nav3Controller: Nav3Controller,
    model: ViewModel?,
    setBgTopBarColor: (Color) -> Unit
) {
    // Wraps everything in the app theme so that QuabeVioTheme.colors below resolves to the theme's
    // palette.
    QuabeVioTheme {
        nav3Controller.backStack.also {
            if (it.isNotEmpty()) {
                // Only the top entry decides the bar; entries below it are ignored.
                val navKey = it.last()
                // Branches are tested in order and the first match wins. If a new case overlaps an
                // existing key type, its position in this list decides which bar appears.
                when {
                    navKey is AnnotationScreenNavKey.AnnotationOverviewScreen && model is AnnotationsOverviewViewModel -> {
                        // The color is reported during composition, on every recomposition of this
                        // branch. The purchase and fallback branches never call setBgTopBarColor,
                        // so the caller keeps whatever color it had last.
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        AnnotationOverviewSplitTopBar(
                            model = model,
                            onBack = MainViewBackHandler::onBackPressed
                        )
                    }


                    // Only this branch passes nav3Controller.onNavigate, because the note editor's
                    // menu pushes the tag, category, icon and font-size screens from inside the
                    // bar.
                    navKey is AnnotationScreenNavKey.AnnotationEditScreen && model is NoteEditorViewModel -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        NoteEditSplitTopBar(
                            model = model,
                            onNavigate = nav3Controller.onNavigate,
                            onBack = MainViewBackHandler::onBackPressed
                        )
                    }

                    // This branch and the font-size, tags and parent-category branches accept any
                    // model and show only a fixed title with a back arrow.
                    navKey is AnnotationScreenNavKey.AnnotationChangeNoteIconScreen -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        TopBarWithBackArrow(
                            header = stringResource(R.string.note_icon),
                            onBackPressed = MainViewBackHandler::onBackPressed
                        )
                    }

                    navKey is AnnotationScreenNavKey.AnnotationChangeNoteEditorFontSizeScreen -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        TopBarWithBackArrow(
                            header = stringResource(R.string.setting_font_size),
                            onBackPressed = MainViewBackHandler::onBackPressed
                        )
                    }

                    navKey is AnnotationScreenNavKey.AnnotationEditTagsScreen -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        TopBarWithBackArrow(
                            header = stringResource(R.string.annotations_my_tags),
                            onBackPressed = MainViewBackHandler::onBackPressed
                        )
                    }

                    // Unlike the tags list above, the tag editor needs its own ViewModel, because
                    // its bar reads the creation flag and cancel action from it.
                    navKey is AnnotationScreenNavKey.TagCreationOrEditScreen && model is TagCreationOrEditViewModel -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        TagCreationOrEditScreenSplitTopBar(
                            model = model,
                            onBack = MainViewBackHandler::onBackPressed
                        )
                    }

                    navKey is AnnotationScreenNavKey.CategoryEditParentCategoryScreen -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        TopBarWithBackArrow(
                            header = stringResource(R.string.annotations_categories),
                            onBackPressed = MainViewBackHandler::onBackPressed
                        )
                    }

                    navKey is AnnotationScreenNavKey.CategoryCreationOrEditScreen && model is CategoryCreationOrEditViewModel -> {
                        setBgTopBarColor(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
                        CategoryCreationOrEditScreenSplitTopBar(
                            model = model,
                            onBack = MainViewBackHandler::onBackPressed
                        )
                    }

                    // Leaves the bar area empty and does not update the background color.
                    navKey is AnnotationScreenNavKey.AnnotationPurchaseEnhancedNotesScreen -> {
                        // Nothing to show
                    }

                    //should not get here
                    else -> {
                        // Reached for any key not listed above, and for a listed key whose model
                        // has the wrong type. It draws a toolbar with an empty title and a back
                        // callback that does nothing.
                        RGToolbar(
                            searchBarTitle = "",
                            readerMode = true,
                            backCallback = {}
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a back arrow on the left while browsing inside a category, then the sort tabs for the
 * current annotation type. AnnotationSplitTopBarTabs receives the current tab and sort direction
 * so it can mark the active one, and it reports taps through onTabClicked.
 */
@Composable
private fun AnnotationOverviewSplitTopBar(
    model: AnnotationsOverviewViewModel,
    onBack: () -> Unit
) {
    // collectAsState redraws the bar when a new overview model is emitted. The flows inside that
    // model are collected separately below.
    val annotationOverviewModel = model.annotationOverviewModel.collectAsState().value
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Boomerang placeholder
        Box(
            modifier = Modifier.width(50.dp),
            contentAlignment = Alignment.Center,
        ) {
            // At the root category there is nowhere to go up to, so the arrow is hidden. The 50dp
            // box still reserves its space, which keeps the tabs at the same position either way.
            if (annotationOverviewModel.categoryId != otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier.clickable(onClick = onBack),
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
            }
        }
        Spacer(Modifier.width(5.dp))
        //Tabs
        val currentTab = annotationOverviewModel.currentSortTab.collectAsState(initial = null).value
        // Both flows start as null, so no tabs are drawn until each flow has emitted once. This
        // avoids showing a default tab or sort direction before the stored values arrive.
        val sortAscending = annotationOverviewModel.sortAscending.collectAsState(initial = null).value
        if (currentTab != null && sortAscending != null) {
            // The list type sent to analytics is looked up in annotationStrings by the type's core
            // integer, converted to Long for the lookup. The event is logged before
            // updateCurrentSortTab, so it is recorded for each tab tap the tabs component reports.
            AnnotationSplitTopBarTabs(
                AnnotationOverviewTabsEnum.getTabsForAnnotationTypeEnum(annotationOverviewModel.annotationTypeEnum),
                currentTab,
                sortAscending,
                onTabClicked = { newTab: AnnotationOverviewTabsEnum ->
                    AnalyticsDelegate.logEvent(
                        "annotations_list",
                        "change_sort_order",
                        AnalyticsParam(
                            "list_type",
                            AnnotationTypeStringConverter.annotationStrings[annotationOverviewModel.annotationTypeEnum.coreEnumInt.toLong()]
                        )
                    )
                    annotationOverviewModel.updateCurrentSortTab(newTab)
                }
            )
        }
    }
}

/**
 * Top bar for the note editor in split view. Its title comes from the note's annotation, and its
 * trailing icon depends on whether the editor has focus. Actions that open other annotation
 * screens go through onNavigate and stay in the split view, while openFullscreen uses the
 * fullscreen launcher instead.
 */
@Composable
private fun NoteEditSplitTopBar(
    model: NoteEditorViewModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The context is read here, during composition, because CompositionLocals cannot be read
    // inside the click lambdas below. The share and openFullscreen actions use this captured
    // value.
    val context = LocalContext.current
    // The title, the focus flag, the enhanced-notes flag and every action lambda below come from
    // this single state snapshot.
    val noteEditorStateModel = model.noteEditorStateModel.collectAsState().value
    // The title falls back to an empty string when there is no annotation or no title. Tapping the
    // trailing icon opens the edit-label dialog, the same as the menu's edit-label entry. The
    // trailing icon is a check that clears editor focus while the editor is focused, and the
    // options menu otherwise. Every menu action that needs an id uses -1L when there is no
    // annotation, and still navigates with it. Share copies the note's "content" column to the
    // clipboard and also sends it through the chooser. That content may be null. Full screen
    // reopens the same note with annotation type 1 (notes). Delete removes the annotation and then goes back,
    // so it never returns to an editor for a deleted note.
    TopBarWithBackArrowAndTrailingIcon(
        header = noteEditorStateModel.annotation?.otAnnotation?.title?.value ?: "",
        onBackPressed = onBack,
        onClick = {
            noteEditorStateModel.updateShowEditLabelDialog(true)
        },
        trailingIcon = {
            if (noteEditorStateModel.editorIsFocused) {
                //Editor has focus, show a "done" check to clear focus
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(onClick = noteEditorStateModel.clearEditorFocus)
                        .absolutePadding(right = 16.dp),
                    tint = QuabeVioTheme.colors.otAccentColor
                )
            } else {
                //Editor has no focus, show the "more notes options" icon
                MoreNotesOptionsIconSplit(
                    editTitle = {
                        noteEditorStateModel.updateShowEditLabelDialog(true)
                    },
                    editTags = {
                        val noteId = noteEditorStateModel.annotation?.otAnnotation?.GetObjectId()
                            ?: -1L
                        val annotationsList = listOf(noteId)
                        onNavigate(
                            AnnotationScreenNavKey.AnnotationEditTagsScreen(
                                editTagsEnum = AnnotationEditTagsEnum.SINGLE_ANNOTATION,
                                annotationIds = annotationsList,
                            )
                        )
                    },
                    changeCategory = {
                        val noteId = noteEditorStateModel.annotation?.otAnnotation?.GetObjectId()
                            ?: -1L
                        val annotationsList = listOf(noteId)
                        onNavigate(
                            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                                optAnnotations = annotationsList,
                            )
                        )
                    },
                    changeIcon = {
                        val noteId = noteEditorStateModel.annotation?.otAnnotation?.GetObjectId()
                            ?: -1L
                        onNavigate(AnnotationScreenNavKey.AnnotationChangeNoteIconScreen(annotationId = noteId))
                    },
                    changeFontSize = {
                        onNavigate(AnnotationScreenNavKey.AnnotationChangeNoteEditorFontSizeScreen)
                    },
                    share = {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        sharingIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            "Bible Verse"
                        )
                        val shareData =
                            noteEditorStateModel.annotation?.otAnnotation?.getStringAtColumnNamed(
                                "content"
                            )?.value
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareData)
                        TextUtils.copyToClipboard(context, shareData
                        )
                        context.startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                "Share Note"
                            )
                        )
                    } ,
                    openFullscreen = {
                        val noteId = noteEditorStateModel.annotation?.otAnnotation?.GetObjectId()
                            ?: -1L
                        AnnotationsLauncher.launchAnnotationsScreenFullscreenFromSplit(
                            startNavKey = AnnotationScreenNavKey.AnnotationEditScreen(
                                annotationId =  noteId,
                                annotationTypeId = 1
                            ),
                            context = context
                        )
                    },
                    // Enhanced Notes Toggle
                    enhancedNotesEnabled = noteEditorStateModel.enhancedNotesEnabled,
                    toggleEnhancedNotesEnabled = noteEditorStateModel.toggleEnhancedNotesEnabled,

                    // Delete
                    delete = {
                        noteEditorStateModel.deleteAnnotation()
                        onBack()
                    }
                )
            }
        }
    )
}



//Tag Creation Or Edit Screen
@Composable
private fun TagCreationOrEditScreenSplitTopBar(
    model: TagCreationOrEditViewModel,
    onBack: () -> Unit
) {
    // Top bar for creating or editing a tag. The back arrow calls onBackPressed, which first tells
    // the state model to cancel its changes and only then goes back. This order discards unsaved
    // edits while the screen is still on the stack.
    val tagCreationOrEditStateModel = model.tagCreationOrEditStateModel.collectAsState().value
    val onBackPressed: () -> Unit = {
        tagCreationOrEditStateModel.onCancelChanges()
        onBack()
    }
    // isCreation picks both the title string and which bar is drawn. Because both read the same
    // flag from the same snapshot, they always agree.
    val title = if (tagCreationOrEditStateModel.isCreation) stringResource(R.string.annotations_create_tag)
    else stringResource(R.string.annotations_edit_tag)
    // A tag that is still being created has nothing to delete yet, so only edit mode gets the
    // trailing delete icon.
    if (tagCreationOrEditStateModel.isCreation) {
        TopBarWithBackArrow(
            header = title,
            onBackPressed = onBackPressed
        )
    } else {
        TopBarWithBackArrowAndTrailingIcon(
            header = title,
            onBackPressed = onBackPressed,
            trailingIcon = {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.clickable {
                        // The tap only raises the confirmation dialog flag; the deletion itself is
                        // left to whatever handles that dialog.
                        tagCreationOrEditStateModel.updateShowDeleteConfirmDialog(true)
                    },
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
            }
        )
    }
}


//Category Creation Or Edit Screen
@Composable
private fun CategoryCreationOrEditScreenSplitTopBar(
    model: CategoryCreationOrEditViewModel,
    onBack: () -> Unit
) {
    // Category counterpart of the tag bar above, with the same order on back: cancel pending
    // changes in categoryStateModel, then go back.
    val categoryStateModel = model.categoryStateModel.collectAsState().value
    val onBackPressed: () -> Unit = {
        categoryStateModel.onCancelChanges()
        onBack()
    }
    // In edit mode the title uses the manage-category string rather than an edit string.
    val title = if (categoryStateModel.isCreation) stringResource(R.string.annotations_create_category)
    else stringResource(R.string.annotations_manage_category)
    // As with tags, the delete icon appears only when an existing category is being edited.
    if (categoryStateModel.isCreation) {
        TopBarWithBackArrow(
            header = title,
            onBackPressed = onBackPressed
        )
    } else {
        TopBarWithBackArrowAndTrailingIcon(
            header = title,
            onBackPressed = onBackPressed,
            trailingIcon = {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.clickable {
                        // Only shows the confirmation dialog; nothing is deleted here.
                        categoryStateModel.updateShowDeleteConfirmDialog(true)
                    },
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
            }
        )
    }
}
