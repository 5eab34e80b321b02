package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem

/**
 * Items of the "more options" dropdown for a note: Edit title, Edit tags, Change category,
 * Change icon, Font size, Share, Open full screen and Delete.
 * Each item closes the dropdown; Delete also shows the delete confirmation dialog.
 */
internal class MoreNotesOptionsIconSplitMenu(
    private val editTitle: () -> Unit,
    private val editTags: () -> Unit,
    private val changeCategory: () -> Unit,
    private val changeIcon: () -> Unit,
    private val changeFontSize: () -> Unit,
    private val share: () -> Unit,
    private val openFullscreen: () -> Unit,
    private val showDropdown: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        dropdownScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // When the composer reports it may skip and the changed flags allow it, the whole group is
        // skipped and no item is emitted again.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing runs only while a trace is recording, and the early return above comes before
        // the start call, so start and end stay paired.
        if (isTraceInProgress()) {
            traceEventStart(
                750521639,
                changed,
                -1,
                "quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.MoreNotesOptionsIconSplit.<anonymous>.<anonymous> (AnnotationNoteEditorScreen.kt:1272)",
            )
        }

        // Items are emitted in this order, which is the order they appear in the dropdown.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_edit_title),
            onClick =
                androidx.compose.runtime.remember(editTitle) {
                    {
                        // Each handler is remembered with its action as the key, so passing a new
                        // action instance builds a new handler; the dropdown state is not part of
                        // the key.
                        editTitle()
                        showDropdown.value = false
                    }
                },
            composer = composer,
            0,
        )

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_edit_tags),
            onClick =
                androidx.compose.runtime.remember(editTags) {
                    {
                        editTags()
                        showDropdown.value = false
                    }
                },
            composer = composer,
            0,
        )

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_change_category),
            onClick =
                androidx.compose.runtime.remember(changeCategory) {
                    {
                        changeCategory()
                        showDropdown.value = false
                    }
                },
            composer = composer,
            0,
        )

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.change_icon),
            onClick =
                androidx.compose.runtime.remember(changeIcon) {
                    {
                        changeIcon()
                        showDropdown.value = false
                    }
                },
            composer = composer,
            0,
        )

        // The dropdown is closed before the font size action runs.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.setting_font_size),
            onClick =
                androidx.compose.runtime.remember(changeFontSize) {
                    {
                        showDropdown.value = false
                        changeFontSize()
                    }
                },
            composer = composer,
            0,
        )

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.share),
            onClick =
                androidx.compose.runtime.remember(share) {
                    {
                        share()
                        showDropdown.value = false
                    }
                },
            composer = composer,
            0,
        )

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.open_full_screen),
            onClick =
                androidx.compose.runtime.remember(openFullscreen) {
                    {
                        openFullscreen()
                        showDropdown.value = false
                    }
                },
            composer = composer,
            0,
        )

        // Delete shows the confirmation dialog.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.delete),
            onClick =
                androidx.compose.runtime.remember {
                    {
                        // This handler is remembered with no key, so it keeps the first
                        // showDeleteDialog and showDropdown it captured for as long as it stays
                        // composed.
                        showDeleteDialog.value = true
                        showDropdown.value = false
                    }
                },
            composer = composer,
            48,
        )

        // Closes the trace section opened above; this is reached only when the group was not
        // skipped.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
