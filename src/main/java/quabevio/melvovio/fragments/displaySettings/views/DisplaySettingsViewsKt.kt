/*
 * Builds the Compose quick display-settings panel as a scrollable column of rows for font size,
 * reading theme, vertical scrolling, toolbar lock, font face and a link to advanced settings.
 * DisplaySettings collects the view model's state flow, then the per-setting flows inside that
 * state. It passes plain values down to private row composables, with view model method references
 * as their callbacks. The rows keep no setting values of their own, only local UI state such as
 * whether a dropdown is open. A row therefore shows a new value only after the matching flow emits
 * it. Opening advanced settings and opening the font list also log analytics events.
 */
package quabevio.melvovio.fragments.displaySettings.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.displaySettings.viewModels.IDisplaySettingsViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import quabevio.melvovio.util.ReadingModeThemeEnum

/**
 * Entry point of the panel; every user action is forwarded to displaySettingsViewModel, and
 * nothing here changes a setting directly.
 */
@Composable
fun DisplaySettings(
    displaySettingsViewModel: IDisplaySettingsViewModel,
    onAdvancedSettingsClick: () -> Unit
) {
    // displaySettingsStateFlow is collected without an initial value, which the library allows
    // only for a StateFlow, so a current state object is always available on first composition.
    val settingsState by displaySettingsViewModel.displaySettingsStateFlow.collectAsState()
    // The theme, scrolling and font flows are collected with explicit initial values; the rows
    // show LIGHT_THEME, false and SOURCE_SANS_PRO until each flow first emits.
    val activeTheme by settingsState.activeTheme.collectAsState(ReadingModeThemeEnum.LIGHT_THEME)
    val isVerticalScrolling by settingsState.verticalScrolling.collectAsState(false)
    val currentFontFace by settingsState.fontFace.collectAsState(QuabeVioFontEnum.SOURCE_SANS_PRO)

    // verticalScroll lets the column scroll when its 65dp rows together are taller than the space
    // the panel is given.
    Column(
        modifier = Modifier
            .background(QuabeVioTheme.colors.otPopupBackground)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The row order here is the on-screen order, top to bottom, with a divider between each
        // pair of rows.
        QuickSettingsFontSize(
            onFontSizeIncreaseClick = { displaySettingsViewModel.increaseFontSize() },
            onFontSizeDecreaseClick = { displaySettingsViewModel.decreaseFontSize() }
        )
        OTHorizontalDivider()
        QuickSettingsThemeSelection(
            currentTheme = activeTheme,
            onThemeChosen = displaySettingsViewModel::setTheme
        )
        OTHorizontalDivider()
        QuickSettingsVerticalScrolling(
            verticalScrolling = isVerticalScrolling,
            onScrollDirectionChange = displaySettingsViewModel::setVerticalScrolling
        )
        OTHorizontalDivider()
        // Unlike the other settings, the toolbar lock uses collectAsStateWithLifecycle, so its
        // collection pauses while the lifecycle is below STARTED; it needs no initial value
        // because isToolbarLocked is a StateFlow.
        QuickSettingsLockToolbar(
            lockToolbar = settingsState.isToolbarLocked.collectAsStateWithLifecycle().value,
            onLockToolbarChange = displaySettingsViewModel::setIsToolbarLocked
        )
        OTHorizontalDivider()
        // availableFontFaces is read directly from the state object, not collected, so the list
        // only changes when displaySettingsStateFlow emits a new state.
        QuickSettingsFontChooser(
            currentTypeFace = currentFontFace,
            availableFontFaces = settingsState.availableFontFaces,
            setFontFace = displaySettingsViewModel::setFontFace
        )
        OTHorizontalDivider()
        QuickSettingsAdvanced(onAdvancedSettingsClick)
    }
}

/**
 * Stateless switch row: the switch shows verticalScrolling and reports each toggle to
 * onScrollDirectionChange, so it only moves once the caller feeds back the new value.
 */
@Composable
private fun QuickSettingsVerticalScrolling(
    verticalScrolling: Boolean,
    onScrollDirectionChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .padding(start = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier,
            text = stringResource(id = R.string.vertical_scrolling),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
        // Row measures children without weight in order, so the label takes its natural width
        // first and this fillMaxSize row gets the remaining width, with Arrangement.End pushing
        // the switch to the right edge.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The track colour is the same grey whether checked or not, so the on and off states
            // differ only by thumb colour.
            Switch(
                checked = verticalScrolling,
                onCheckedChange = onScrollDirectionChange,
                modifier = Modifier
                    .padding(end = 14.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = QuabeVioTheme.colors.otAccentColor,
                    checkedTrackColor = QuabeVioTheme.colors.otGrayedOutColor,
                    uncheckedThumbColor = QuabeVioTheme.colors.otGrayedOutColor,
                    uncheckedTrackColor = QuabeVioTheme.colors.otGrayedOutColor
                )
            )
        }
    }

}

/**
 * Shows the current theme's name with a chevron; tapping it opens a dropdown of all themes, and
 * choosing one goes to onThemeChosen.
 */
@Composable
private fun QuickSettingsThemeSelection(
    currentTheme: ReadingModeThemeEnum,
    onThemeChosen: (theme: ReadingModeThemeEnum) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .padding(start = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.select_theme),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The open/closed flag lives in plain remember, so it is local to this row and resets
            // to closed if the row leaves composition.
            val (isDropdownExpanded, setDropdownExpanded) = remember { mutableStateOf(false) }
            // The when is used as a value and must be exhaustive, so adding a ReadingModeThemeEnum
            // constant fails to compile here and in QuickSettingsThemeDropdown until both label
            // mappings are extended.
            val currentThemeName = when (currentTheme) {
                ReadingModeThemeEnum.SEPIA_THEME -> stringResource(R.string.sepia)
                ReadingModeThemeEnum.LIGHT_THEME -> stringResource(R.string.theme_light)
                ReadingModeThemeEnum.BLACK_THEME -> stringResource(R.string.color_black)
                ReadingModeThemeEnum.NIGHT_THEME -> stringResource(R.string.theme_dark)
                ReadingModeThemeEnum.AUTOMATIC_THEME -> stringResource(R.string.automatic)
            }
            // The click target is the name, the spacer and the chevron only, not the whole
            // settings row.
            Row(
                modifier = Modifier
                    .clickable { setDropdownExpanded(true) }
                    .height(50.dp)
                    .padding(end = 18.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = currentThemeName,
                    modifier = Modifier.width(150.dp),
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Right
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_down),
                    contentDescription = stringResource(R.string.theme),
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
                // Visibility is driven by isDropdownExpanded; onDismissDropdown resets it to false
                // so the next tap can open the menu again.
                QuickSettingsThemeDropdown(
                    onThemeSelected = onThemeChosen,
                    isDropDownMenuVisible = isDropdownExpanded,
                    onDismissDropdown = { setDropdownExpanded(false) },
                    currentReadingMode = currentTheme
                )
            }
        }
    }
}

/**
 * Lists every ReadingModeThemeEnum value in declaration order and bolds the one equal to
 * currentReadingMode.
 */
@Composable
fun QuickSettingsThemeDropdown(
    onThemeSelected: (theme: ReadingModeThemeEnum) -> Unit,
    isDropDownMenuVisible: Boolean,
    onDismissDropdown: () -> Unit,
    currentReadingMode: ReadingModeThemeEnum
) {
    // Used as horizontal padding on each item, not as a menu position offset.
    val itemHorizontalPadding = 10.dp

    // Arguments are positional: visibility first, then the dismiss callback.
    CommonDropdownMenu(
        isDropDownMenuVisible,
        onDismissDropdown
    ) {
        //Theme Options
        ReadingModeThemeEnum.values().forEach { theme ->
            QuickSettingsThemeDropdownItem(
                onClick = {
                    onThemeSelected(theme)
                    onDismissDropdown()
                },
                itemText = when (theme) {
                    // Uses the same string resources as the collapsed label in
                    // QuickSettingsThemeSelection, so an item and the closed selector show the
                    // same text for a theme.
                    ReadingModeThemeEnum.SEPIA_THEME -> stringResource(R.string.sepia)
                    ReadingModeThemeEnum.LIGHT_THEME -> stringResource(R.string.theme_light)
                    ReadingModeThemeEnum.BLACK_THEME -> stringResource(R.string.color_black)
                    ReadingModeThemeEnum.NIGHT_THEME -> stringResource(R.string.theme_dark)
                    ReadingModeThemeEnum.AUTOMATIC_THEME -> stringResource(R.string.automatic)
                },
                textColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
                backgroundColor = QuabeVioTheme.colors.otPopupBackground,
                isSelectedTheme = theme == currentReadingMode,
                modifier = Modifier.padding(horizontal = itemHorizontalPadding),
                strokeColor = QuabeVioTheme.colors.otGrayedOutColor
            )
        }
    }
}

/**
 * Draws one theme entry as a rounded box inside a fixed 40dp menu item; the caller's modifier is
 * applied to the inner box, not to DropdownMenuItem.
 */
@Composable
private fun QuickSettingsThemeDropdownItem(
    onClick: () -> Unit,
    itemText: String,
    textColor: Color,
    backgroundColor: Color,
    isSelectedTheme: Boolean,
    modifier: Modifier = Modifier,
    strokeColor: Color? = null,
    gradientColors: List<Color>? = null
) {
    DropdownMenuItem(
        onClick = onClick,
        modifier = Modifier.height(40.dp)
    ) {
        // One shape is shared by the background and the border so their 4dp corners line up.
        val itemShape = RoundedCornerShape(4.dp)
        // A gradient, when given, replaces the plain background color
        val backgroundModifier = if (gradientColors != null) {
            // The caller's modifier comes before the background, so padding it carries (the 10dp
            // itemHorizontalPadding) insets the coloured area from the menu item's edges.
            modifier.background(Brush.linearGradient(gradientColors), itemShape)
        } else {
            // The caller's modifier sits before the background here as well, so its padding insets
            // the plain colour the same way it insets a gradient.
            modifier.background(backgroundColor, itemShape)
        }
        // fillMaxWidth comes after the caller's modifier, so the box fills whatever width remains
        // inside that padding.
        Box(
            modifier = backgroundModifier
                .fillMaxWidth()
                .border(1.dp, strokeColor ?: backgroundColor, itemShape)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = itemText,
                color = textColor,
                fontWeight = if (isSelectedTheme) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}

/**
 * Full-width tappable row that opens the advanced settings screen.
 */
@Composable
private fun QuickSettingsAdvanced(onAdvancedMenuButtonClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .clickable {
                // The caller's navigation callback runs before the analytics event is logged.
                onAdvancedMenuButtonClick()
                AnalyticsDelegate.logEvent("settings", "open_advanced_settings")
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_settings_24dp),
            contentDescription = "Advanced Settings",
            modifier = Modifier.padding(start = 18.dp, end = 24.dp),
            tint = QuabeVioTheme.colors.otGrayedOutColor
        )
        Text(
            text = stringResource(R.string.settings_advanced_settings),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
    }
}

/**
 * Two separate tap targets, decrease on the left and increase on the right; each tap makes exactly
 * one no-argument call, and any size limits are up to the caller.
 */
@Composable
private fun QuickSettingsFontSize(
    onFontSizeIncreaseClick: () -> Unit,
    onFontSizeDecreaseClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .padding(start = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.settings_font_size),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // fillMaxHeight makes the tap area span the full 65dp row height, not just the glyphs.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable(onClick = onFontSizeDecreaseClick),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The decrease button shows a 20sp "A" and the increase button a 28sp "A",
                    // giving a small-to-large hint; the +/- signs are 16sp in both.
                    Text(
                        text = "A",
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 20.sp
                    )
                    Text(
                        text = "-",
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 16.sp
                    )
                }

            }

            // The end padding is 18dp here against 16dp on the decrease button, keeping the last
            // glyph clear of the panel edge.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .clickable(onClick = onFontSizeIncreaseClick),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, end = 18.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "A",
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 28.sp
                    )
                    Text(
                        text = "+",
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 16.sp
                    )
                }

            }
        }
    }
}

/**
 * Same layout and colours as the vertical scrolling row; the switch reflects lockToolbar and
 * reports toggles to onLockToolbarChange.
 */
@Composable
private fun QuickSettingsLockToolbar(
    lockToolbar: Boolean,
    onLockToolbarChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .padding(start = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.lock_toolbar),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // As with the scrolling switch, the checked state comes only from lockToolbar, so a
            // toggle shows once the caller passes the new value back.
            Switch(
                checked = lockToolbar,
                onCheckedChange = onLockToolbarChange,
                modifier = Modifier
                    .padding(end = 14.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = QuabeVioTheme.colors.otAccentColor,
                    checkedTrackColor = QuabeVioTheme.colors.otGrayedOutColor,
                    uncheckedThumbColor = QuabeVioTheme.colors.otGrayedOutColor,
                    uncheckedTrackColor = QuabeVioTheme.colors.otGrayedOutColor
                )
            )
        }
    }
}

/**
 * Shows the current font's name in that font; tapping opens a menu with one entry per available
 * font, each previewed with a sample glyph.
 */
@Composable
private fun QuickSettingsFontChooser(
    currentTypeFace: QuabeVioFontEnum,
    availableFontFaces: List<QuabeVioFontEnum>,
    setFontFace: (QuabeVioFontEnum) -> Unit
){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .padding(start = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // expanded is local to this row, is set true by a tap and false on dismiss or selection.
        var expanded by remember { mutableStateOf(false) }
        // Holds the label's centre in window coordinates, starting at Offset.Zero until the first
        // layout pass.
        val (fontMenuItem1Center, setFontMenuItem1Center) = remember { mutableStateOf(Offset.Zero) }
        Text(
            text = stringResource(id = R.string.setting_font_face),
            modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
                if(layoutCoordinates.isAttached) {
                    // The centre is recorded only while the coordinates are attached, so the last
                    // attached position is kept.
                    setFontMenuItem1Center(layoutCoordinates.boundsInWindow().center)
                }
            },
            color = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(end = 18.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Opening the list also logs an analytics event each time, even if no font is then
            // chosen.
            Row(
                modifier = Modifier
                    .clickable {
                        expanded = true
                        AnalyticsDelegate.logEvent("settings", "open_quick_fonts_list")
                    }
                    .height(50.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The name is drawn in its own fontFamily and clipped to one line in a fixed 150dp
                // width.
                Text(
                    text = currentTypeFace.fontName,
                    modifier = Modifier.width(150.dp),
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontFamily = currentTypeFace.fontFamily,
                    maxLines = 1
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_down),
                    contentDescription = "Open Font Selection",
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
                // Arguments are positional: visibility first, then a dismiss callback that just
                // closes the menu without changing the font.
                CommonDropdownMenu(
                    expanded,
                    { expanded = false }
                ) {
                    // Items follow the order of availableFontFaces; an empty list yields a menu
                    // with no entries.
                    availableFontFaces.forEach { quabeVioFontEnum ->
                        CommonDropDownMenuItem(
                            {
                                // The first slot previews the font as a 28sp "A" set in that font.
                                Text(
                                    text = "A",
                                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                    fontFamily = quabeVioFontEnum.fontFamily,
                                    fontSize = 28.sp
                                )
                            },
                            {
                                Text(
                                    text = quabeVioFontEnum.fontName,
                                    color = if (quabeVioFontEnum == currentTypeFace) {
                                        QuabeVioTheme.colors.otAccentColor
                                    } else {
                                        QuabeVioTheme.colors.otBlackOrWhiteB3
                                    },
                                    fontFamily = quabeVioFontEnum.fontFamily
                                )
                            },
                            false,
                            {
                                // The font is reported before the menu closes, the same order the
                                // theme dropdown uses.
                                setFontFace(quabeVioFontEnum)
                                expanded = false
                            }
                        )
                    }
                }
            }
        }
    }
}
