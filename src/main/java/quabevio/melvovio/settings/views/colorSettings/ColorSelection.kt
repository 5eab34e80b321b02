/*
 * Builds the Compose screen for choosing one color setting: a top bar compares the stored color
 * with the pending pick, and two groups below offer a custom HSV picker, the reading-mode default
 * and a fixed palette. Every option only updates the screen's pending color through callbacks.
 * Nothing is written until the check icon in the top bar is tapped, which stores the pick in the
 * color settings, marks that id as modified and leaves through the back callback.
 * ColorPickerDialog keeps its own working color and reports it only on confirm. Palette rows are
 * named through getStringFromColorId, and entries with no name get no row.
 */
package quabevio.melvovio.settings.views.colorSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.themes.colorData.toOTColor
import quabevio.melvovio.util.ReadingModeUtils

import com.github.skydoves.colorpicker.compose.BrightnessSlider
import com.github.skydoves.colorpicker.compose.HsvColorPicker
import com.github.skydoves.colorpicker.compose.rememberColorPickerController

import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIcon
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIconAndArrow
import quabevio.melvovio.settings.views.common.SettingGroup

import java.util.Locale

import unnamed.ColorPalette
import unnamed.ColorValue
import unnamed.SettingsManager

/**
 * Draws a 45dp rounded square split into two 22.5dp halves, color1 on the left and color2 on the
 * right, so the old and new colors sit side by side.
 */
@Composable
fun ColorComparison(
    color1: Color,
    color2: Color
) {
    // The clip on the outer box rounds the outer corners of both halves; the two 22.5dp widths add
    // up to exactly 45dp, so changing the size means changing both widths too, or a gap or overlap
    // appears.
    Box(modifier = Modifier
        .size(45.dp)
        .clip(RoundedCornerShape(5.dp))) {
        // Left half (old color)
        Box(
            modifier = Modifier
                .width(22.5.dp)
                .height(45.dp)
                .background(color1)
                .align(Alignment.CenterStart)
        )
        // Right half (new color)
        Box(
            modifier = Modifier
                .width(22.5.dp)
                .height(45.dp)
                .background(color2)
                .align(Alignment.CenterEnd)
        )
    }
}

/**
 * Modal HSV picker with a brightness slider. pickedColor follows every change from the wheel, but
 * onConfirm receives it only when OK is tapped; dismissing outside the dialog calls onDismiss and
 * drops the pick.
 */
@Composable
fun ColorPickerDialog(
    initialColor: Color = QuabeVioTheme.colors.otDefaultHighlighterColor,
    onDismiss: () -> Unit,
    onConfirm: (Color) -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        // The state is created inside the Dialog content, so each new opening of the dialog starts
        // again from initialColor.
        var pickedColor by remember { mutableStateOf(initialColor) }
        // One controller is shared by the wheel and the brightness slider, so moving the slider
        // also feeds the wheel's onColorChanged and thus pickedColor.
        val controller = rememberColorPickerController()
        Column(
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(top = 20.dp)
                    .absolutePadding(left = 16.dp),
                text = stringResource(R.string.pick_color),
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            Spacer(Modifier.height(25.dp))
            HsvColorPicker(
                modifier = Modifier
                    .size(250.dp)
                    .padding(horizontal = 16.dp),
                controller = controller,
                onColorChanged = {
                    pickedColor = it.color
                },
                initialColor = initialColor
            )
            Spacer(Modifier.height(25.dp))
            BrightnessSlider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(35.dp)
                    .padding(horizontal = 16.dp),
                controller = controller
            )
            Spacer(Modifier.height(10.dp))
            // The left half stays the color the dialog opened with, and the right half shows the
            // live pick.
            ColorComparison(color1 = initialColor, color2 = pickedColor)
            // The OK label is uppercased with the device's default locale.
            OTTextOnlyButton(
                modifier = Modifier.align(Alignment.End),
                text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = {
                    onConfirm(pickedColor)
                })
        }
    }
}

/**
 * Screen for one color id: currentColor is looked up in colors on each composition, and newColor
 * is the pending choice, seeded with currentColor, which both option groups overwrite.
 */
@Composable
fun ColorSelection(
    colorId: Int,
    colors: Map<Int, ColorValue?>,
    onBackPressed: () -> Unit
) {
    // System back uses the same callback as the top bar arrow, so leaving either way drops an
    // unsaved pick.
    BackHandler(onBack = onBackPressed)

    val currentColor = colors[colorId]
    // remember has no key, so if colorId or colors change while this screen stays composed,
    // newColor keeps its earlier value.
    var newColor: ColorValue? by remember { mutableStateOf(currentColor) }
    Scaffold(
        topBar = {
            BasicTopBarWithDividerAndActionButton(
                header = {
                    ColorComparison(
                        color1 = currentColor?.toColor() ?: QuabeVioTheme.colors.otTransparent,
                        color2 = newColor?.toColor() ?: QuabeVioTheme.colors.otTransparent
                    )
                },
                onBackArrow = onBackPressed,
                trailing = {
                    val isEnabled = currentColor != null && newColor != null && currentColor != newColor
                    Icon(
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .size(24.dp)
                            .clickable(isEnabled, onClick = {
                                if (newColor != null) {
                                    // Save the chosen color for this color id
                                    val settings = SettingsManager.getColorSettings()
                                    // Stores the color code under the "color" property for this
                                    // id; the safe calls stay because a delegated var such as
                                    // newColor can't be smart cast after the null check.
                                    settings.setColorProperty(colorId, "color", newColor?.toColorCode()?.value)
                                    // The modified flag is set after the value is stored, for the
                                    // same id.
                                    settings.setColorModified(colorId, true)
                                    // Saving ends by leaving the screen through the same path as
                                    // back.
                                    onBackPressed()
                                }
                            }),
                        imageVector = Icons.Default.Check,
                        tint = if (isEnabled) {
                            // The check is enabled only when both colors are non-null and differ;
                            // for example, picking the color that is already stored leaves it
                            // transparent and clicks are ignored.
                            QuabeVioTheme.colors.otAccentColor
                        } else {
                            // When disabled the icon is hidden by a transparent tint, so it still
                            // takes its 24dp space in the bar.
                            QuabeVioTheme.colors.otTransparent
                        },
                        contentDescription = null
                    )
                }
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .padding(horizontal = 16.dp)
                .padding(vertical = 15.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Receives currentColor so the custom swatch starts on the stored color.
            SettingGroup(modifier = Modifier.padding(horizontal = 16.dp), content = {
                CustomAndDefaultColorOptions(
                    colorId = colorId,
                    color = currentColor,
                    onNewColorSelected = { newColor = it }
                )
            })
            Spacer(Modifier.height(15.dp))
            // Palette picks only replace the pending color, like the other options.
            SettingGroup(modifier = Modifier.padding(horizontal = 16.dp), content = {
                OTColorOptions(
                    onColorSelected = { newColor = it }
                )
            })
        }
    }
}

/**
 * 24dp rounded swatch; a null color draws the theme's transparent color, so the row keeps its
 * layout.
 */
@Composable
private fun ColorSquare(
    color: Color?
) {
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(color ?: QuabeVioTheme.colors.otTransparent)
    )
}

@Composable
private fun CurrentlySelectedIcon() {
    Icon(
        modifier = Modifier.padding(end = 16.dp),
        imageVector = Icons.Default.Check,
        contentDescription = null,
        tint = QuabeVioTheme.colors.otAccentColor
    )
}

/**
 * Custom and default rows. customColor is local, seeded from color, and changes only when the
 * picker is confirmed; the default row reports the reading-mode default for this id.
 */
@Composable
fun CustomAndDefaultColorOptions(
    colorId: Int,
    color: ColorValue?,
    onNewColorSelected: (ColorValue) -> Unit
) {
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {

        var customColor by remember { mutableStateOf(color) }
        var showColorPicker by remember { mutableStateOf(false) }
        BasicSettingItemWithIconAndArrow(
            itemName = stringResource(R.string.settings_custom),
            onClick = {
                showColorPicker = true
            },
            leadingIcon = {ColorSquare(color = customColor?.toColor()) }
        )
        // The dialog exists only while the flag is true; confirm converts the Compose Color to a
        // ColorValue with toOTColor, updates the custom swatch, reports the pick and then closes.
        if (showColorPicker) {
            ColorPickerDialog(
                onDismiss = { showColorPicker = false },
                onConfirm = {
                    val pickedColor = it.toOTColor()
                    customColor = pickedColor
                    onNewColorSelected(pickedColor)
                    showColorPicker = false
                },
                initialColor = customColor?.toColor() ?: QuabeVioTheme.colors.otTransparent
            )
        }
        OTHorizontalDivider()

        // The default is looked up on each composition in the map for the current theme's reading
        // mode, keyed by colorId; with no entry the swatch is transparent and tapping the row does
        // nothing.
        val defaultColor = ReadingModeUtils
            .getInstance()
            .getMapForReadingMode(QuabeVioTheme.themeEnum)[colorId]
        BasicSettingItemWithIcon(
            itemName = stringResource(R.string.setting_default),
            leadingIcon = {
                ColorSquare(
                    color = defaultColor?.toColor(),
                )
            },
            onClick = {
                defaultColor?.let {
                    // Picking the default only sets the pending color; the custom swatch keeps its
                    // value.
                    onNewColorSelected(it)
                }
            }
        )
    }
}

/**
 * Lists the palette colors, one tappable row each, reporting the tapped ColorValue.
 */
@Composable
internal fun OTColorOptions(
    onColorSelected: (ColorValue) -> Unit
) {
    // remember has no key, so the palette is built and copied once while this stays composed.
    val colors = remember {
        val palette = ColorPalette()
        val list = ArrayList<ColorValue>()
        // Count the filled slots among the first 50, then copy that many entries from the front
        var count = 0
        // Scans slots 0 through 49 and counts the non-null entries.
        for (index in 0 until 50) {
            if (palette.colorTable[index] != null) {
                count++
            }
        }
        // Copies that many slots from the front in table order; for example, with 12 filled slots,
        // indices 0 to 11 are copied.
        for (index in 0 until count) {
            list.add(palette.colorTable[index]!!)
        }
        list
    }
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        // Rows follow list order; each name lookup is remembered per position.
        colors.forEachIndexed { index, otColor ->
            remember { getStringFromColorId(otColor.colorId) }?.let { resId ->
                BasicSettingItemWithIcon(
                    itemName = stringResource(resId),
                    leadingIcon = {
                        ColorSquare(color = otColor.toColor())
                    },
                    onClick = {
                        onColorSelected(otColor)
                    }
                )

                // Do not add a divider for the last item.
                if (index != colors.lastIndex) {
                    // A divider separates rows and is left out after the list's last entry.
                    OTHorizontalDivider()
                }
            }
        }
    }
}

/**
 * Returns the string resource naming the color with the given id, or null if there is none.
 */
private fun getStringFromColorId(colorId: Int): Int? {
    // Maps palette ids 1 to 49 to name resources; any other id, including 0 and negatives, gives
    // null, and OTColorOptions then draws no row for it.
    return when(colorId) {
        1 -> R.string.color_midnight
        2 -> R.string.color_white
        3 -> R.string.color_red
        4 -> R.string.color_dark_red
        5 -> R.string.color_green
        6 -> R.string.color_brown
        7 -> R.string.color_purple
        8 -> R.string.color_dark_green
        9 -> R.string.color_light_green
        10 -> R.string.color_medium_green
        11 -> R.string.color_medium_gray
        12 -> R.string.color_dark_gray
        13 -> R.string.color_orange
        14 -> R.string.color_blue
        15 -> R.string.color_light_blue
        16 -> R.string.color_apple_blue
        17 -> R.string.color_light_gray
        18 -> R.string.color_magenta
        19 -> R.string.color_royal_blue
        20 -> R.string.color_sky_blue
        21 -> R.string.color_teal
        22 -> R.string.color_turquoise
        23 -> R.string.color_olive
        24 -> R.string.color_wheat
        25 -> R.string.color_sandy_brown
        26 -> R.string.color_yellow
        27 -> R.string.color_gold
        28 -> R.string.color_light_tan
        29 -> R.string.color_sepia
        30 -> R.string.color_beige
        31 -> R.string.color_azure
        32 -> R.string.color_antiquewhite
        33 -> R.string.color_ivory
        34 -> R.string.color_mistyrose
        35 -> R.string.color_chartreuse
        36 -> R.string.color_burlywood
        37 -> R.string.color_goldenrod
        38 -> R.string.color_khaki
        39 -> R.string.color_peachpuff
        40 -> R.string.color_navajowhite
        41 -> R.string.color_powderblue
        42 -> R.string.color_saddlebrown
        43 -> R.string.color_firebrick
        44 -> R.string.color_bright_pink
        45 -> R.string.color_salmon_pink
        46 -> R.string.color_navy
        47 -> R.string.color_lightslategray
        48 -> R.string.color_chocolate
        49 -> R.string.color_tan
        else -> null
    }
}
