/*
 * Shows a full-screen list of note editor font faces, one radio-button row per entry in the state
 * model's fontFaces. Tapping a row passes that font to onFontFaceSelected and then calls onBack,
 * so picking a font also closes the screen. In a split window the top bar and the system back
 * interception are both left out. Each row writes its font name in a matching bundled font family
 * and animates its colors while pressed, using one interaction source per row.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditFontFamilyEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteEditorFontFaceStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum

@Composable
fun AnnotationChangeNoteEditorFontFaceScreen(
    fontFaceStateModel: AnnotationChangeNoteEditorFontFaceStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onBack: () -> Unit
) {
    // Disabled in SPLIT_WINDOW, so a system back press there is not consumed here and goes to
    // whatever handler sits below it; the top bar is left out under the same condition.
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = onBack
    )

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        containerColor = QuabeVioTheme.colors.otTertiaryBackground,
        topBar = {
            if (containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
                TopBarWithBackArrow(
                    header = stringResource(R.string.setting_font_face),
                    onBackPressed = onBack,
                )
            }
        },
    ) { topBarPadding ->
        Box(
            modifier = Modifier.padding(topBarPadding),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
            ) {
                // Rows are keyed by the enum name, which is unique per entry, so each row keeps
                // its remembered state when the list recomposes. The selection is reported before
                // onBack so the choice is stored before the screen is left.
                items(fontFaceStateModel.fontFaces, key = { it.name }) { fontFace ->
                    FontFaceItem(
                        fontFace = fontFace,
                        currentFontFace = fontFaceStateModel.currentFontFace,
                        onClick = {
                            fontFaceStateModel.onFontFaceSelected(fontFace)
                            onBack()
                        }
                    )
                }
                // A trailing 16dp spacer adds empty space below the last font row.
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }
        }
    }
}

@Composable
private fun FontFaceItem(
    fontFace: NoteEditFontFamilyEnum,
    currentFontFace: NoteEditFontFamilyEnum,
    onClick: () -> Unit
) {
    // The same source is passed to clickable below and read here, so the colors change exactly
    // while the row itself is pressed.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // While pressed, each of the four colors animates toward its tapped variant and animates back
    // on release; otherwise the row uses the tertiary background.
    val bgColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.tappedElementBackground else QuabeVioTheme.colors.otTertiaryBackground,
        label = "bg_indicator"
    )
    // Drives the selected radio color: tappedElementIcon while pressed, tappedElementBackground
    // otherwise.
    val fgColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.tappedElementIcon else QuabeVioTheme.colors.tappedElementBackground,
        label = "fgcolor animation"
    )
    // Drives the unselected radio outline: tappedElementIcon while pressed, the search color
    // otherwise.
    val radioOuterColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.tappedElementIcon else QuabeVioTheme.colors.search,
        label = "fgcolor animation"
    )
    val textColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.tappedElementIcon else QuabeVioTheme.colors.settingTextColor,
        label = "fgcolor animation"
    )

    // Falls back to Source Sans Pro when no bundled font matches the font name
    val defaultFontFamily = QuabeVioTheme.typography.sourceSansPro
    // Computed again only when fontFace changes. A bundled font whose fontName differs only in
    // letter case still matches, because the comparison ignores case.
    val fontFamily = remember(fontFace) {
        QuabeVioFontEnum.entries.firstOrNull {
            it.fontName.equals(fontFace.fontName, ignoreCase = true)
        }?.fontFamily ?: defaultFontFamily
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onClick
            )
            .background(bgColor)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With onClick set to null the radio button takes no taps of its own, so a tap anywhere on
        // the 54dp row goes to the row's clickable. The button shows as selected only for the
        // entry equal to currentFontFace.
        RadioButton(
            selected = currentFontFace == fontFace,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = fgColor,
                unselectedColor = radioOuterColor,
            ),
        )
        Spacer(modifier = Modifier.width(16.dp))
        // The label is drawn in the font it names, so the list previews each face.
        Text(
            text = fontFace.fontName,
            color = textColor,
            fontSize = 20.sp,
            fontFamily = fontFamily
        )
    }
}
