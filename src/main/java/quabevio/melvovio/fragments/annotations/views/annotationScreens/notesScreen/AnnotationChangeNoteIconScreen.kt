/*
 * Shows a note-icon picker as a scrolling list of icon rows, where tapping an icon reports it
 * through the state model and closes the screen. AnnotationChangeNoteIconScreen lays out the rows
 * and keeps a flag recording whether a choice was made. NoteIconRow draws one row and highlights
 * the icon whose core PNG string matches the current one. When the screen leaves composition, it
 * logs a single analytics event, either change or dismiss, depending on that flag. Inside a split
 * window, the top bar and back handling are both left out.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteIcon
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteIconStateModel
import quabevio.melvovio.fragments.annotations.repo.NoteIconsRepo
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun AnnotationChangeNoteIconScreen(
    containingWindowEnum: ContainingWindowEnum,
    editIconStateModel: AnnotationChangeNoteIconStateModel,
    onBack: () -> Unit
) {
    // Written only by the click callback and read only in onDispose; remember keeps the value
    // across recompositions.
    val didChooseIcon = remember { mutableStateOf(false) }

    // The Unit key runs the effect once when the screen enters, so onDispose fires once, when the
    // screen leaves composition, and logs one event for the visit.
    DisposableEffect(Unit) {
        onDispose {
            if (didChooseIcon.value) {
                AnalyticsDelegate.logEvent("note_icon_picker", "change_icon")
            } else {
                AnalyticsDelegate.logEvent("note_icon_picker", "dismiss")
            }
        }
    }

    // In a split window this handler is disabled, so the system back press is left to other
    // handlers.
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = onBack
    )

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            // The split window has no top bar of its own
            if (containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
                TopBarWithBackArrow(
                    stringResource(R.string.note_icon),
                    onBack
                )
            }
        }
    ) {
        LazyColumn(modifier = Modifier.padding(it)) {
            // Each element of icons is itself a list of NoteIcon, and each becomes one evenly
            // spaced row.
            items(editIconStateModel.icons) { iconRow ->
                NoteIconRow(editIconStateModel.currentCorePngImageString, iconRow) { newIcon ->
                    didChooseIcon.value = true
                    editIconStateModel.onIconSelected(newIcon)
                    // The flag and the selection are set before closing, so the dispose handler
                    // sees true and logs change_icon instead of dismiss.
                    onBack()
                }
            }
        }
    }
}

@Composable
fun NoteIconRow(
    currentCorePngImageString: String,
    icons: List<NoteIcon>,
    onIconClicked: (NoteIcon) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // The drawable resource is looked up again on every recomposition of the row.
        icons.forEach { icon ->
            val resourceId = NoteIconsRepo.getIconResFromIconDrawableString(
                icon.iconDrawableString,
                1,
                LocalContext.current
            )
            // This is remembered by its position in the loop, so each icon slot keeps its own
            // press source as long as the row's order is stable.
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed by interactionSource.collectIsPressedAsState()
            // The current icon is highlighted at once; the others animate while pressed
            val color = if (icon.corePngString.equals(currentCorePngImageString, true)) {
                QuabeVioTheme.colors.otHighlightBlack
            } else {
                // The target switches with the pressed state, so the tint fades in on press and
                // fades back to the default background on release.
                val animatedColor by animateColorAsState(
                    targetValue = if (isPressed) {
                        QuabeVioTheme.colors.otHighlightBlack
                    } else {
                        QuabeVioTheme.colors.backgroundColorMainBackgroundDefault
                    },
                    label = "bg_indicator"
                )
                animatedColor
            }
            // The background is applied after size and clickable, so the tint fills only the 32dp
            // icon area and not the 8dp padding around it.
            Image(
                painter = painterResource(id = resourceId),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(32.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = LocalIndication.current,
                        ) { onIconClicked(icon) }
                    .background(color)
            )
        }
    }
}
