/*
 * Builds a screen that creates or edits a highlighter: a name field, a choice of brush type, an
 * intensity slider, a thickness slider shown only for brush type 2, a colour row that opens a
 * colour picker dialog, and a save button. All values live in the
 * HighlighterCreationOrEditStateModel. The screen reads its current fields and passes its change
 * callbacks to the controls, so a control shows a new value only after the model has taken it.
 * Saving calls onSave on the model before onBack, so the values are committed before the screen
 * closes.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.fragments.annotations.models.stateModels.HighlighterCreationOrEditStateModel
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditTextField
import quabevio.melvovio.fragments.annotations.views.common.HighlighterIcon
import quabevio.melvovio.settings.views.colorSettings.ColorPickerDialog
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

/**
 * Brush type 1 is the highlight choice and 2 is the underline choice. A tap on the whole row or on
 * the radio button sends that number to onBrushTypeChange. Which button is selected depends only
 * on the brushType passed in, so the choice shows once the caller passes the new value back. Any
 * value other than 1 or 2 leaves both buttons unselected.
 */
@Composable
private fun BrushTypeRadioButtons(
    brushType: Int,
    onBrushTypeChange: (Int) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier.clickable { onBrushTypeChange(1) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {

            RadioButton(selected = brushType == 1,
                onClick = { onBrushTypeChange(1) },
                colors = RadioButtonDefaults.colors(
                    selectedColor = QuabeVioTheme.colors.otAccentColor)
            )
            Spacer(Modifier.size(3.dp))
            Text(text = stringResource(R.string.highlighter_type_highlight),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
        Row(
            modifier = Modifier.clickable { onBrushTypeChange(2) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            RadioButton(selected = brushType == 2,
                onClick = { onBrushTypeChange(2) },
                colors = RadioButtonDefaults.colors(
                    selectedColor = QuabeVioTheme.colors.otAccentColor)
            )
            Spacer(Modifier.size(3.dp))
            Text(text = stringResource(R.string.highlighter_type_underline),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

@Composable
fun HighlighterCreationOrEditorScreen(
    highlighterStateModel: HighlighterCreationOrEditStateModel,
    onBack: () -> Unit
) {
    // Default highlighter color from the theme
    val defaultHighlighterColor = QuabeVioTheme.colors.otDefaultHighlighterColor

    // Keyed on Unit, so this runs once when the screen enters composition and not again on
    // recomposition. A model that already has a colour keeps it; only a null colour is replaced by
    // the theme default.
    LaunchedEffect(Unit) {
        if (highlighterStateModel.currentColor == null) {
            // Use the pre-fetched color value
            highlighterStateModel.changeColor(defaultHighlighterColor)
        }
    }

    // registered but disabled, so system back is not intercepted here
    BackHandler(enabled = false, onBack = onBack)

    // Kept with remember, so it survives recomposition but is not saved across configuration
    // changes.
    var showColorPickerDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopBarWithBackArrow(
                header = stringResource(id = R.string.highlighter_manage_highlighter),
                onBackPressed = onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { innerPadding ->
        with(highlighterStateModel) {
            // Padding is applied before verticalScroll, so the scrolling area starts below the top
            // bar.
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(R.string.highlight_name),
                        color = QuabeVioTheme.colors.otMainForeground,
                        modifier = Modifier.absolutePadding(left = 16.dp),
                        fontSize = 16.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // weight(1f) gives the text field all the row width left after the label and
                    // the 16dp spacer.
                    AnnotationEditTextField(
                        text = highlighterName,
                        onTextChange = updateHighlighterName,
                        placeholder = stringResource(R.string.annotations_tap_to_edit_title),
                        modifier = Modifier
                            .weight(1f)
                            .absolutePadding(right = 16.dp)
                    )
                }

                // Section 1: Brush Type (radio button) Selection
                OTHorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                // Picking underline (2) sets currentBrushType to 2, and the next recomposition
                // adds the thickness slider below the intensity slider. Picking highlight (1)
                // removes it again.
                BrushTypeRadioButtons(currentBrushType, changeBrushType)

                // Section 2: Intensity Slider
                OTHorizontalDivider()
                // With steps 0 the intensity slider moves freely over 0 to 100. The float is cut
                // down with toInt before it is widened to Long, so 57.8 is saved as 57. The
                // thickness slider below has 2 inner steps on 1 to 4, so it snaps to 1, 2, 3 or 4,
                // and toLong turns 3.0 into 3.
                HighlighterSlider(
                    value = currentIntensity.toFloat(),
                    label = stringResource(R.string.annotations_intensity),
                    onValueChange = { changeIntensity(it.toInt().toLong()) },
                    valueRange = 0f..100f,
                    steps = 0)

                // Section 3: (optional) Underline Thickness Slider
                if (currentBrushType == 2) HighlighterSlider(
                    value = currentThickness.toFloat(),
                    label = stringResource(R.string.highlighter_setting_thickness),
                    onValueChange = { changeThickness(it.toLong()) },
                    valueRange = 1f..4f,
                    steps = 2)

                // Section 4: Color Selection
                Row(verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showColorPickerDialog = true }
                        .absolutePadding(left = 16.dp),
                    horizontalArrangement = Arrangement.Start)
                {
                    // currentColor can still be null during the first composition, before the
                    // launch effect has set the theme default.
                    HighlighterIcon(color = currentColor)
                    Spacer(modifier = Modifier.size(10.dp))
                    Text(text = stringResource(R.string.annotations_color),
                        color = QuabeVioTheme.colors.otMainForeground,
                        fontSize = 16.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                }
                // The save button below calls onSave before onBack, so the model saves its values
                // while the screen is still shown.
                Spacer(modifier = Modifier.height(7.dp))

                // Save Button
                OTButton(
                    text = stringResource(id = R.string.annotations_save)
                        .uppercase(Locale.getDefault()),
                    onClick = {
                        onSave()
                        onBack()
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                )
            }
        }
    }
    // The dialog is placed after the Scaffold and appears only while the flag is true; a tap on
    // the colour row sets the flag.
    if (showColorPickerDialog) {
        // If the model has no colour yet, the picker starts from the theme default highlighter
        // colour.
        val defaultColor = highlighterStateModel.currentColor ?: QuabeVioTheme.colors.otDefaultHighlighterColor
        // Confirming closes the dialog and passes the picked colour to the model. Dismissing only
        // closes it and leaves the colour unchanged.
        ColorPickerDialog(
            initialColor = defaultColor,
            onDismiss = { showColorPickerDialog = false },
            onConfirm = { color ->
                showColorPickerDialog = false
                highlighterStateModel.changeColor(color)
            },
        )
    }
}

/**
 * While the user drags, the slider updates only its own local value, so each frame does not write
 * to the model. The caller's onValueChange runs once, when the drag ends.
 */
@Composable
private fun HighlighterSlider(
    value: Float,
    label: String,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int
) {


    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start) {

        Text(
            text = label,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro)

        // The value is read only the first time this slider enters composition, because remember
        // has no key. If value changes later, this slider does not follow it. A slider that leaves
        // composition, such as the thickness slider when the brush type changes, loses this state
        // and starts again from value when it comes back.
        var sliderValue by remember { mutableStateOf(value) }

        Spacer(modifier = Modifier.width(16.dp))
        // onValueChangeFinished passes the value the local state last held, which is the value the
        // drag stopped on.
        Slider(
            value = sliderValue,
            onValueChange = { sliderValue = it },
            modifier = Modifier.weight(1f),
            valueRange = valueRange,
            steps = steps,
            onValueChangeFinished = { onValueChange(sliderValue) },
            colors = SliderDefaults.colors(
                thumbColor = QuabeVioTheme.colors.otAccentColor,
                activeTrackColor = QuabeVioTheme.colors.otAccentColor66)
        )
    }
}
