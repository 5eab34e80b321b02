/*
 * Shows a full-screen list of font sizes as radio rows, with the row whose size equals the state
 * model's current size marked as selected. Tapping a row passes that size to the state model and
 * then calls onBack, so the screen closes straight after each choice. In a split window, both the
 * back handler and the top bar are switched off, leaving only the list. Each row animates its
 * background, radio and label colors between a pressed look and a resting look.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.LocalIndication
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
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteEditorFontSizeStateModel
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.ThemeColorTokens
import unnamed.themeBlackOrWhiteColor

@Composable
fun AnnotationChangeNoteEditorFontSizeScreen(
    fontSizeStateModel: AnnotationChangeNoteEditorFontSizeStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onBack: () -> Unit
) {

    // System back is only intercepted outside a split window; in a split window, back presses are
    // left for other handlers.
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = onBack
    )

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        topBar = {
            if (containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
                // The top bar's arrow calls the same onBack as the system back handler, so both
                // ways out behave alike.
                TopBarWithBackArrow(
                    header = stringResource(R.string.setting_font_size),
                    onBackPressed = onBack
                )
            }
        },
        containerColor = QuabeVioTheme.colors.otTertiaryBackground
    ) { paddingValues ->

        Box(modifier = Modifier.padding(paddingValues)) {
            // The selection is stored first and onBack is called after it, so the chosen size is
            // already in the state model when the screen is dismissed.
            FontSizesLazyList(
                fontSizeStateModel.fontSizes,
                fontSizeStateModel.currentFontSize,
            ) { fontSize ->
                fontSizeStateModel.onFontSizeSelected(fontSize)
                onBack()
            }
        }
    }
}

@Composable
private fun FontSizesLazyList(
    list: List<Int>,
    currentFontSize: Int,
    onFontSizeSelected: (Int) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Each row's key is its font size, so the list must not hold the same size twice, because
        // LazyColumn needs unique keys. A null content type puts every row in one reuse group.
        items(
            count = list.size,
            key = { index -> fontSizeKey(list[index]) },
            contentType = { null }
        ) { index ->
            val fontSize = list[index]
            FontSizeItem(fontSize, currentFontSize) { onFontSizeSelected(fontSize) }
        }
        // Adds a 16 dp gap after the last row, so that row does not sit flush against the bottom
        // edge.
        item {
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun FontSizeItem(value: Int, currentFontSize: Int, onClick: () -> Unit) {
    // This one remembered source is given to both clickable and collectIsPressedAsState, so the
    // colors react to presses on this row only.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // A press moves the background to the accent color, and release fades it back to the container
    // color. The animation runs rather than the color switching at once.
    val bgColor by animateColorAsState(
        if (isPressed) {
            ThemeColorTokens.accentColor(QuabeVioTheme)
        } else {
            QuabeVioTheme.colors.otTertiaryBackground
        },
        label = "bg_indicator"
    )
    // While the row is pressed, the radio and label colors all change to the selected color so
    // they stay readable on the accent background.
    val radioSelectedColor by animateColorAsState(
        if (isPressed) {
            ThemeColorTokens.selectedColor(QuabeVioTheme)
        } else {
            ThemeColorTokens.accentColor(QuabeVioTheme)
        },
        label = "fgcolor animation"
    )
    val radioUnselectedColor by animateColorAsState(
        if (isPressed) {
            ThemeColorTokens.selectedColor(QuabeVioTheme)
        } else {
            themeBlackOrWhiteColor(QuabeVioTheme)
        },
        label = "fgcolor animation"
    )
    val labelColor by animateColorAsState(
        if (isPressed) {
            ThemeColorTokens.selectedColor(QuabeVioTheme)
        } else {
            ThemeColorTokens.mutedColor(QuabeVioTheme)
        },
        label = "fgcolor animation"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onClick,
            )
            .background(bgColor)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The radio button has no click handler of its own, so a tap anywhere on the row goes
        // through the row's clickable. For example, value 18 with currentFontSize 18 shows as
        // selected.
        RadioButton(
            selected = currentFontSize == value,
            onClick = null,
            colors = RadioButtonDefaults.colors(selectedColor = radioSelectedColor, unselectedColor = radioUnselectedColor)
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = value.toString(),
            color = labelColor,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )

    }
}

/**
 * The size is used directly as the LazyColumn key, so two rows are equal only when their sizes are
 * equal.
 */
private fun fontSizeKey(fontSize: Int) : Any = fontSize
